/*
 * Password row: the input starts masked, and a checkbox added after the clear button switches
 * between masked and plain text.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

/**
 * 密码输入行，tgbPsw 选中时明文显示密码
 */
public class InputBarPsw extends InputBar {
    public CompoundButton tgbPsw;

    public InputBarPsw(Context context) {
        super(context, BaseLanguageUtils.getValue("密碼"));
        // The password variation takes effect only combined with TYPE_CLASS_TEXT, which is why
        // both flags are set together here and in the toggle.
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tgbPsw = new CheckBox(context);
        tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edtInput.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Puts the cursor back at the end of the text after the input type changes.
                edtInput.setSelection(edtInput.length());
            }
        });
        layoutTop.addView(tgbPsw);
    }
}
