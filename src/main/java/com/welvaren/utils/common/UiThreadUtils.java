package com.welvaren.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts to it; the context is not needed for that. */
    public static void runOnUiThread(Context context, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
