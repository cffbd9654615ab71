/*
 * Opens and closes LoadingDialog while absorbing failures. show returns null when the context is
 * not a running Activity or showing throws, and dismiss ignores null dialogs, hidden dialogs and
 * exceptions.
 */
package com.welvaren.utils.common.ui.loading;

import android.app.Activity;
import android.content.Context;

public class LoadingDialogHelper {

    public static LoadingDialog show(Context context) {
        // No message; only the spinner is shown.
        return show(context, null, false);
    }

    /** Shows a loading dialog over an Activity that is still running; null otherwise. */
    public static LoadingDialog show(Context context, String message, boolean showMessage) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        try {
            LoadingDialog dialog = new LoadingDialog(context, message, showMessage);
            // Showing can throw when the Activity's window is gone; null is returned then, so
            // callers must handle a null dialog.
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    public static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
