/*
 * Handles a login by an account whose deletion is pending. A dialog lets the user either stop or
 * keep logging in; keeping on posts a revoke-cancellation request that uses the user id as an
 * OAuth token. The request result comes back through the private CancelCallback, which shows a
 * one-button notice, and that notice's confirm click finally tells the CancelLoginListener to
 * continue or cancel. All dialogs are built on the given context, which has to be an Activity.
 */
package com.welvaren.base.plugin.base.login.cancel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

public class CancelAccountHelper {

    /**
     * Internal result channel between revokeCancellation and the dialog code; a failure carries a
     * message ready for display.
     */
    private static interface CancelCallback {
        void onRevokeSuccess();

        void onRevokeFailed(String msg);
    }

    /**
     * Outcome reported to the caller: continue with the login or abandon it.
     */
    public static interface CancelLoginListener {
        void onCancelLogin();

        void onContinueLogin();
    }

    public static void showCancelDialog(final Context context, String msg, final String uid, final CancelLoginListener listener) {

        // Without a listener nothing could receive the outcome, so no dialog is shown.
        if (listener == null) {
            return;
        }

        // With no context a dialog cannot be built, so the login is treated as cancelled.
        if (context == null) {
            listener.onCancelLogin();
            return;
        }

        // The context is cast to Activity here and in the follow-up notices, so any other Context
        // type fails with ClassCastException.
        CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE,(Activity) context,
                BaseLanguageUtils.getValue("提示"), msg,
                BaseLanguageUtils.getValue("繼續登入"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Continuing does not resume login directly: it first asks the server to
                        // revoke the pending deletion, and continues only after that succeeds and
                        // the user confirms the notice.
                        revokeCancellation(context, uid, new CancelCallback() {
                            @Override
                            public void onRevokeSuccess() {
                                Ut.logBaseI("取消注销账号成功，重新进行登录");
                                showSimpleDialog((Activity) context, BaseLanguageUtils.getValue("註銷申請已取消，請重新登入"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onContinueLogin();
                                    }
                                });
                            }

                            @Override
                            public void onRevokeFailed(String msg) {
                                Ut.logBaseI("取消注销账号失败：" + msg);
                                // The message shown comes from revokeCancellation: a parameter,
                                // request or parse error text, or the server's own failure
                                // message.
                                showSimpleDialog((Activity) context, msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onCancelLogin();
                                    }
                                });
                            }
                        });
                    }
                },
                BaseLanguageUtils.getValue("取消登入"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCancelLogin();
                    }
                }).show();
    }

    private static void showSimpleDialog(Activity context, String msg, View.OnClickListener listener) {
        CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_THREE, context,
                BaseLanguageUtils.getValue("提示"), msg,
                BaseLanguageUtils.getValue("確認"), listener,null, null).show();
    }


    private static void revokeCancellation(final Context context, final String uid, final CancelCallback callback) {
        // Without a callback the result could not be delivered, so only an error is logged.
        if (callback == null) {
            Ut.logBaseE("注销账号请求参数错误");
            return;
        }
        // An empty uid or missing context fails at once, before any network call, with a localized
        // parameter error.
        if (context == null || Ut.isStringEmpty(uid)) {
            callback.onRevokeFailed(BaseLanguageUtils.getValue("參數錯誤"));
            return;
        }

        //获取参数基本信息
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);

        // Common headers and params go in first; the uid is then sent as an OAuth Authorization
        // header, so that value is what authenticates this request.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sRevokeCancelUserUrl)
                .headers(params.getHeaders())
                .addHeader("Authorization", "OAuth " + uid)
                .params(params.getParams())
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onFailure(HttpError httpError) {
                callback.onRevokeFailed(BaseLanguageUtils.getValue("請求失敗，請重試"));
            }

            @Override
            public void onSuccess(HttpResponse2 response) {
                // When the response object is null, neither callback method runs, so no notice
                // appears and the listener is not called.
                if (response != null) {

                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The parsed payload is cast to String and passed on, but onRevoked
                            // ignores it; any successful parse counts as revoked.
                            onRevoked((String) o);
                        }

                        public void onRevoked(String msg) {
                            callback.onRevokeSuccess();
                        }

                        @Override
                        public void onFailed(String msg, JSONObject detail) {
                            callback.onRevokeFailed(msg);
                        }

                        @Override
                        public void onException(Exception e) {
                            // A parse exception becomes a generic retry message rather than the
                            // exception text.
                            callback.onRevokeFailed(BaseLanguageUtils.getValue("解析失敗，請重試"));
                        }
                    });
                }
            }
        });
    }
}
