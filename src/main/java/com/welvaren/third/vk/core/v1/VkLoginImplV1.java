/*
 * Maps the ILogin calls onto static VKSdk methods that are looked up by name on each call, so a
 * missing SDK or a changed signature is logged rather than thrown. init returns true and invoke
 * returns false for every method. login itself reports nothing; only onLoginResult calls back.
 */
package com.welvaren.third.vk.core.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

/**
 * Sign-in through the legacy VK SDK (com.vk.sdk.VKSdk, reached by reflection since only that SDK
 * picks this class). Its activity result carries the access token, secret and user id.
 */
public class VkLoginImplV1 implements ILogin {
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
        try {
            // Asks for the groups, wall and photos scopes. The outcome arrives later as an
            // activity result handled by onLoginResult.
            Class.forName("com.vk.sdk.VKSdk").getMethod("login", Activity.class, String[].class)
                    .invoke(null, activity, new String[]{"groups", "wall", "photos"});
        } catch (Exception e) {
            Ut.logCommonException("VkLoginImplV1", e);
        }
    }

    @Override
    public void logout() {
        try {
            Class.forName("com.vk.sdk.VKSdk").getMethod("logout").invoke(null);
        } catch (Exception e) {
            Ut.logCommonException("VkLoginImplV1", e);
        }
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // Without a callback, an intent or an access_token extra, nothing is reported at all.
        // requestCode and resultCode are not checked, so any result that carries a token counts as
        // success.
        if (callback == null || data == null || !data.hasExtra("access_token")) {
            return;
        }
        ParamBag bag = new ParamBag();
        // The secret and user id are stored as read; getStringExtra gives null for either one when
        // the intent lacks it.
        bag.putString(ThirdSdkConstant.KEY_VK_LOGIN_TOKEN, data.getStringExtra("access_token"));
        bag.putString(ThirdSdkConstant.KEY_VK_LOGIN_SECRET, data.getStringExtra("secret"));
        bag.putString(ThirdSdkConstant.KEY_VK_USER_ID, data.getStringExtra("user_id"));
        callback.onCallback(ThirdSdkConstant.CODE_SUCCEED, "vk login success", bag);
    }
}
