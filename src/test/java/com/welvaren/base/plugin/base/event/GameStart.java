package com.welvaren.base.plugin.base.event;

import android.content.Context;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.veltevio.game.MainActivity;
import com.veltevio.game.NativeCaller;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.plugin.base.login.PlatLoginAdapter;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.InitApi;
import backend.ReportApi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start for event and assistant tests: backend stand-in, MainActivity, game messages and their JS answers. */
public final class GameStart {
    private static final String PREFIX = "g_nativeCaller.callback('";
    private final List<String> js = new ArrayList<>();
    public final BackendServer backend;
    public final MainActivity activity;

    /** Starts the backend and the game; the test sends "init" (after changing a route, if it wants). */
    public GameStart() throws Exception {
        backend = BackendServer.start();
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        Cocos2dxJavascriptJavaBridge.setListener(line -> {
            synchronized (js) {
                js.add(line);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppsFlyerLib.getInstance().logged.clear();
        AppEventsLogger.logged.clear();
        FirebaseAnalytics.getInstance(activity).logged.clear();
        TikTokBusinessSdk.tracked.clear();
        InitApi.AUC_RECORDS.clear();
        ReportApi.APM_REPORTS.clear();
        ReportApi.DCS_REPORTS.clear();
    }

    /** Logs a user in through the login adapter's own after-login step (the account exchange is the login job's). */
    public void login(String uid) throws Exception {
        UserInfo user = new UserInfo();
        user.suid = uid;
        user.username = "name_" + uid;
        user.access_token = "token_" + uid;
        Method init = BaseLoginAdapterImpl.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(PlatLoginAdapter.getInstance(), activity);
        Method afterLogin = BaseLoginAdapterImpl.class.getDeclaredMethod("afterLogin", Context.class, int.class, UserInfo.class);
        afterLogin.setAccessible(true);
        afterLogin.invoke(PlatLoginAdapter.getInstance(), activity, 1, user);
        // the after-login pay config request ends before the next test
        until(() -> PayServerConfig.getInstance().await(1));
    }

    /** Stops the backend and logs the user out again. */
    public void stop() throws Exception {
        Field user = BaseLoginAdapterImpl.class.getDeclaredField("mUserInfo");
        user.setAccessible(true);
        user.set(PlatLoginAdapter.getInstance(), null);
        Cocos2dxJavascriptJavaBridge.setListener(null);
        backend.stop();
    }

    /** Runs the main looper until the condition holds (real threads answer HTTP); fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Sends a game message that the game does not answer. */
    public void post(String func, String params) {
        NativeCaller.call("{\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    /** Sends a game message and returns the game's answer to it. */
    public JSONObject send(final String func, String params) throws Exception {
        post(func, params);
        final JSONObject[] found = new JSONObject[1];
        until(() -> {
            synchronized (js) {
                for (String line : js) {
                    JSONObject a = parse(line);
                    if (func.equals(a.getString("func"))) {
                        found[0] = a;
                        js.remove(line);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static JSONObject parse(String line) throws Exception {
        String s = line.substring(PREFIX.length(), line.length() - 3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        return new JSONObject(sb.toString());
    }
}
