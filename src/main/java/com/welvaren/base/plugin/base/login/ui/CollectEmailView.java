/*
 * Builds a rounded 260dp card for binding an email: a title with a close icon, an email field, a
 * code field whose trailing text button requests a code, and a confirm button. Tapping the code
 * button runs a captcha through CaptchaCenter. A passed or skipped captcha leads to
 * sendVerifyEmail, which asks BaseLoginAdapterImpl to mail a code and then shows a 60-second
 * countdown on the button. sendEnabled and countDownTimer share the button's state. Close and
 * confirm only forward to the CollectEmailListener set through setOnCollectEmailListener.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;

/**
 * 绑定邮箱
 **/
public class CollectEmailView extends RelativeLayout {

    private MultiEditText emailInput, codeInput;
    private CollectEmailListener listener;
    /**
     * Each child gets a newly built params object assigned here just before its addView, so no two
     * children share one.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * True while a new code may be requested. It starts true and is cleared only when
     * sendEmailVerify accepts a request. The countdown's end or the send callback's failure sets
     * it back.
     */
    private boolean sendEnabled = true;
    /**
     * Runs 60.3 seconds and ticks each second. The first tick arrives with about 60300 ms left, so
     * it shows 60s rather than 59s. It is started only from the send success callback.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60300L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so the long becomes an int and is then divided:
            // 59300 ms left gives 59300 / 1000 = 59, shown as 59s.
            codeInput.setExpandText((int) millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            showIdleState();
            sendEnabled = true;
        }
    };

    public CollectEmailView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260), LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));
        TextView tvTitle = new TextView(context);
        // The ids 10001 to 10003 let the RelativeLayout rules stack the title, email field, code
        // field and confirm button below one another.
        tvTitle.setId(10001);
        tvTitle.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        tvTitle.setText(BaseLanguageUtils.getValue("綁定電子郵件"));
        UiUtils.setTextBold(tvTitle);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = DensityUtil.dp2px(context, 16);
        addView(tvTitle, params);

        ImageView close = new ImageView(context);
        close.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        // Aligned to both edges of the title, so the icon spans the title's height at the card's
        // right edge.
        params.addRule(RelativeLayout.ALIGN_TOP, 10001);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DensityUtil.dp2px(context, 12);
        addView(close, params);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        emailInput = new MultiEditText(context);
        emailInput.setId(10002);
        // Only the email field has a clean button; the code field uses TYPE_NORMAL_TEXT.
        emailInput.setCleanBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emailInput.setText("");
            }
        });
        emailInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        emailInput.setHint(BaseLanguageUtils.getValue("電子郵件"));
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        params.addRule(RelativeLayout.BELOW, 10001);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DensityUtil.dp2px(context, 16);
        params.leftMargin = DensityUtil.dp2px(context, 22);
        params.rightMargin = DensityUtil.dp2px(context, 22);
        addView(emailInput, params);

        codeInput = new MultiEditText(context);
        codeInput.setId(10003);
        codeInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_TEXT);
        codeInput.setHint(BaseLanguageUtils.getValue("驗證碼"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        codeInput.setExpandText(BaseLanguageUtils.getValue("取得"), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a sent code's countdown runs. The button shows its
                // sending text before the captcha opens.
                if (sendEnabled) {
                    showSendingState();
                    // The address is trimmed here, and sendVerifyEmail reads the field again.
                    // Whatever the field holds when the captcha finishes is what gets mailed.
                    CaptchaCenter.getInstance().showHWCaptcha(context, emailInput.getText().trim(), "", new CaptchaCenter.IHWCaptchaResultListener() {
                        @Override
                        public void onVerifyFail(String ticket, String randstr, String json) {
                            Ut.logBaseI("onVerifyFail:" + ticket + ",json:" + json);
                            // Failure, cancel and load error only reset the button text.
                            // sendEnabled was not cleared yet, so the user can ask again at once.
                            showIdleState();
                        }

                        @Override
                        public void onVerifyCancel(String ticket) {
                            Ut.logBaseI("onVerifyCancel:" + ticket);
                            showIdleState();
                        }

                        @Override
                        public void onLoadErr(String ticket) {
                            Ut.logBaseI("onLoadErr:" + ticket);
                            showIdleState();
                        }

                        @Override
                        public void onVerifySuc(String ticket, String randstr, String appid, String verifyType, String todo, String sid) {
                            Ut.logBaseI("onVerifySuc:" + ticket);
                            // verifyType goes into the sig parameter of sendVerifyEmail.
                            sendVerifyEmail(context, appid, verifyType, randstr, ticket);
                        }

                        @Override
                        public void onNoVerify(String needverify) {
                            Ut.logBaseI("onNoVerify:" + needverify);
                            // When no captcha is needed, needverify goes in as the ticket, and
                            // appid, sig and randstr are empty strings.
                            sendVerifyEmail(context, "", "", "", needverify);
                        }
                    });
                }
            }
        });
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        params.addRule(RelativeLayout.BELOW, 10002);
        params.addRule(RelativeLayout.ALIGN_LEFT, 10002);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 10002);
        params.topMargin = DensityUtil.dp2px(context, 8);
        addView(codeInput, params);

        IconTextButton confirm = new IconTextButton(context);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        confirm.setIconLeftMargin(0);
        confirm.setTextLeftMargin(0);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextBold();
        confirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirm.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DensityUtil.dp2px(context, 16));
        confirm.setText(BaseLanguageUtils.getValue("確認"));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed but not checked; an empty email or code reaches
                // onCollect as is.
                if (listener != null) {
                    String mail = emailInput.getText().trim();
                    String code = codeInput.getText().trim();
                    listener.onCollect(mail, code);
                }
            }
        });
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        params.addRule(RelativeLayout.BELOW, 10003);
        params.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        params.topMargin = DensityUtil.dp2px(context, 12);
        params.bottomMargin = DensityUtil.dp2px(context, 16);
        addView(confirm, params);
    }

    private void showSendingState() {
        codeInput.setExpandText(BaseLanguageUtils.getValue("發送中..."));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
    }

    private void showIdleState() {
        codeInput.setExpandText(BaseLanguageUtils.getValue("取得"));
        codeInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
    }

    public void sendVerifyEmail(Context context, String appid, String sig, String randstr, String ticket) {
        // The boolean result tells whether the request was started. True clears sendEnabled until
        // a callback or the countdown restores it; false only resets the button. The request type
        // is BIND_EMAIL.
        if (BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().trim(), appid,
                sig, randstr, ticket, EMailVerify.EmailSendType.BIND_EMAIL,
                new EMailVerify.ISendEmailCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("驗證碼已發送"));
                        // sendEnabled stays false through the countdown, and onFinish sets it back
                        // with the idle text.
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The failure message is shown as given, and the button is usable again
                        // without a countdown.
                        Ut.toastCenterRoundRectMsg(context, msg);
                        showIdleState();
                        sendEnabled = true;
                    }
                })) {
            sendEnabled =  false;
        } else {
            showIdleState();
        }
    }

    public void setOnCollectEmailListener(CollectEmailListener listener){
        this.listener = listener;
    }
    /**
     * Receives the card's two user actions: confirm, with the trimmed email and code, and close.
     */
    public interface CollectEmailListener {
        void onCollect(String email, String code);
        void onClose();
    }
}
