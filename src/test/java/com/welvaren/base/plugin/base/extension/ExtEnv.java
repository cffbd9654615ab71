package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendServer;

import com.veltevio.game.MainActivity;
import com.veltevio.game.NativeCaller;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.util.ThreadUtils;
import com.welvaren.plugin.base.login.PlatLoginAdapter;
import com.welvaren.sdk.SdkActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game's start against the backend stand-in: MainActivity, FNSDK init, then game messages and their answers. */
class ExtEnv {
    private static final String PREFIX = "g_nativeCaller.callback('";
    final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    final BackendServer backend;
    final MainActivity activity;

    ExtEnv() throws Exception {
        backend = BackendServer.start();
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        Cocos2dxJavascriptJavaBridge.setListener(new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String js) {
                String s = js.substring(PREFIX.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\");
                try {
                    answers.add(new JSONObject(s));
                } catch (Exception e) {
                    throw new AssertionError(js, e);
                }
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RealNameManager.getInstance().loadConfig(null);
        call("init", "{}");
        // the SDK's init goes on in the background: its steps, then the game config (real name on) and the pay config
        final AtomicBoolean stepsDone = new AtomicBoolean();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                stepsDone.set(true);
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stepsDone.get() && "true".equals(RealNameManager.getInstance().getRealNameStatus())
                        && !PayServerConfig.getInstance().isLoading();
            }
        });
        shadowOf(activity).clearNextStartedActivities();
    }

    void stop() throws Exception {
        // the pay config asked for at init or login is answered on this test's main looper
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PayServerConfig.getInstance().isLoading();
            }
        });
        Cocos2dxJavascriptJavaBridge.setListener(null);
        backend.stop();
    }

    /** A user logged in through the login adapter's own after-login step (the account exchange is the login job's). */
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
        idle();
    }

    /** Sends a game message and waits for its first answer. */
    JSONObject call(String func, String params) throws Exception {
        send(func, params);
        return next(func);
    }

    void send(String func, String params) {
        answers.clear();
        NativeCaller.call("{\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    /** The next answer for func (it is taken off the list). */
    JSONObject next(final String func) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (JSONObject a : answers) {
                    if (a.getString("func").equals(func)) {
                        answers.remove(a);
                        found[0] = a;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds (HTTP answers on real threads); fails after 10 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK screen started next (SdkActivity hosting a proxy), built and shown once it is asked for. */
    Activity sdkActivity() throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return Robolectric.buildActivity(SdkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The first view of that type in the tree. */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View w = find(((ViewGroup) v).getChildAt(i), type);
            if (w != null) return w;
        }
        return null;
    }

    static WebView findWebView(View v) {
        return (WebView) find(v, WebView.class);
    }

    /** The user grants the permission the SDK's permission screen asks for. */
    void grantOnScreen(String permission) throws Exception {
        idle();
        Activity screen = sdkActivity();
        shadowOf(screen.getApplication()).grantPermissions(permission);
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }
}
