package com.welvaren.plugin.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The assistant as the SDK starts it on enter game, for user 1001, against the backend stand-in.
 */
public class AssistantTestEnv {
    public static final String COMMON = "oauth_token=tok-1001&suid=1001&server_id=7&game_id=3";
    private static BackendServer backend;

    public static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        return backend;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void start(Activity activity, int level) throws Exception {
        SdkServerConfig.backendUrl = backend().baseUrl() + "api/";
        Bundle config = new Bundle();
        config.putString("common", COMMON);
        config.putString("domainName", "example.test");
        config.putString("defaultLanguage", "en");
        Plugin.getInstance().initParam(activity);
        Plugin.getInstance().init(activity, config);
        Plugin.getInstance().show(activity, level);
    }

    /** Runs the main looper until the condition holds; false after about 20 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void stop() {
        Plugin.getInstance().onDestroy();
        AssistantManager.getInstance().clearData();
    }
}
