package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.os.Looper;

import com.veltevio.game.MainActivity;
import com.veltevio.game.NativeCaller;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.plugin.base.login.PlatLoginAdapter;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.PayApi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start for pay tests: backend stand-in, MainActivity, FNSDK init, a logged-in user and the JS answers. */
final class PayTestEnv {
    private static final String PREFIX = "g_nativeCaller.callback('";
    private static final String DEFAULT_CONFIG = PayApi.payConfig;
    private static int sRuns;
    final List<String> js = new ArrayList<>();
    final BackendServer backend;
    final MainActivity activity;

    PayTestEnv() throws Exception {
        synchronized (PayApi.CALLS) {
            PayApi.CALLS.clear();
        }
        PayApi.payConfig = DEFAULT_CONFIG;
        // a config load that an earlier test left in flight never answers (its main looper is gone)
        Field pending = PayServerConfig.class.getDeclaredField("pendingLatch");
        pending.setAccessible(true);
        ((AtomicReference<?>) pending.get(PayServerConfig.getInstance())).set(null);
        backend = BackendServer.start();
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        Cocos2dxJavascriptJavaBridge.setListener(new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String line) {
                synchronized (js) {
                    js.add(line);
                }
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeCaller.call("{\"func\":\"init\",\"params\":{}}");
        answer("init");
    }

    /** Logs a user in through the login adapter's own after-login step (the account exchange is the login job's). */
    void login(String uid) throws Exception {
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
        // the pay config comes with the login; the SDK's 1 s guards outlive a test, so each test's clock starts later
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PayServerConfig.getInstance().isLoading();
            }
        });
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++sRuns));
    }

    /** The game's pay message for a product, bought by role r1 of that level on server s1. */
    void pay(String productId, String level) {
        send("pay", "{\"uid\":\"u1\",\"serverId\":\"s1\",\"price\":\"0.99\",\"callbackInfo\":\"cb_" + productId
                + "\",\"level\":\"" + level + "\",\"roleId\":\"r1\",\"productName\":\"Gems\",\"productId\":\"" + productId + "\"}");
    }

    /** How often the backend was asked for that path. */
    static int calls(String path) {
        synchronized (PayApi.CALLS) {
            return Collections.frequency(PayApi.CALLS, path);
        }
    }

    /** Ends the test: the user that login() put in is dropped again, for the tests that follow. */
    void stop() throws Exception {
        Field user = BaseLoginAdapterImpl.class.getDeclaredField("mUserInfo");
        user.setAccessible(true);
        user.set(PlatLoginAdapter.getInstance(), null);
        Cocos2dxJavascriptJavaBridge.setListener(null);
        backend.stop();
    }

    /** Runs the main looper until the condition holds (real threads answer HTTP), at most 10 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the game's answer to func, and returns it. */
    JSONObject answer(final String func) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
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
            }
        });
        return found[0];
    }

    void send(String func, String params) {
        NativeCaller.call("{\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    private static JSONObject parse(String line) throws Exception {
        assertTrue(line, line.startsWith(PREFIX) && line.endsWith("');"));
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
