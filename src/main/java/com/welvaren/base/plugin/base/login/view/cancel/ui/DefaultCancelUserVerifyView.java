/*
 * Builds the cancel-verification screen in code: a white vertical panel holding a close button,
 * password and code fields, a send-code button and a confirm button, centered at 340dp wide. The
 * send button asks EMailVerify to mail a CANCEL_USER code to the current user and toasts the
 * outcome. Confirm packs the trimmed field texts into SsjjHaiWaiParams for mListener.onCancelUser,
 * and close calls onClose. mListener comes from the base class and is checked on every click.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserConstants;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 默认注销验证界面：输入密码和发到账号邮箱的验证码后确认注销
 */
public class DefaultCancelUserVerifyView extends BaseCancelUserVerifyView {

    public DefaultCancelUserVerifyView(final Context context) {
        super(context);
        // Fills the parent so that the panel added at the end can be centered in the whole screen
        // area.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 16dp to pixels for the current density; the result pads all four sides of the
        // panel.
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on each click because a listener may not be set yet; with none
                // set, the button does nothing.
                if (mListener != null) mListener.onClose();
            }
        });
        content.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText password = new EditText(context);
        password.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        // The password variation only takes effect together with TYPE_CLASS_TEXT, so the field
        // shows masked text input.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(password, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // No input type is set, so the code field accepts any text, not only digits.
        final EditText code = new EditText(context);
        code.setHint(BaseLanguageUtils.getValue("請輸入郵箱驗證碼"));
        content.addView(code, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button send = new Button(context);
        send.setText(BaseLanguageUtils.getValue("取得"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is read when the button is clicked, so the code goes to whoever is
                // the adapter's user at that moment; the four empty strings are passed as they
                // are.
                EMailVerify.send(BaseLoginAdapterImpl.getInstance().getUserInfo().username, "", "", "", "",
                        EMailVerify.EmailSendType.CANCEL_USER, new EMailVerify.ISendEmailCallback() {
                            @Override
                            public void onSuccess(String data) {
                                Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("驗證碼已發送"));
                            }

                            @Override
                            public void onFailed(String error) {
                                // The error text is shown exactly as EMailVerify reports it;
                                // nothing is filled into the code field.
                                Ut.toastCenterRoundRectMsg(context, error);
                            }
                        });
            }
        });
        content.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText(BaseLanguageUtils.getValue("確認"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Built fresh on each click from the fields' current text, trimmed of
                    // surrounding spaces; empty fields still go through as empty strings, so the
                    // listener must check them.
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add(CancelUserConstants.KEY_PASSWORD, password.getText().toString().trim());
                    params.add(CancelUserConstants.KEY_VERIFY_CODE, code.getText().toString().trim());
                    mListener.onCancelUser(params);
                }
            }
        });
        content.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The panel is 340dp wide and as tall as its content, centered both ways inside this
        // full-size view.
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(context, 340), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }
}
