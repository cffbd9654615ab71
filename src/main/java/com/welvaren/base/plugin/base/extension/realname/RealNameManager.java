/*
 * Runs the real-name verification flow through one shared instance, which holds the parsed config
 * and a retry counter. loadConfig must run first: until then config is null, and checkRealName and
 * showRealNameUi only log, with showRealNameUi also reporting code 1 to the listener.
 * checkRealName uses the user's new-user flag and the configured scope to decide whether to open
 * the verification UI. showRealNameUi picks either a web view, after probing its URL with a GET,
 * or a native activity. After a web submit, the flow queries the status endpoint with a bearer
 * token, then posts to the verified-check API, and a failed check reopens the UI through
 * retryVerification. Listeners receive 0 for success, 1 for errors and 2 for user cancel.
 */
package com.welvaren.base.plugin.base.extension.realname;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import org.json.JSONObject;

public class RealNameManager {
    /**
     * Created by getInstance on first use and stays null before that.
     */
    private static RealNameManager instance;
    /**
     * Null until loadConfig runs. Each public entry point checks it before reading any field.
     */
    private RealNameConfig config;
    /**
     * Compared against retryCount in retryVerification, so the reset branch there is reached only
     * after Integer.MAX_VALUE consecutive failed web verifications.
     */
    private final int maxRetryCount = Integer.MAX_VALUE;
    /**
     * Counts failed web verifications. It is reset to 0 on success, on each terminal error path
     * and on reaching the limit, but not when the user cancels.
     */
    private int retryCount = 0;

    private RealNameManager() {
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Decides whether to force verification. New users are always sent to the UI when enabled, and
     * old users are exempt when scope is "newly". Otherwise the FunTap or Travellet rules apply.
     */
    public void checkRealName(Context context) {
        if (this.config == null) {
            Ut.logBaseI("RealName", "配置信息为空，不开启实名制");
            return;
        }

        if (config.isEnabled()) {
            Ut.logBaseI("RealName", "url：" + this.config.getCheckUrl());
            // The token value itself is never logged; only "***" shows that one is present.
            Ut.logBaseI("RealName", "token:" + (Ut.isStringEmpty(this.config.getToken()) ? "" : "***"));
            Ut.logBaseI("RealName", "scope:" + this.config.getScope());
            if (!Ut.isStringEmpty(this.config.getLocation())) {
                Ut.logBaseI("RealName", "location:" + this.config.getLocation());
            }
            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_enable", "");
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            // equalsIgnoreCase with a null argument returns false, so a missing isNewUser value
            // falls through to the old-user branches.
            if ("1".equalsIgnoreCase(userInfo.isNewUser)) {
                Ut.logBaseI("RealName", "新用户，需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_new_user_required", "");
                this.startVerification(context);
            } else if ("newly".equalsIgnoreCase(this.config.getScope())) {
                Ut.logBaseI("RealName", "scope=newly，老用户无需实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_exempted", "");
            } else {
                Ut.logBaseI("RealName", "scope= " + this.config
                        .getScope() + "，老用户需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_required", "");
                // If neither isFunTap nor isTravellet holds, an old user in scope gets only the
                // log event and no verification.
                if (this.config.isFunTap()) {
                    // Only onVerifyFailed opens the UI. A status-query exception is logged and
                    // treated as no block, so network trouble does not force verification.
                    this.queryRealNameStatus(this.config.getCheckUrl(), this.config.getToken(), new RealNameManager.RealNameStatusCallback() {
                        @Override
                        public void onVerifySuccess(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_succ", "");
                        }

                        @Override
                        public void onVerifyFailed(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_failed", "");
                            RealNameManager.this.startVerification(context);
                        }

                        @Override
                        public void onVerifyException(String msg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_exception", "");
                        }
                    });
                } else if (this.config.isTravellet()) {
                    // Travellet relies on the realName flag already present in the local user
                    // info, with no network call.
                    if (userInfo.isRealName()) {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_succ", "");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_failed", "");
                        this.startVerification(context);
                    }
                }
            }
        } else {
            // The disabled branch records scope and location in the event so the reason for
            // skipping can be seen.
            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_disable", "scope:" + this.config.getScope() + ", location:" + this.config.getLocation());
            Ut.logBaseI("RealName", "不需要开启实名制");
        }

    }

