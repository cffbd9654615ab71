package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

/**
 * Used when no VK SDK is in the app: nothing can sign in, so no result ever comes back.
 */
public class VKNoImpl implements ILogin {
    @Override
    public boolean init(Context context, ParamBag params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean invoke(String method, ParamBag params, ResultCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, ParamBag params, ResultCallback callback) {
        Ut.logCommonE("VKNoImpl", "no VK SDK in the app");
    }

    @Override
    public void logout() {
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }
}
