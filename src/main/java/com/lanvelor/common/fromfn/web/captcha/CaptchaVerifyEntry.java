package com.lanvelor.common.fromfn.web.captcha;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha page's innerCaptchaOnVerify payload:
 * {"verify":bool, "code":int, "token", "validate", "verifyTimes"}.
 */
public class CaptchaVerifyEntry {
    public boolean verify;
    public int code;
    public String token = "";
    public String validate = "";
    public String verifyTimes = "";

    /** Throws on a payload that is not a JSON object; missing keys keep their defaults. */
    public void parseVerify(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        verify = jo.optBoolean("verify", false);
        code = jo.optInt("code", 0);
        token = jo.optString("token", "");
        validate = jo.optString("validate", "");
        verifyTimes = jo.optString("verifyTimes", "");
    }
}