    /**
     * listener may be null, and every callback site checks for that. Codes are 1 for missing
     * config or URLs and failures, and 2 for cancel. canCancel is passed through to the UI.
     */
    public void showRealNameUi(Context context, boolean canCancel, SsjjHaiWaiListener listener) {
        if (this.config == null) {
            Ut.logBaseI("RealName", "实名制配置信息为空，不开启实名制");
            if (listener != null) {
                listener.onCallback(1, "Real name config is empty", null);
            }

        } else {
            // Any config that is not FunTap goes to the native UI, whether or not isTravellet is
            // set.
            if (this.config.isFunTap()) {
                // FunTap needs both the page URL and the check URL, because the status query after
                // submit uses getCheckUrl.
                if (Ut.isStringEmpty(this.config.getUrl())) {
                    Ut.logBaseI("RealName", "实名制链接为空，不开启实名制");
                    if (listener != null) {
                        listener.onCallback(1, "Real name url is empty", null);
                    }
                    return;
                }

                if (Ut.isStringEmpty(this.config.getCheckUrl())) {
                    Ut.logBaseI("RealName", "实名制检查链接为空，不开启实名制");
                    if (listener != null) {
                        listener.onCallback(1, "Real name check url is empty", null);
                    }
                    return;
                }

                Ut.logBaseI("RealName", "打开funTap实名制界面, cancelable=" + canCancel);
                this.openRealNameWebView(context, this.config.getUrl(), canCancel, listener);
            } else {
                Ut.logBaseI("RealName", "打开Travellet实名制界面, cancelable=" + canCancel);
                this.showNativeRealNameUi(context, canCancel, listener);
            }

        }
    }

    /**
     * If parse returns null, an empty RealNameConfig replaces it, so config is never null after
     * this call.
     */
    public void loadConfig(JSONObject options) {
        this.config = new RealNameConfig().parse(options);
        if (this.config == null) {
            this.config = new RealNameConfig();
        }

    }

