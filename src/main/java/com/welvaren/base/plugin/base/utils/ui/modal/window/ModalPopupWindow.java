/*
 * Builds a focusable PopupWindow whose context is a ModalContext, so that the popup's window
 * lookups receive a ModalWindowManager in place of the system one. That manager wraps blocking or
 * overlay content in a DimLayout. clear releases the manager through the context, which removes
 * the wrapper and drops the manager's references.
 */
package com.welvaren.base.plugin.base.utils.ui.modal.window;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class ModalPopupWindow extends PopupWindow {

    private ModalContext dimLayout;

    public ModalPopupWindow(ModalContext context) {
        super(context);
        this.dimLayout = context;
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void clear(){
        if (dimLayout != null) {
            dimLayout.dismissWindow();
        }
    }


    /**
     * The contentView must already have layout params, because the popup's width and height are
     * copied from them. The popup is shown with zero offset at the given gravity.
     */
    public void showContent(View contentView, View parentView, int gravity) {
        contentView.setClickable(true);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        setWidth(params.width);
        setHeight(params.height);
        setContentView(contentView);

        showAtLocation(parentView, gravity, 0, 0);
    }

    /**
     * Hands out one ModalWindowManager for WINDOW_SERVICE, created lazily around the real manager
     * on the first request. Every other service is passed to the base context.
     */
    public static class ModalContext extends ContextWrapper {
        ModalHost host;
        public ModalContext(Context base, ModalHost host) {
            super(base);
            this.host = host;
        }

        ModalWindowManager windowManager;

        @Override
        public Object getSystemService(String name) {
            if (TextUtils.equals(name, WINDOW_SERVICE)) {
                if (this.windowManager != null) {
                    return windowManager;
                } else {
                    WindowManager manager = (WindowManager) super.getSystemService(name);
                    this.windowManager = new ModalWindowManager(manager, host);
                    return windowManager;
                }
            } else {
                return super.getSystemService(name);
            }
        }

        public void dismissWindow(){
            if (this.windowManager != null) {
                this.windowManager.release();
            }
        }
    }

}
