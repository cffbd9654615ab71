/*
 * Wraps a real WindowManager so that views matched by ModalViewChecker as blocking or overlay are
 * added inside a DimLayout, not directly. Later remove and update calls for such views are
 * redirected to that wrapper. Only the most recent wrapper is tracked. After release the delegate
 * is null, so every call returns early or returns null.
 */
package com.welvaren.base.plugin.base.utils.ui.modal.window;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class ModalWindowManager implements WindowManager {

    private WindowManager delegate;

    ModalWindowManager(WindowManager windowManager, ModalHost host) {
        this.delegate = windowManager;
        this.host = host;
    }

    DimLayout dimLayout;

    /**
     * The params are edited in place, and only when a host is set, so the wrapper window covers
     * the whole screen.
     */
    private ViewGroup.LayoutParams expandParams(ViewGroup.LayoutParams params) {
        if(params instanceof WindowManager.LayoutParams){
            WindowManager.LayoutParams wm = (WindowManager.LayoutParams) params;
            if (host != null) {
                wm.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wm.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        return params;
    }

    ModalHost host;

    private boolean needsDim(View view){
        return ModalViewChecker.isBlocking(view) || ModalViewChecker.isOverlay(view);
    }

    /**
     * Goes through this class's own removeViewImmediate, and ignores any exception so the fields
     * below are always cleared.
     */
    public void release() {
        try {
            if(dimLayout != null){
                removeViewImmediate(dimLayout);
            }
        } catch (Exception e) {

        }

        delegate = null;
        dimLayout = null;

        host = null;
    }


    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (delegate == null || view == null) return;

        // attachContent reads params.height before expandParams overwrites it in the same object,
        // so the content keeps its requested height inside the full-screen wrapper.
        if (needsDim(view)) {
            dimLayout = new DimLayout(view.getContext(), host);
            dimLayout.attachContent(view, (WindowManager.LayoutParams) params);
            delegate.addView(dimLayout, expandParams(params));
        } else {
            delegate.addView(view, params);
        }
    }

    @Override
    public Display getDefaultDisplay() {
        return delegate == null ? null : delegate.getDefaultDisplay();
    }

    @Override
    public void removeView(View view) {
        if (delegate == null || view == null) return;

        if (needsDim(view) && dimLayout != null) {
            delegate.removeView(dimLayout);
            dimLayout = null;
        } else {
            delegate.removeView(view);
        }
    }

    @Override
    public void removeViewImmediate(View view) {
        if (delegate == null || view == null) return;

        // A wrapper not attached to a window is left in place and the call does nothing.
        if (needsDim(view) && dimLayout != null) {
            if(!dimLayout.isAttachedToWindow()) return;

            delegate.removeViewImmediate(dimLayout);
            dimLayout.clear();
            dimLayout = null;
        } else {
            delegate.removeViewImmediate(view);
        }
    }




    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (delegate == null || view == null) return;

        // Updates for the wrapped view, or for the wrapper itself, are applied to the wrapper with
        // full-screen params.
        if ((needsDim(view) && dimLayout != null) || view == dimLayout) {
            delegate.updateViewLayout(dimLayout, expandParams(params));
        } else {
            delegate.updateViewLayout(view, params);
        }
    }

    @Override
    public void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
        if (delegate != null) {
            delegate.requestAppKeyboardShortcuts(receiver, deviceId);
        }
    }

    public android.graphics.Region getCurrentImeTouchRegion() {
        return delegate == null ? null : delegate.getCurrentImeTouchRegion();
    }

}
