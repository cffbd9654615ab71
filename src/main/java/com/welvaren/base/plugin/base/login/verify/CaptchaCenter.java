/*
 * Runs the human verification step of login. showHWCaptcha first asks the server through
 * isShowCaptcha whether a second check is needed, and only on a "yes" answer calls showHwCaptcha2.
 * That method sends a signed, encrypted GET and, when the response succeeds, passes a page URL to
 * showHWCaptchaImpl, which shows it in CustomCaptchaDialog through CaptchaManager. Each failure or
 * "no" on the way to the dialog ends in onNoVerify with type "3", so the caller goes on without a
 * check. getImageVerityPic is a separate image-code path that reports type "0". One shared
 * instance comes from an enum holder, and its fields are overwritten on each call.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.content.Context;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.BgpManager;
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

import java.util.Locale;

import org.json.JSONObject;

/**
 * 人机验证相关逻辑
 */
@KeepNotProguard
public class CaptchaCenter {

    public static final String VERIFY_TYPE_SDK = "0";
    public static final String VERIFY_TYPE_FENG_KONG = "1";
    public static final String VERITY_TYPE_NO_VERIFY = "3";
    /**
     * Static and shared by every call. It starts as "1", and showHWCaptchaImpl sets it to "1"
     * again. showHWCaptcha passes it to onLoadErr when context is null.
     */
    private static String verifyType = VERIFY_TYPE_FENG_KONG;

    /**
     * Written by showHwCaptcha2 before its request is sent, and read again inside that request's
     * callback when the captcha is shown.
     */
    private String captchaId = "";

    /**
     * Kept as a field so the helper stays referenced while its image loads; each getImageVerityPic
     * call replaces it.
     */
    private ImageVerifyHelper imageVerify;

    /**
     * Enum-holder singleton: the JVM initializes INSTANCE once, on the first getInstance call, so
     * every caller gets the same CaptchaCenter.
     */
    private static enum SingletonHolder {
        INSTANCE;
        private CaptchaCenter center;

        SingletonHolder(){
            center = new CaptchaCenter();
        }

        public CaptchaCenter getCenter(){
            return center;
        }
    }

    private CaptchaCenter() {
    }

    public static CaptchaCenter getInstance(){
        return SingletonHolder.INSTANCE.getCenter();
    }

    private String captchaUrl = "https://captcha.game.example/fnw/captcha/show?id=YOUR_CAPTCHA_ID&uid=0&mj=1&role_name=player&role_id=0&server_id=0&fn_did=0&mno=carrier&pid=1&client_id=YOUR_CLIENT_ID&screen=1600*900&nm=WIFI&did=0&cid=0&platform=android_cn&rid=0&oid=0&device_name=device&os_version=7.1.2&aid=0&uid=0";

    /**
     * 人机验证结果回调
     */
    @KeepNotProguard
    public interface IHWCaptchaResultListener {
        /**
         * 回调------------验证成功
         *
         * @param verifyType     验证类型  0：sdk验证  1：风控验证
         */
        void onVerifySuc(String verifyType, String verifyId, String verifyTimes, String level, String failLimitTips, String glid);
        /**
         * 回调------------验证失败
         *
         * @param verifyType 验证类型 0：sdk图形验证 1：风控验证
         * @param verifyTimes 当前危险验证的次数
         * @param paramJson   接口返回字符串内容
         */
        void onVerifyFail(String verifyType, String verifyTimes, String paramJson);

        /**
         * 回调------------不需要验证
         *
         * @param verifyType 验证类型 0：sdk图形验证 1：风控验证 3：不需要验证
         */
        void onNoVerify(String verifyType);

        /**
         * 回调------------验证码加载失败
         *
         * @param verifyType 验证类型 0：sdk图形验证 1：风控验证 3：不需要验证
         */
        void onLoadErr(String verifyType);
        /**
         * 回调------------取消验证
         *
         * @param verifyType 验证类型 0：sdk图形验证 1：风控验证 3：不需要验证
         */
        void onVerifyCancel(String verifyType);
    }

