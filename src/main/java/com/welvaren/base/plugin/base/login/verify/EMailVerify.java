/*
 * Asks the server to email a verification code to a user, for the purpose given by EmailSendType.
 * send checks its input before sending and then posts the request through HttpHelper. The outcome
 * reaches ISendEmailCallback asynchronously. Each failure after the request is sent also goes to
 * ReportManager, and a failure with a null error is only passed to the callback.
 */
package com.welvaren.base.plugin.base.login.verify;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 邮箱验证相关
 */
public class EMailVerify {


    /**
     * Returns false only when the input is rejected before any request, that is, an empty user
     * name or a null type; in that case onFailed is called at once. True means the request was
     * started, not that the email was sent.
     */
    public static boolean send(String user_name, String verify_id, String verify_data, String api_code,
                               String rc_v_code, EmailSendType emailSendType, final ISendEmailCallback callback) {
        if(Ut.isStringEmpty(user_name) || emailSendType == null) {
            if(callback != null) {
                callback.onFailed(BaseLanguageUtils.getValue("輸入用戶名不能為空"));
            }
            return false;
        }
        String spec_lang = Language.getCurrentLanguage();
        // The user name is encoded only after the emptiness check, so the check applies to the raw
        // value.
        user_name = ParamEncoder.encode(user_name);
        Ut.logBaseI("邮箱参数信息," + spec_lang + "," + user_name);

        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(ApiUrls.sEMailVerifyUrl)
                .method(HttpRequest.HttpMethod.POST)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("spec_lang", spec_lang)
                .addParam("send_type", emailSendType.value())
                .addParam("user_name", user_name);
        //对rcv字段支持判断，只有1 或者 0 才会回传相应的值
        if ("1".equals(rc_v_code)) {
            // With "1" the request carries verify_id and verify_data. With "0" it carries api_code
            // and verify_id instead. For any other rc_v_code, including null, none of these four
            // fields is sent.
            builder.addParam("verify_id", verify_id);
            builder.addParam("verify_data", verify_data);
            builder.addParam("rc_v_code", rc_v_code);
        }
        else if ("0".equals(rc_v_code)) {
            builder.addParam("api_code", api_code);
            builder.addParam("verify_id", verify_id);
            builder.addParam("rc_v_code", rc_v_code);
        }
        final HttpRequest request = builder.build();
        HttpHelper.getInstance(10).execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    // A null error still calls onFailed, with an empty message, but nothing is
                    // reported.
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    callback.onFailed(msg);
                }
                if(error != null) {
                    ReportManager.getInstance().reportError(203035, error.getCode(), error.getMessage(), request);
                }
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("邮箱验证信息： " + response.getBody());
                // A non-success response, a failed result and a parse exception each call onFailed
                // and report 103034 with the request attached.
                if(response.isSuccess()) {
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
                        public void handleResult(String data) {
                            if(callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject jsonObject) {
                            if(callback != null) {
                                callback.onFailed(errMsg);
                            }
                            ReportManager.getInstance().reportError(103034, errMsg, request);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException(e);
                            if(callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                            ReportManager.getInstance().reportError(103034, e.getMessage(), request);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // The parsed data is cast to String and passed through handleResult to
                            // callback.onSuccess.
                            handleResult((String) data);
                        }
                    });
                } else {
                    if(callback != null) {
                        callback.onFailed("获取验证码失败");
                    }
                    ReportManager.getInstance().reportError(103034, "get verify code failed", request);
                }
            }
        });
        return true;
    }

    @KeepNotProguard
    public enum EmailSendType {
        //1 注册邮箱验证码
        REGISTER_EMAIL("1"),
        //2 找回密码邮箱验证码
        FIND_PASSWORD("2"),

        //3 绑定邮箱验证码
        BIND_EMAIL("3"),

        //4 注销通道验证码
        CANCEL_USER("4"),

        //5 实名制邮箱验证
        REAL_NAME("5"),

        //未知
        UK("-1");

        EmailSendType(String code) {
            this.code = code;
        }
        /**
         * Maps "1" to "5" to their constants and any other value, null included, to UK. It is an
         * instance method, so it is called on an existing constant; for example, UK.obtain("2")
         * returns FIND_PASSWORD.
         */
        public EmailSendType obtain(String type) {
            EmailSendType emailSendType = EmailSendType.UK;
            if("1".equals(type)) {
                emailSendType = EmailSendType.REGISTER_EMAIL;
            } else if ("2".equals(type)) {
                emailSendType = EmailSendType.FIND_PASSWORD;
            } else if ("3".equals(type)) {
                emailSendType = EmailSendType.BIND_EMAIL;
            } else if ("4".equals(type)) {
                emailSendType = EmailSendType.CANCEL_USER;
            } else if ("5".equals(type)) {
                emailSendType = EmailSendType.REAL_NAME;
            }
            return emailSendType;
        }
        private final String code;
        public String value(){
            return code;
        }
    }


    @KeepNotProguard
    public interface ISendEmailCallback {
        void onSuccess(String data);
        void onFailed(String error_des);
    }

}
