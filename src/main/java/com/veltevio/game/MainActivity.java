/*
 * Connects the game's script side to FNSDK. onCreate registers this activity with NativeCaller,
 * starts JS error collection with the app version name, and sets up FNSDK with a user listener
 * that pushes login, switch and logout events to the game. Calls from the game enter through
 * handleMsg, are moved onto the UI thread, are parsed by dispatch and run through FNSDK.invoke.
 * Every reply, like every user event, leaves through answer and NativeCaller.callBack. Lifecycle
 * calls are forwarded to FNSDK, as are activity and permission results; activity results also go
 * to TwitterShare.
 */
package com.veltevio.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNAdapterJP;
import com.lanvelor.fnsdk.platform.FNSpecialAdapterJP;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;
import com.veltevio.flplatform.util.frameworks.JSErrorCollector;
import com.veltevio.flplatform.util.frameworks.JSErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: sets up the game bridge, the JS error collector and FNSDK with the game's adapters.
 * Each game message {"func", "params"} runs through FNSDK on the UI thread, and every answer, like
 * each user event, goes back as {"func", "code", "msg", "params"}.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the SDK setup, because the listener callbacks registered below answer
        // through NativeCaller.
        NativeCaller.setContext(this);
        JSErrorHelper.init(this);
        // The version name is null when the package lookup fails, and it is passed on as null.
        JSErrorCollector.setClientVersion(versionName());
        SsjjFNSDK.getInstance().setUp(this, new FNAdapterJP(), new FNSpecialAdapterJP(), new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                // User events use the fixed func names "login", "switchUser" and "logout", so the
                // game handles them the same way as replies to its own calls.
                answer("login", SsjjFNSDK.CODE_SUCC, "login succ", userParams(user));
            }

            @Override
            public void onLoginFailed(String msg) {
                answer("login", SsjjFNSDK.CODE_FAIL, msg, null);
            }

            @Override
            public void onLoginCancel() {
                answer("login", SsjjFNSDK.CODE_CANCEL, "login cancel", null);
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                answer("switchUser", SsjjFNSDK.CODE_SUCC, "switch succ", userParams(user));
            }

            @Override
            public void onLogout() {
                answer("logout", SsjjFNSDK.CODE_SUCC, "logout", null);
            }
        });
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Only uid, name and ext of the user reach the game, under those keys in the answer's params.
     */
    private static SsjjFNParams userParams(SsjjFNUser user) {
        SsjjFNParams p = new SsjjFNParams();
        p.put("uid", user.uid);
        p.put("name", user.name);
        p.put("ext", user.ext);
        return p;
    }

    /** Called by NativeCaller.call from the game. */
    public void handleMsg(final String message) {
        // Whatever thread the game calls from, dispatch and FNSDK.invoke always run on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(String message) {
        // It is final so the FNBack callback can echo the same func name in its answer.
        final String func;
        FNParam params = new FNParam();
        try {
            JSONObject json = new JSONObject(message);
            func = json.getString("func");
            JSONObject p = json.optJSONObject("params");
            // "params" is optional: when it is missing or not a JSON object, optJSONObject gives
            // null and FNSDK gets an empty FNParam.
            if (p != null) params.fromJson(p.toString());
        } catch (JSONException | NullPointerException e) {
            answer("", SsjjFNSDK.CODE_FAIL, "bad message: " + e.getMessage(), null);
            return;
        }
        FNSDK.invoke(func, params, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                answer(func, code, msg, param);
            }
        });
    }

    static void answer(String func, int code, String msg, SsjjFNParams params) {
        JSONObject json = new JSONObject();
        try {
            json.put("func", func);
            json.put("code", code);
            // A null msg becomes "" and null params become {}, so the game always receives all
            // four keys.
            json.put("msg", msg == null ? "" : msg);
            json.put("params", params == null ? new JSONObject() : params.toJSONObject());
        } catch (JSONException e) {
            // put fails only for a null key, and every key here is a literal
        }
        NativeCaller.callBack(json.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is repacked for FNSDK: requestCode as a string and both arrays as
        // objects. It is sent with no callback, so the game gets no answer for it.
        SsjjFNParams params = new SsjjFNParams();
        params.put("requestCode", String.valueOf(requestCode));
        params.putObj("permissions", permissions);
        params.putObj("grantResults", grantResults);
        SsjjFNSDK.getInstance().invoke(this, "onRequestPermissionsResult", params, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then forwards the same event to FNSDK.
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();
    }
}
