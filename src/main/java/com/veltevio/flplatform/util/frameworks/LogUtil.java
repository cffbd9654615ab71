package com.veltevio.flplatform.util.frameworks;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Logs an error of the JS error tools; it does not throw. */
    public static void throwError(String msg) {
        Log.e("JSError", msg);
    }
}