    /**
     * Opens a non-cancelable UI with no listener, so the outcome is reported to no caller. Retries
     * started from this path also carry the null listener.
     */
    public void startVerification(Context context) {
        this.showRealNameUi(context, false, null);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    private void showNativeRealNameUi(final Context context, boolean canCancel, final SsjjHaiWaiListener listener) {
        RealNameActivity.open((Activity)context, canCancel, new RealNameActivity.RealNameListener() {
            @Override
            public void onFinish() {
                Ut.logBaseI("RealName", "实名制成功");
                // Native success clears the web retry counter as well.
                RealNameManager.this.retryCount = 0;
                if (listener != null) {
                    listener.onCallback(0, "Real name verification successful", null);
                }

            }

            @Override
            public void onCancel() {
                Ut.logBaseI("RealName", "用户取消实名制");
                if (listener != null) {
                    listener.onCallback(2, "Real name verification canceled", null);
                }

            }
        });
    }

    /**
     * Sends a GET to the page URL first, following redirects and without common params. The web
     * view opens only if that response succeeds. Every failure path here resets retryCount and
     * reports code 1.
     */
    private void openRealNameWebView(final Context context, final String url, final boolean canCancel, final SsjjHaiWaiListener listener) {
        Ut.logBaseI("实名制链接：" + url);
        HttpRequest request = (new HttpRequest.Builder()).url(url).method(HttpRequest.HttpMethod.GET).followRedirects(true).withCommonParams(false).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {

                if (response.isSuccess()) {
                    Ut.logBaseI("实名制链接请求成功，打开webview");
                    RealNameWebViewActivity.open((Activity)context, url, "2", canCancel, new RealNameWebViewActivity.IRealNameWebViewListener() {
                        @Override
                        public void onRealNameFinish() {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_submit", "");
                            RealNameManager.this.queryRealNameStatus(RealNameManager.this.config.getCheckUrl(), RealNameManager.this.config.getToken(), new RealNameManager.RealNameStatusCallback() {
                                @Override
                                public void onVerifySuccess(String msg) {
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_succ_after_submit", "");
                                    RealNameManager.this.submitRealName(new RealNameManager.RealNameSubmitCallback() {
                                        @Override
                                        public void onSubmitSuccess(String msg) {
                                            Ut.logBaseI("RealName", "实名制成功");
                                            RealNameManager.this.retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_succ_after_submit", "");
                                            if (listener != null) {
                                                listener.onCallback(0, "Real name verification successful", null);
                                            }

                                        }

                                        @Override
                                        public void onSubmitFailed(String msg) {
                                            Ut.logBaseI("RealName", "实名制失败，重新实名制");
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_failed_after_submit", "");
                                            // Reopens the non-cancelable UI with the same
                                            // listener, so that listener still gets the final
                                            // result of the retried attempt.
                                            RealNameManager.this.retryVerification(context, listener);
                                        }

                                        @Override
                                        public void onSubmitException(String msg) {
                                            // A submit error or server failure is reported to the
                                            // listener as success (code 0), so backend trouble
                                            // does not block the user.
                                            Ut.logBaseI("RealName", "实名制异常，按成功处理, msg: " + msg);
                                            RealNameManager.this.retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_verify_exception_after_submit", msg);
                                            if (listener != null) {
                                                listener.onCallback(0, "Real name verification successful", null);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onVerifyFailed(String msg) {
                                    Ut.logBaseI("RealName", "未实名制，重新实名制");
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_failed_after_submit", "");
                                    RealNameManager.this.retryVerification(context, listener);
                                }

                                @Override
                                public void onVerifyException(String msg) {
                                    // Unlike onVerifyFailed, a query exception ends the flow with
                                    // code 1 instead of retrying.
                                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_ft_verify_exception_after_submit", "");
                                    RealNameManager.this.retryCount = 0;
                                    if (listener != null) {
                                        listener.onCallback(1, "Real name status query failed", null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onRealNameTimeOut() {
                            RealNameManager.this.retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载超时");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_timeout", "");
                            if (listener != null) {
                                listener.onCallback(1, "Real name webview load timeout", null);
                            }

                        }

                        @Override
                        public void onRealNameCancel() {
                            Ut.logBaseI("RealName", "用户取消实名制");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_close", "user cancel");
                            if (listener != null) {
                                listener.onCallback(2, "Real name verification canceled", null);
                            }

                        }

                        @Override
                        public void onRealNameLoadError() {
                            RealNameManager.this.retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "");
                            if (listener != null) {
                                listener.onCallback(1, "Real name webview load failed", null);
                            }

                        }
                    });
                } else {
                    // An unsuccessful probe response ends the flow before any web view opens, and
                    // the body is logged for diagnosis.
                    RealNameManager.this.retryCount = 0;
                    Ut.logBaseI("实名制链接请求失败, code" + response.getCode() + ", msg:" + response.getBody());
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + response.getCode() + ", msg:" + response.getBody());
                    if (listener != null) {
                        listener.onCallback(1, "Real name url request failed", null);
                    }

                }
            }

            @Override
            public void onFailure(HttpError error) {
                RealNameManager.this.retryCount = 0;
                Ut.logBaseI("实名制链接请求失败，code" + error.getCode() + "msg:" + error.getMessage());
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_view_open_exception", "code " + error.getCode() + ", msg:" + error.getMessage());
                if (listener != null) {
                    listener.onCallback(1, "Real name url request failed", null);
                }

            }
        });
    }

    /**
     * Posts the common request headers and params to the verified-check API. When the rns_status
     * field is missing it defaults to "yes", so only an exact "no" counts as failure. For example,
     * {"rns_status":"no"} leads to onSubmitFailed, and {} leads to onSubmitSuccess.
     */
    private void submitRealName(final RealNameSubmitCallback callback) {
        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = (new HttpRequest.Builder()).method(HttpRequest.HttpMethod.POST).url(ApiUrls.sRealNameVerifiedCheckUrl).headers(requestParams.getHeaders()).params(requestParams.getParams()).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // The parser decodes the body and calls onSuccess with the data. onSuccess casts
                // that data to JSONObject and hands it to handleResult.
                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {
                    public void handleResult(JSONObject json) {
                        String rnsStatus = Ut.getJsonString(json, "rns_status", "yes");
                        if ("no".equals(rnsStatus)) {
                            Ut.logBaseI("RealName", "开启严格校验，没有验证通过，需重新验证");
                            if (callback != null) {
                                callback.onSubmitFailed("重新验证");
                            }
                        } else {
                            Ut.logBaseI("RealName", "验证通过");
                            if (callback != null) {
                                callback.onSubmitSuccess("验证成功");
                            }
                        }

                    }

                    @Override
                    public void onException(Exception ex) {
                        Ut.logBaseException("RealName", ex);
                        if (callback != null) {
                            callback.onSubmitException(ex.getMessage());
                        }

                    }

                    @Override
                    public void onFailed(String msg, JSONObject json) {
                        Ut.logBaseI("RealName", "验证报错：" + msg);
                        if (callback != null) {
                            callback.onSubmitException(msg);
                        }

                    }

                    @Override
                    public void onSuccess(Object data) {
                        this.handleResult((JSONObject)data);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("RealName", "realNameSubmit 请求失败：" + error.getCode() + ", msg:" + error.getMessage());
                if (callback != null) {
                    callback.onSubmitException("code: " + error.getCode() + ", msg: " + error.getMessage());
                }

            }
        });
    }

    /**
     * With an empty url no request is sent and the callback is never called, so the caller's flow
     * stops silently. The token is sent even when empty, as "Bearer " alone.
     */
    private void queryRealNameStatus(String url, String token, final RealNameStatusCallback callback) {
        if (!Ut.isStringEmpty(url)) {
            HttpRequest request = (new HttpRequest.Builder()).method(HttpRequest.HttpMethod.GET).addHeader("Authorization", "Bearer " + token).url(url).withCommonParams(false).build();
            HttpHelper.getInstance().execute(request, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse2 response) {

                    if (response.isSuccess()) {
                        try {
                            // Malformed JSON throws here and is caught below as onVerifyException.
                            // For example, {"data":{"is_complete":1}} gives success,
                            // {"data":{"is_complete":0}} or no is_complete gives failed, and a
                            // body without "data" gives exception.
                            JSONObject resultJson = new JSONObject(response.getBody());
                            JSONObject jsonObject = Ut.getJsonObject(resultJson, "data");
                            if (jsonObject != null) {
                                // Only the value 1 counts as verified, and a missing field
                                // defaults to 0, which means not verified.
                                int isComplete = Ut.getJsonInt(jsonObject, "is_complete", 0);
                                if (1 == isComplete) {
                                    Ut.logBaseI("实名制成功");
                                    if (callback != null) {
                                        callback.onVerifySuccess("实名制成功");
                                    }
                                } else {
                                    Ut.logBaseI("");
                                    if (callback != null) {
                                        callback.onVerifyFailed("没有实名制");
                                    }
                                }
                            } else {
                                Ut.logBaseI("data is null");
                                if (callback != null) {
                                    callback.onVerifyException("实名制解析失败：data is null");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Ut.logBaseI("实名制信息解析失败");
                            if (callback != null) {
                                callback.onVerifyException("实名制解析失败");
                            }
                        }
                    } else {
                        Ut.logBaseI("实名验证失败");
                        if (callback != null) {
                            callback.onVerifyException("实名制失败");
                        }
                    }

                }

                @Override
                public void onFailure(HttpError error) {
                    Ut.logBaseI("实名制状态接口请求失败, code" + error.getCode() + ", msg:" + error.getMessage());
                    if (callback != null) {
                        callback.onVerifyException("实名制请求异常");
                    }

                }
            });
        }
    }

    /**
     * Increments before comparing. For example, count 0 becomes 1, and since 1 < MAX_VALUE the UI
     * reopens with canCancel false. Only when the count reaches MAX_VALUE is it reset to 0, and
     * then nothing is shown and the listener is not called.
     */
    private void retryVerification(Context context, SsjjHaiWaiListener listener) {
        ++this.retryCount;
        if (this.retryCount < this.maxRetryCount) {
            this.showRealNameUi(context, false, listener);
        } else {
            this.retryCount = 0;
        }

    }

    /**
     * Returns the literal string "false" before loadConfig. After loadConfig it returns whatever
     * status the config parsed.
     */
    public String getRealNameStatus() {
        return this.config != null ? this.config.getStatus() : "false";
    }

    /**
     * Three outcomes of queryRealNameStatus: is_complete is 1, is_complete is something else, or
     * the request or parse failed.
     */
    interface RealNameStatusCallback {
        void onVerifySuccess(String msgs);

        void onVerifyFailed(String msgs);

        void onVerifyException(String msgs);
    }

    /**
     * Three outcomes of submitRealName: rns_status is not "no", rns_status is "no", or the server
     * failed, transport failed or the result could not be parsed.
     */
    interface RealNameSubmitCallback {
        void onSubmitSuccess(String msgs);

        void onSubmitFailed(String msgs);

        void onSubmitException(String msgs);
    }
}
