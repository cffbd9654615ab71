/*
 * Custom view base that wraps its content in a RelativeLayout added to the inherited layoutAll
 * container with wrap-content frame parameters; subclasses fill parentLayout, clear it, and resize
 * it.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * @Description: 自定义 View
 */
@KeepNotProguard
public class BaseViewFrame extends ViewBase {
    
    public final RelativeLayout parentLayout;
    protected FrameLayout.LayoutParams mFrameParams;
    protected RelativeLayout.LayoutParams mRelativeParams;
    protected LinearLayout.LayoutParams mLinearParams;

    public BaseViewFrame(Context context) {
        super(context);
        parentLayout = new RelativeLayout(context);
        mFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adding the layout here gives parentLayout its FrameLayout.LayoutParams, which
        // setViewSize later edits in place.
        layoutAll.addView(parentLayout, mFrameParams);
    }

    protected void clearAllViews() {
        if (null != parentLayout) {
            parentLayout.removeAllViews();
        }
    }

    protected void setViewSize(int width, int height) {
        // Relies on the params set in the constructor; assigning the same object back through
        // setLayoutParams makes the new width and height take effect.
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parentLayout.setLayoutParams(layoutParams);
    }
}