    /**
     * 显示人机验证，这里只做 显示的控制，将逻辑交给 CaptchaManager 去处理
     */
    private void showHWCaptchaImpl(final Context context, String captchaUrl, String captchaId, final IHWCaptchaResultListener listener) {
        Ut.logBaseI("43_captcha","captchaUrl:" + captchaUrl);
        verifyType = VERIFY_TYPE_FENG_KONG;

        CaptchaParam captchaParam = new CaptchaParam();
        captchaParam.captchaId = captchaId;
        // The page URL goes through BgpManager.transformBgpUrl before it is given to
        // CaptchaManager.
        captchaParam.url = BgpManager.transformBgpUrl(captchaUrl);
        /* 是否显示关闭按钮 */
        captchaParam.showCloseBtn = true;
        /** 验证成功后 是否自动关闭 Dialog */
        captchaParam.autoClose = true;

        /** 加载网页的超时时间 */
        captchaParam.reLoadTime = 5 * 1000;

        /** 最多加载次数 */
        captchaParam.allLoadCount = 3;

        /** 使用自定义的 Dialog 显示 */
        CaptchaManager.getInstance().setCustomerDialog(new CustomCaptchaDialog());

        // Each CaptchaManager outcome is forwarded to the caller's listener tagged as type "1".
        // Failure, load-error and non-zero success results are also sent to ReportManager, with
        // codes 103029, 203030 and 203031 respectively.
        CaptchaManager.getInstance().showCaptcha(context, captchaParam, new CaptchaResultListener() {
            /** 验证成功回调，code 不为 0 时走保底逻辑 */
            @Override
            public void onVerifySucc(int type, String data, String verifyType, String verifyGuid, String verifyTimes) {
                Ut.logBaseI("验证成功code:" + type);
                // Only type 0 counts as success. onVerifySuc receives "1", "", data, the manager's
                // verifyType, verifyGuid and verifyTimes, in that positional order. Any other type
                // is reported and handed to onVerifyFail.
                if(type == 0) {
                    //安全风险验证
                    listener.onVerifySuc(VERIFY_TYPE_FENG_KONG, "", data, verifyType, verifyGuid, verifyTimes);
                } else {
                    Ut.logBaseI("验证过程有问题，走保底逻辑");
                    ReportManager.getInstance().reportError(203031,"");
                    if(listener != null) {
                        listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, verifyGuid, verifyTimes);
                    }
                }
            }

            /** 验证失败回调 */
            @Override
            public void onVerifyFail(int code, String verifyTimes, String paramJson) {
                Ut.logBaseI("验证失败");
                ReportManager.getInstance().reportError(103029,"code:" + code + ",verifyTimes:" + verifyTimes + ",paramJson:" + paramJson);
                listener.onVerifyFail(VERIFY_TYPE_FENG_KONG, verifyTimes, paramJson);
            }

            /** 验证页面加载出错回调，走保底逻辑 */
            @Override
            public void onLoadErr() {
                Ut.logBaseI("验证码加载失败，走保底逻辑");
                ReportManager.getInstance().reportError(203030,"");
                if(listener != null) {
                    listener.onLoadErr(VERIFY_TYPE_FENG_KONG);
                }
            }

            /** 验证关闭回调 */
            @Override
            public void onVerifyCancel() {
                Ut.logBaseI("验证取消");
                listener.onVerifyCancel(VERIFY_TYPE_FENG_KONG);
            }
        });
    }

    /**
     * 请求验证码地址，成功后显示人机验证
     */
    private void showHwCaptcha2(final Context context, final IHWCaptchaResultListener listener) {

        // Kept final so the callback builds the page URL from the same base that the request used.
        final String showCaptchaUrl = ApiUrls.sShowCaptchaUrl;
        // The captcha id comes from the manifest meta-data key, with the literal placeholder used
        // when the key is absent.
        captchaId = Ut.getMetaDataString(context, "com.welvaren.captcha.id", "YOUR_CAPTCHA_ID");
        RequestParams commonHttpRequestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("",
                false, true);
        // The SDK language is mapped first and then upper-cased with Locale.ROOT, so the result
        // does not depend on the device locale. For example, "zh_tw" becomes "zh-tw" and then
        // "ZH-TW". A null tag sends an empty lang value.
        String languageTag = transSdkLanguageToInternational(Language.getCurrentLanguage());
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.GET)
                .url(showCaptchaUrl)
                .headers(commonHttpRequestInfo.getHeaders())
                .params(commonHttpRequestInfo.getParams())
                .addParam("mj", "0")
                .addParam("id", captchaId)
                .addParam("errout", "3")
                .addParam("os_version", Ut.getOsVersion() + "")
                .addParam("timeout", "2500")
                .addParam("uid", SdkManager.getInstance().getUserInfo().suid)
                .addParam("pid", AppInfo.getInstance().getFnPid())
                .addParam("lang", languageTag != null ? languageTag.toUpperCase(Locale.ROOT) : "")
                .addParam("new_plat", "1")
                .sign(true)
                .setEncrypt(true)
                .build();
        // On a successful response, the page URL is the same base URL, then "?", then Ut.encodeUrl
        // applied to this request. A non-success response or a transport failure calls
        // onNoVerify("3"), and only the transport failure is reported (103027).
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (response.isSuccess()) {
                    String captchaUrl = showCaptchaUrl + "?" + Ut.encodeUrl(request);
                    showHWCaptchaImpl(context, captchaUrl, captchaId, listener);
                } else {
                    listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onNoVerify(VERITY_TYPE_NO_VERIFY);
                ReportManager.getInstance().reportError(103027, error.getMessage(), request);
            }
        });
    }



    /**
     * 把 sdk 的语言标识转换为国际语言标识
     *
     * <pre>
     *     zh-cn 简体
     *     zh-tw 繁体
     *     ja 日文
     * </pre>
     */
    public static String transSdkLanguageToInternational(String language) {
        // Three case-insensitive mappings: "jp" becomes "ja", "zh_tw" becomes "zh-tw", and "zh_cn"
        // becomes "zh-cn". The literals are distinct, so at most one branch matches. Any other
        // value, including null, is returned unchanged, because equalsIgnoreCase(null) is false.
        String mLang = language;
        if ("jp".equalsIgnoreCase(language)) {
            mLang = "ja";
        }
        if ("zh_tw".equalsIgnoreCase(language)) {
            mLang = "zh-tw";
        }
        if ("zh_cn".equalsIgnoreCase(language)) {
            mLang = "zh-cn";
        }

        return mLang;
    }


    /**
     * 获取图形验证码
     * @param context
     * @param listener
     */
    public void getImageVerityPic(Context context, final IHWCaptchaResultListener listener){
        // With a null context this returns without calling the listener at all, unlike
        // showHWCaptcha, which reports onLoadErr.
        if(context == null) {
            return;
        }

        this.imageVerify = new ImageVerifyHelper(context);
        this.imageVerify.setListener(new ImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onCancel() {
                Ut.logBaseI("图形验证码取消");
                listener.onVerifyCancel("0");

            }

            @Override
            public void onInput(String verifyCode, String verifyGuid) {
                Ut.logBaseI("输入验证码为：" + verifyCode);
                // The typed code goes into the verifyId slot and the guid into the verifyTimes
                // slot, with type "0" and a null glid.
                listener.onVerifySuc("0", verifyCode, verifyGuid, "", "", null);
            }

            @Override
            public void onLoadFailed(boolean isRefresh) {
                //true 表示刷新图片失败，false 表示获取验证码失败后直接通过，不用验证
                if(!isRefresh) {
                    // A failed first load lets the user through with onNoVerify("3") and reports
                    // 103032. A failed refresh only reports 103033 and does not call the listener.
                    Ut.logBaseI("图形获取验证码失败，直接通过，不用验证");
                    //走保底策略
                    listener.onNoVerify("3");
                    ReportManager.getInstance().reportError(103032,"");
                } else {
                    Ut.logBaseI("图形获取验证码刷新失败");
                    ReportManager.getInstance().reportError(103033,"");
                }
            }
        });
        this.imageVerify.loadImage(false);
    }
    /**
     * Asks the server whether a second verification is needed. Only a parsed data value of "yes"
     * (any case) leads to onShowSecondCaptcha. A transport failure, a non-success or null
     * response, a parse exception and a failed result all lead to onSkipSecondCaptcha. A null
     * listener is allowed on every path.
     */
    public void isShowCaptcha(String userName, String type, final SecondCaptchaListener listener) {

        userName = ParamEncoder.encode(userName);
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sIsShowGraphicsUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .addParam("type", type)
                .build();
        // The encoded user name is put straight into the built request's header map, and only when
        // it is non-empty after encoding.
        if(Ut.isStringEmpty(userName) == false) {
            request.getHeaders().put("user_name", userName);
        }
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError error) {
                if(listener != null) {
                    listener.onSkipSecondCaptcha();
                }
                ReportManager.getInstance().reportError(103026, error.getMessage());
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                if(response != null && response.isSuccess()) {
                    // handleResult is a plain method of this anonymous callback. onSuccess casts
                    // the parsed data to String and passes it in.
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
                        public void handleResult(String data) {
                            //yes  需要验证， 其他不需要验证
                            if("yes".equalsIgnoreCase(data)) {
                                if(listener != null) {
                                    listener.onShowSecondCaptcha();
                                }
                            } else {
                                Ut.logBaseE("无需获取二次验证码");
                                if(listener != null) {
                                    listener.onSkipSecondCaptcha();
                                }
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseException("43_captcha", e);
                            if(listener != null) {
                                listener.onSkipSecondCaptcha();
                            }
                        }

                        @Override
                        public void onFailed(String errMsg, JSONObject jsonObject) {
                            if(listener != null) {
                                listener.onSkipSecondCaptcha();
                            }
                        }

                        @Override
                        public void onSuccess(Object data) {
                            handleResult((String) data);
                        }
                    });
                } else {
                    if(listener != null) {
                        listener.onSkipSecondCaptcha();
                    }
                }

            }
        });
    }

    /**
     * 判断是否需要二次验证码
     */
    public interface SecondCaptchaListener {
        /** 显示人机验证 */
        void onShowSecondCaptcha();

        /** 不显示人机验证 */
        void onSkipSecondCaptcha();
    }

    /**
     * 先判断是否需要二次验证，需要时再显示人机验证
     *
     * @param context
     */
    public void showHWCaptcha(final Context context, String userName, String type,
                              final IHWCaptchaResultListener listener){
        // A null listener makes the call a no-op. A null context reports onLoadErr with the static
        // verifyType, which is "1" everywhere in this class.
        if(listener == null) {
            return;
        }
        if(context == null) {
            listener.onLoadErr(verifyType);
            return;
        }

        // The decision is asynchronous. "Yes" goes on to fetch and show the captcha, and any other
        // outcome completes at once through onNoVerify("3").
        isShowCaptcha(userName, type, new SecondCaptchaListener() {
            @Override
            public void onShowSecondCaptcha() {
                Ut.logBaseI("显示验二次证码");
                showHwCaptcha2(context, listener);
            }

            @Override
            public void onSkipSecondCaptcha() {
                Ut.logBaseI("不显示二次验证码");
                //走直接通过逻辑，不用显示验证码
                listener.onNoVerify("3");
            }
        });

    }
}
