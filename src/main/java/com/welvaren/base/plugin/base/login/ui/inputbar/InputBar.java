/*
 * Builds one horizontal login-form row in code: a title, a single-line input taking the leftover
 * width, and a clear button. All three sit in layoutTop, which the caller adds to its own layout.
 * A TextWatcher shows the clear button only while there is text and clearing is allowed, unless a
 * registered OnTextChangeListener handles the change first. Subclasses append their own controls
 * after these.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;

/**
 * 登录界面的一行输入框：标题、输入框、清除按钮（由 layoutTop 承载）
 */
public class InputBar {
    /** 行高（dp） */
    public static final int BAR_HEIGHT = 44;
    /** 分割线/边框颜色 */
    public static final int COLOR_LINE = 0xFFCCCCCC;

    /**
     * Returning true means the change was handled and the clear button is left as it is.
     */
    public interface OnTextChangeListener {
        boolean onTextChange(InputBar inputBar, CharSequence s);
    }

    public LinearLayout layoutTop;
    public TextView tvTitle;
    public EditText edtInput;
    public ImageView btnClear;
    /** false while the row holds a filled-in saved account that the user has not edited */
    public boolean hasChangeText = true;
    /**
     * When false, the TextWatcher keeps the clear button hidden whatever the text is.
     */
    protected boolean clearEnabled = true;
    private OnTextChangeListener mListener;

    public InputBar(Context context, String title) {
        layoutTop = new LinearLayout(context);
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        layoutTop.setGravity(Gravity.CENTER_VERTICAL);
        // The row is 44 dp converted to pixels for the screen density, and it fills the parent's
        // width.
        layoutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, BAR_HEIGHT)));

        tvTitle = new GraphicTextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        layoutTop.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        edtInput = new EditText(context);
        edtInput.setSingleLine(true);
        edtInput.setBackgroundColor(Color.TRANSPARENT);
        edtInput.setTextColor(Color.BLACK);
        // A width of 0 with weight 1 gives the input all the space left after the title and any
        // buttons.
        layoutTop.addView(edtInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Buttons are 30 dp squares, 14 dp shorter than the row.
        int btnSize = DensityUtil.dp2px(context, BAR_HEIGHT - 14);
        btnClear = new ImageView(context);
        btnClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at first because the input starts empty.
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the button again unless the
                // listener takes over.
                edtInput.setText("");
            }
        });
        layoutTop.addView(btnClear, new LinearLayout.LayoutParams(btnSize, btnSize));

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A listener that returns true skips the visibility update and then owns the clear
                // button's state.
                if (mListener != null && mListener.onTextChange(InputBar.this, s)) {
                    return;
                }
                // For example, typing "a" with clearEnabled true shows the button, and deleting
                // back to "" hides it.
                btnClear.setVisibility(clearEnabled && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null removes it.
     */
    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }
}
