/*
 * Writes one debug-level message to the Android log under the tag the caller passes.
 */
package com.welvaren.net;

import android.util.Log;

final class DebugLog {
    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
