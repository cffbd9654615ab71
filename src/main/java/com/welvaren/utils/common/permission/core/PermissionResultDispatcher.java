/*
 * Posts the result through UiThreadUtils.runOnUiThread, so callers on any thread get it there; a
 * null callback is dropped.
 */
package com.welvaren.utils.common.permission.core;

import com.welvaren.utils.common.UiThreadUtils;

/** Hands a permission request's outcome to its callback on the main thread. */
public class PermissionResultDispatcher {

    public interface PermissionResultCallback {
        void onResult(boolean granted);
    }

    public static void dispatchResult(final boolean granted, final PermissionResultCallback callback) {
        if (callback == null) {
            return;
        }
        // granted and callback are final so the anonymous Runnable can capture them.
        UiThreadUtils.runOnUiThread(null, new Runnable() {
            @Override
            public void run() {
                callback.onResult(granted);
            }
        });
    }
}
