/*
 * Builds an AlertDialog and shows it at once; the OK button has no listener, so it only closes the
 * box.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message box with one OK button.
 */
public class MessageDialog {

    public static void show(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Same as show.
     */
    public static void showMessage(Context context, String title, String message) {
        show(context, title, message);
    }
}
