package com.welvaren.third.naver;

import android.app.Activity;

import com.welvaren.utils.Ut;

/**
 * Hands the Naver game banner over to the Naver tool plugin that NaverEntry probes for.
 */
public class NaverHelper {
    private static void call(String method, Activity activity) {
        try {
            Class.forName("com.lanvelor.fnsdk.tool.naver.FNToolAdapter").getMethod(method, Activity.class).invoke(null, activity);
        } catch (Exception e) {
            Ut.logCommonException("NaverHelper", e);
        }
    }

    public static void prepare(Activity activity) {
        call("prepare", activity);
    }

    public static void start(Activity activity) {
        call("start", activity);
    }
}
