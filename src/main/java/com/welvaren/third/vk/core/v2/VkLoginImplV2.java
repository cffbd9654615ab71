/*
 * Starts VK ID sign-in with a code challenge taken from the caller's params and reports the
 * outcome in onLoginResult. The challenge is kept in a field from login until the result, so it
 * can be returned alongside the authorization code; logout clears it. init returns true and invoke
 * returns false for every method.
 */
package com.welvaren.third.vk.core.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.id.VKID;
import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

/**
 * VK ID sign-in with the server's PKCE challenge. The result comes back as an activity result and
 * carries the authorization code the server exchanges.
 */
public class VkLoginImplV2 implements ILogin {
    /**
     * The request code passed to startActivityForResult. onLoginResult ignores results that carry
     * any other code, so both places rely on this one value.
     */
    private static final int REQUEST_CODE = 0x564b;
    private String codeChallenge = "";

    @Override
    public boolean init(Context context, ParamBag params, ResultCallback callback) {
        return true;
    }

    @Override
    public boolean invoke(String method, ParamBag params, ResultCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, ParamBag params, ResultCallback callback) {
        // Null params give an empty challenge and an empty method. The challenge stored here is
        // the one the result bag later reports, so a second login before the result replaces it.
        codeChallenge = params == null ? "" : params.getString("codeChallenge");
        activity.startActivityForResult(VKID.authIntent(activity, codeChallenge,
                params == null ? "" : params.getString("codeChallengeMethod")), REQUEST_CODE);
    }

    @Override
    public void logout() {
        codeChallenge = "";
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // Results for other requests, or results with no callback, are dropped without any report.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Any result other than RESULT_OK, and a missing intent, are reported as a cancel rather
        // than a failure.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCallback(ThirdSdkConstant.CODE_CANCEL, "vk login canceled", null);
            return;
        }
        String code = data.getStringExtra(VKID.EXTRA_CODE);
        // An OK result that carries no code is reported as a failure.
        if (Ut.isStringEmpty(code)) {
            callback.onCallback(ThirdSdkConstant.CODE_FAILED, "vk login failed", null);
            return;
        }
        // The bag holds the code, the stored challenge, the device id and the state. The last two
        // are null when the intent lacks them.
        ParamBag bag = new ParamBag();
        bag.putString(ThirdSdkConstant.KEY_VK_AUTH_CODE, code);
        bag.putString(ThirdSdkConstant.KEY_VK_CODE_CHALLENGE, codeChallenge);
        bag.putString(ThirdSdkConstant.KEY_VK_AUTH_DEVICE_ID, data.getStringExtra(VKID.EXTRA_DEVICE_ID));
        bag.putString(ThirdSdkConstant.KEY_VK_AUTH_STATE, data.getStringExtra(VKID.EXTRA_STATE));
        callback.onCallback(ThirdSdkConstant.CODE_SUCCEED, "vk login success", bag);
    }
}
