/*
 * Logs any throwable at error level under the fixed "Welvaren" tag, together with its stack trace.
 */
package com.welvaren.net;

import android.util.Log;

final class ErrorReporter {
    static void report(Throwable e) {
        Log.e("Welvaren", "plugin error", e);
    }
}
