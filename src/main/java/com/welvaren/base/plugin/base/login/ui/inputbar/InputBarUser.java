/*
 * Account row that adds a drop button after the clear button, starting with the down arrow.
 * drawableUp and drawableDown are kept so the caller can swap the arrow when its list opens or
 * closes. enableClearBtn lets the caller turn the clear button off.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * 账号输入行，带下拉已保存账号的按钮 btnDrop
 */
public class InputBarUser extends InputBar {
    public ImageView btnDrop;
    public Drawable drawableUp;
    public Drawable drawableDown;

    public InputBarUser(Context context) {
        super(context, BaseLanguageUtils.getValue("帳號"));
        drawableUp = context.getResources().getDrawable(android.R.drawable.arrow_up_float);
        drawableDown = context.getResources().getDrawable(android.R.drawable.arrow_down_float);
        btnDrop = new ImageView(context);
        btnDrop.setImageDrawable(drawableDown);
        // Same 30 dp size as the clear button, so the buttons line up in the row.
        int size = DensityUtil.dp2px(context, BAR_HEIGHT - 14);
        layoutTop.addView(btnDrop, new LinearLayout.LayoutParams(size, size));
    }

    public void enableClearBtn(boolean enable) {
        clearEnabled = enable;
        // Applies the new rule to the current text at once, because the TextWatcher only reacts to
        // later edits.
        btnClear.setVisibility(enable && edtInput.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
