/*
 * Makes untitled dialogs with a transparent window background and records each one in one static
 * list shared by all callers. dismissAll closes those still showing and empties the list. The list
 * is locked on itself for both adding and clearing.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the SDK's plain, untitled, transparent dialogs and keeps them until dismissAll.
 */
public class DialogFactory {

    /**
     * Holds every dialog made here until the next dismissAll, even ones already dismissed some
     * other way.
     */
    private static final List<Dialog> sDialogs = new ArrayList<>();

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Has to run before the caller sets any content view, which is why it is done here at
        // creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        synchronized (sDialogs) {
            sDialogs.add(dialog);
        }
        return dialog;
    }

    public static void dismissAll() {
        synchronized (sDialogs) {
            for (Dialog dialog : sDialogs) {
                try {
                    // Dialogs already closed are skipped. Any exception from one dismiss is
                    // swallowed, so the rest of the list is still handled.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
            // Cleared inside the same lock, so a dialog created during the loop can't be dropped
            // before it is dismissed.
            sDialogs.clear();
        }
    }
}
