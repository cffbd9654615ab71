/*
 * A login starts with login. The activity result is then passed to onLoginResult, which reports
 * the outcome through its callback.
 */
package com.welvaren.third.base.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;

public interface ILogin extends PurchaseProvider {
    void login(Activity activity, ParamBag params, ResultCallback callback);

    void logout();

    void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback);
}
