package com.welvaren.base.plugin.base.utils.ui.modal.window;

import android.view.View;

/**
 * Tells the views a popup puts in the window: its decor (blocking) and its background (overlay).
 */
class ModalViewChecker {

    static boolean isBlocking(View view) {
        return view != null && view.getClass().getName().contains("PopupDecorView");
    }

    static boolean isOverlay(View view) {
        return view != null && view.getClass().getName().contains("PopupBackgroundView");
    }
}
