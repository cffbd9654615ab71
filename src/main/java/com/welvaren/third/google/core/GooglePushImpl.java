/*
 * Exposes Firebase push setup through the PurchaseProvider interface: init hands the context to
 * the FirebaseManager singleton and returns its result, invoke always answers false, and
 * getFirebaseToken passes the callback on to request the token.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import com.welvaren.third.data.ParamBag;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;

public class GooglePushImpl implements PurchaseProvider {
    @Override
    public boolean init(Context context, ParamBag bag, ResultCallback callback) {
        return FirebaseManager.getInstance().init(context);
    }

    public boolean invoke(String method, ParamBag bag, ResultCallback callback) {
        return false;
    }

    public void getFirebaseToken(ResultCallback resultCallback) {
        FirebaseManager.getInstance().requestFirebaseToken(resultCallback);
    }
}
