/*
 * Sets up Firebase App Check with the Play Integrity provider and fetches App Check tokens for
 * callers. init must succeed first: it checks its inputs, requires FirebaseManager.init to
 * succeed, and then installs the provider factory on the FirebaseAppCheck singleton that
 * getIntegrityToken later reads. Token results arrive asynchronously through the callback. Success
 * gives code 0 with the token under "google_integrity_token"; failure gives code 1 with an empty
 * ParamBag.
 */
package com.welvaren.third.google.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.welvaren.third.base.interfaces.IIntegrity;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class GoogleIntegrityImpl implements IIntegrity {
    public boolean invoke(String methodCode, ParamBag args, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean init(Context context, ParamBag params, ResultCallback callback) {

        // A null context or null params makes init return false before FirebaseManager or App
        // Check is touched.
        if (context == null || params == null) {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed: context or params is null");
            return false;
        }
        if (!FirebaseManager.getInstance().init(context)) {
            Ut.logBaseE("GoogleIntegrityImpl", "GoogleIntegrityImpl init failed: FirebaseManager init failed");
            return false;
        }
        Ut.logBaseI("GoogleIntegrityImpl", "GoogleIntegrityImpl init success, start installAppCheckProviderFactory...");
        // The provider factory is installed only after FirebaseManager.init returns true, because
        // FirebaseAppCheck.getInstance needs an initialized default Firebase app.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        return true;
    }

    public void getIntegrityToken(Context context, ResultCallback callback) {
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        // Passing false lets App Check hand back a cached token while it is still valid instead of
        // forcing a refresh. Both listeners skip the callback when it is null but still log.
        firebaseAppCheck.getAppCheckToken(false)
                .addOnSuccessListener(new OnSuccessListener<AppCheckToken>() {
                    @Override
                    public void onSuccess(@NonNull AppCheckToken appCheckToken) {
                        String protectionToken = appCheckToken.getToken();
                        Ut.logBaseI("GoogleIntegrityImpl", "getIntegrityToken success");
                        if (callback != null) {
                            ParamBag params = new ParamBag();
                            params.putString("google_integrity_token", protectionToken);
                            callback.onCallback(0, "getIntegrityToken success", params);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Ut.logBaseE("GoogleIntegrityImpl", "getIntegrityToken failed: " + e.getMessage());
                        // The failure is reported under code 206007 with the exception message
                        // before the caller gets code 1.
                        ReportManager.getInstance().reportError(206007, e.getMessage());
                        if (callback != null) {
                            callback.onCallback(1, "getIntegrityToken failed", new ParamBag());
                        }
                    }
                });
    }
}
