package com.lanvelor.common.fromfn.web.captcha;

/**
 * What CaptchaManager.showCaptcha needs: the page, the captcha id for the action log, the close
 * button, the auto close after a verify, and the reload budget.
 */
public class CaptchaParam {
    public String url;
    public String captchaId;
    public boolean showCloseBtn = true;
    public boolean autoClose = true;
    public int allLoadCount = 3;
    public int reLoadTime = 3 * 1000;
}
