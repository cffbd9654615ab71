package com.lanvelor.common.fromfn.web.captcha;

/**
 * The outcome of one captcha, in the order CaptchaManagerImpl passes the page's values.
 */
public interface CaptchaResultListener {
    void onVerifySucc(int code, String token, String validate, String verifyTimes, String jsonData);

    void onVerifyFail(int code, String verifyTimes, String jsonData);

    void onLoadErr();

    void onVerifyCancel();
}
