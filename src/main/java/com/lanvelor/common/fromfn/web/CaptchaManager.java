/*
 * Public entry point for showing and closing a captcha. One shared instance forwards each call to
 * a single CaptchaManagerImpl that it owns, so the impl's state is shared by every caller.
 * showCaptcha also initialises LogUtil with the caller's context before it delegates.
 */
package com.lanvelor.common.fromfn.web;

import android.content.Context;

import com.lanvelor.common.fromfn.web.captcha.CaptchaManagerImpl;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaManager {

    private static final String VERSION = "1.1.0";

    private final CaptchaManagerImpl mImpl = new CaptchaManagerImpl();

    public static CaptchaManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void closeCaptcha() {
        mImpl.closeCaptcha();
    }

    public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener() {
        return mImpl.getJSFuncCaptchaListener();
    }

    public void setCustomerDialog(CaptchaDialog dialog) {
        mImpl.setCustomerDialog(dialog);
    }

    /**
     * Order matters here: LogUtil gets the caller's context before the impl runs, so logging done
     * inside showCaptcha already has a context.
     */
    public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener listener) {
        LogUtil.init(context);
        mImpl.showCaptcha(context, param, listener);
    }

    /**
     * Enum holder: class initialisation runs the constructor exactly once, on the first
     * getInstance call, even when several threads call it at the same time, and no explicit
     * locking is needed.
     */
    private enum Singleton {
        INSTANCE;

        private CaptchaManager manager;

        Singleton() {
            this.manager = new CaptchaManager();
        }

        public CaptchaManager getInstance() {
            return manager;
        }
    }
}
