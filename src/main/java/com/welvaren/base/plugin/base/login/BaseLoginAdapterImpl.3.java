package com.welvaren.base.plugin.base.login;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.cancel.CancelAccountHelper;
import com.welvaren.base.plugin.base.login.ui.LoadingWithSwitchView;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginView;
import com.welvaren.base.plugin.base.login.view.welback.WelBackLoginView;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.entity.HttpRequest;
import com.welvaren.utils.http.request.entity.HttpResponse2;
import com.welvaren.utils.http.request.error.HttpError;

import org.json.JSONObject;

/**
 * Login adapter: auto login with a stored token, binding a temporary account, cancelling an
 * account and changing a password, plus the dialog and view state these flows share.
 */
public class BaseLoginAdapterImpl extends BasePlugin {

    /**
     * Shared by all instances; 0 logs an auto login as a login request, any other value logs it as
     * a switch request.
     */
    private static volatile int sCurrentLoginType = 0;
	protected Dialog mDialog = null;
    protected Context mContext;
    protected AppInfo mAppInfo;
    protected int mCallType = 0;
    /**
     * When set, the visible auto-login flow drops the server response and leaves the view as it
     * is.
     */
    private boolean hasCancelAuto = false;//是否取消自动登入
    private FrameLayout mLayoutDialog = null;
    private LoadingWithSwitchView mViewAutoLogin = null;
    private long mLastClickBackTime = 0;
    protected boolean mIsAutoLogin = false;  // 是否自动登录

    /**
     * Replaced on each flow that opens the dialog, so only the most recent caller receives the
     * result.
     */
    protected volatile WelvarenDialogListener mWelvarenDialogListener;
    /**
     * Set to true only after a successful cancelUser.
     */
    private boolean mIsDeleteAccount = false; // 有没有进入过有用户删除账号
    private LoginView mViewLogin = null;
    private WelBackLoginView mViewWelBack = null;
    private LoginView mViewBindReg = null;
    protected ViewForgetPwd mViewforgotPwd = null;

    /**
     * @param context
     * @param autoUser 自动登入需要的user对象
     */
    public void autoLogin(final Context context, UserInfo autoUser, final boolean isShowView) {
        // Without a context nothing is logged or shown and no callback fires.
        if (context == null) {
            Ut.logBaseE("AutoLogin context is null");
            return;
        }
        // Logged before the user check, so a missing user still yields a start/fail pair of
        // events.
        ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_start", "");
        if (autoUser == null){
            Ut.toastCenterRoundRectMsg(context, "login failed");
            ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", "autoUser is null"));
            return;
        }
        final UserInfo user = autoUser;
        // The view opened here decides what every response path must close: the auto-login view is
        // closed with hideAuto(), the loading indicator with hideLoading().
        if (isShowView) {
            this.show();
            showAutoLoginView(context, "", user.username);
        } else {
        	showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        }
        mIsAutoLogin = true;
        if(sCurrentLoginType == 0) {

            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request",
                    "start auto login");
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request",
                    "start auto login");
        }

        // Logged with mContext, not the context passed in.
        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_start", "");

        RequestParams requestParams = mAppInfo.getCommonHttpRequestInfo("");

        final HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sAutoLoginUrl)
                .headers(requestParams.getHeaders())
                .header("Authorization", "OAuth " + autoUser.access_token)//通过添加Authorization头，注意OAuth后一定要加一个空格
                .params(requestParams.getParams())
                .build();

        HttpHelper.getClient(3).enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("BaseLoginAdapterImpl", "result success");

                // An HTML body is never parsed; it is reported as a data error and the user sees
                // the network toast.
                if(Ut.isHtml(response.getBody())) {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "result is html"));
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                    if (isShowView) {
                        // The user cancelled the auto login, so the response is ignored with no
                        // toast after this point and no view change.
                        if(hasCancelAuto) {
                            return;
                        }
                        hideAuto();
                        onFailAutoLogin(context, autoUser, isShowView, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    } else {
                        hideLoading();
                    }
                    return;
                }
                if (isShowView) {
                    if(hasCancelAuto) {
                        return;
                    }
                    // Closed before parsing, so the auto-login view is gone whatever the result.
                    hideAuto();
                    ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                            // A parse error goes through parseLoginResult with a null result
                            // before the failure view is shown.
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, jsonObject, null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getEventValue(ReportManager.getKV("code", ResultParser.getCode(results)), ReportManager.getKV("msg", message)));
                            // Server error codes: 3001 and 3002 reopen the login view and then
                            // show the replenish dialog, 206 offers account deletion, and every
                            // other code fails the auto login.
                            switch (ResultParser.getCode(results)) {
                                case "3001":
                                case "3002":
                                    if (mDialog != null) {
                                        BaseLoginAdapterImpl.this.show();
                                        showLoginView();
                                        // The email form is only shown for accounts that are
                                        // neither temporary nor third-party.
                                        if(!autoUser.isTempAccount() && !autoUser.isThirdAccount() && mViewLogin != null) {
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, message);
                                    break;
                                case "206"://账号可以删除
                                    // For 206 the server's oauth_token is passed on as the hash,
                                    // or an empty string when it is absent.
                                    String activateHash = Ut.getJsonString(results, "oauth_token", "");
                                    CancelAccountHelper.showCancelDialog(mContext, message, activateHash, new CancelAccountHelper.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                            // Cancelling fails the auto login with no user and an
                                            // empty message; continuing does nothing here.
                                            onFailAutoLogin(mContext, null, isShowView, "");
                                        }

                                        @Override
                                        public void onContinueLogin(){
                                        }
                                    });
                                    break;
                                // Same outcome as the default case but without an error report.
                                case "1001":
                                    onFailAutoLogin(context, autoUser, isShowView, message);
                                    break;
                                default:
                                    onFailAutoLogin(context, autoUser, isShowView, message);
                                    // Unrecognised codes are the only ones reported as errors
                                    // together with the request.
                                    ReportManager.getInstance().reportError(103001, message, request);
                                    break;
                            }
                        }
                    });
                } else {
                    // The loading indicator is closed before parsing, so it closes for every
                    // result.
                    hideLoading();
                    ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, jsonObject, null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getEventValue(ReportManager.getKV("code", ResultParser.getCode(results)), ReportManager.getKV("msg", message)));
                            switch (ResultParser.getCode(results)) {
                                case "3001":
                                case "3002":
                                    if (mDialog != null) {
                                        BaseLoginAdapterImpl.this.show();
                                        showLoginView();
                                        if(!autoUser.isTempAccount() && !autoUser.isThirdAccount() && mViewLogin != null) {
                                            mViewLogin.showEmailLogin();
                                        }
                                    }
                                    showReplenishDialog(context, message);
                                    break;
                                case "206"://账号可以删除
                                    String activateHash = Ut.getJsonString(results, "oauth_token", "");
                                    CancelAccountHelper.showCancelDialog(mContext, message, activateHash, new CancelAccountHelper.CancelLoginListener() {
                                        @Override
                                        public void onCancelLogin() {
                                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                            onFailAutoLogin(mContext, null, isShowView, "");
                                        }

                                        @Override
                                        public void onContinueLogin(){
                                        }
                                    });
                                    break;
                                case "1001":
                                    onFailAutoLogin(context, autoUser, true, message);
                                    break;
                                default:
                                    onFailAutoLogin(context, autoUser, true, message);
                                    ReportManager.getInstance().reportError(103001, message, request);
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpError error)
            {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
                Ut.logBaseE("BaseLoginAdapterImpl", "Auto Login failed");
                // HTTP 401 is reported as an expired token; any other code is reported with its
                // code and message.
                if (error.getCode() == 401) {
                    ReportManager.getInstance().reportError(103002, "token expired", request);
                } else {
                    ReportManager.getInstance().reportError(303003, error.getCode(), error.getMessage(), request);
                }

                if (isShowView) {
                    // A cancelled auto login also ignores network failures.
                    if(hasCancelAuto) {
                        return;
                    }
                    hideAuto();
                    onFailAutoLogin(context, autoUser, isShowView, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                } else {
                    hideLoading();//隐藏加载
                    onFailAutoLogin(context, autoUser, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }
            }
        });
    }

    /**
     *将快注册绑定为正式用户
     * @param context
     */
    @Override
    public void bindTmpAccount(final Context context, final SsjjHaiWaiListener listener) {
        Ut.logBaseI("BaseLoginAdapterImpl", "bindTmpAccount");

        // Only temporary accounts can be bound; any other account gets code 1 at once and no
        // dialog opens.
        if (!getUserInfo().isTempAccount()) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("該帳號非臨時帳號，無需綁定！"), null);
            }
            return;
        }

        this.mCallType = 3;

        // This listener is what the bind view reports to; setting it replaces any earlier dialog
        // listener.
        this.mWelvarenDialogListener = new WelvarenDialogListener() {

            @Override
            public void onWelvarenException(WelvarenException welvarenException) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onError(DialogError e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onComplete(Bundle values) {
                String username = values.getString("username");
                String timestamp = values.getString("timestamp");
                String suid = values.getString("suid");
                String suidSignStr = values.getString("suidSignStr");

                if (listener != null)
                {
                    // Completing the dialog is not enough: the bind counts as successful only if
                    // the current user is no longer temporary.
                    if (getUserInfo().isTempAccount()) {
                        listener.onCallback(1, "bind failure", null);
                    } else {
                        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
                        result.add("username", username);
                        result.add("timestamp", timestamp);
                        result.add("suid", suid);
                        result.add("suidSignStr", suidSignStr);
                        // Code 0 carries username, timestamp, suid and suidSignStr from the dialog
                        // result.
                        listener.onCallback(0, "bind success", result);
                        // Runs only after a successful bind with a listener present.
                        SdkManager.getInstance().updateUserInfoToAssistant();
                    }

                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }
        };
        // The dialog is shown before the bind view is placed in it.
        show();
        this.showBindTempAccountView();
    }

    /**
     * 注销当前登录的账号，成功后从本地账号列表中移除
     *
     * @param context the context of the app
     */
    @Override
    public void cancelUser(final Context context, final SsjjHaiWaiListener listener) {
        // A cancel request is only sent for a logged-in user.
        if (!isLogin()) {
            if (listener != null) {
                listener.onCallback(1, "Cancel user failed,please login first", null);
            }
        } else {
            CancelUserManager.requestCancelUser(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                    // Local cleanup happens only on code 0; other codes go straight to the
                    // listener.
                    if (code == 0) {
                        mIsDeleteAccount = true;

                        // 重置请求
                        setHasEmailUserList(false);
                        setHasAllUserList(false);

                        // 删除当前用户
                        UserAccountManager userAccountManager = getUserManager();

                        UserInfo currentUser = getUserInfo();
                        if (currentUser != null) {

                            //退出第三方登录
                            logoutThirdAccountByUserName(currentUser.username);

                            userAccountManager.removeAccount(currentUser);  // 此账号被删除

                            // 出来后判断当前用户账号是否为默认账号，是，清空
                            UserInfo defalutUser = userAccountManager.loadUserInfo(UserAccountManager.accountTypeNormal);
                            if (defalutUser != null) {
                                // The suid is turned into a string first, so the comparison works
                                // whatever its type, and it ignores case; a matching saved default
                                // account is cleared.
                                if(("" + currentUser.suid).equalsIgnoreCase(defalutUser.suid)) {
                                    userAccountManager.saveUserInfo((UserInfo) null, UserAccountManager.accountTypeNormal);
                                }
                            }
                        }
                    }
                    // The listener always gets the server's code, message and data, after any
                    // local cleanup.
                    if (listener != null) {
                        listener.onCallback(code, msg, data);
                    }
                }
            });
        }
    }

    /**
     * Parameter names differ from what is sent: newpass goes as verify_code, oldpass is encoded as
     * user_pwd, and account goes as authorizationCode.
     */
    public void cancelUserRequest(Context context,String oldpass,String newpass,String account,final SsjjHaiWaiListener listener) {
        // A null context returns without calling the listener.
        if (context == null) {
            return ;
        }
        RequestParams params = mAppInfo.getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sCancelUserUrl)
                .headers(params.getHeaders())
                .params(params.getParams())
                .build();
        // Each optional field is added only when not empty, after the request has been built,
        // through its parameter map.
        if (!Ut.isStringEmpty(newpass)){
            request.getParams().put("verify_code", newpass);
        }
        if (!Ut.isStringEmpty(oldpass)){
            request.getParams().put("user_pwd", ParamEncoder.encode(oldpass));
        }
        if (!Ut.isStringEmpty(account)){
            request.getParams().put("authorizationCode", account);
        }
        HttpHelper.getDefault().enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                Ut.logBaseI("BaseLoginAdapterImpl", "Cancel User 信息：" + response.getBody());
                // The body is parsed only for a successful response; any other response gives the
                // generic failure message.
                if (response.isSuccessful()) {
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {
                        @Override
                        public void onException(Exception e) {
                            if (listener != null) {
                                listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onSuccess(String message) {
                            if (listener != null) {
                                listener.onCallback(0, BaseLanguageUtils.getValue("注销成功！"), new SsjjHaiWaiParams());
                            }
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            if (listener != null) {
                                listener.onCallback(1, message, new SsjjHaiWaiParams());
                            }
                        }
                    });

                } else if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                }
            }

            @Override
            public void onFailure(HttpError error)
            {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });

    }


    /**
     * The request is sent encrypted; the name and both passwords are encoded, and the verify code
     * is sent as given.
     */
    public void changePassword(String accuntName, String passWord, String confirmPw, String verifyCode, final SsjjHaiWaiListener listener) {

        RequestParams requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sChangePasswordUrl)
                .encrypt(true)
                .headers(requestParams.getHeaders())
                .params(requestParams.getParams())
                .param("user_name", ParamEncoder.encode(accuntName))
                .param("user_pwd", ParamEncoder.encode(passWord))
                .param("confirm_user_pwd", ParamEncoder.encode(confirmPw))
                .param("verify_code", verifyCode)
                .build();
        HttpHelper.getDefault().enqueue(request, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {
                // Without a listener the response body is never parsed.
                if (listener != null) {
                    ResultParser.parseStringResult(response.getBody(), new ResultParser.ResultCallback<String>() {

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = " + e.getMessage());
                            listener.onCallback(1, "password change failed:" + e.getMessage(), null);
                        }

                        @Override
                        public void onSuccess(String message) {
                            listener.onCallback(0, "password change successful", null);
                        }

                        @Override
                        public void onFailed(String message, JSONObject results) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = " + message);
                            listener.onCallback(1, message, null);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onCallback(1, "password change request exception:" + error.getMessage(), null);
                }
            }
        });
    }

	/**
	 * Only drops the view references so they are rebuilt next time; it does not remove them from
	 * the layout, which clearViews() does.
	 */
	public void clearLoginView() {
		mViewAutoLogin = null;
		mViewLogin = null;
		mViewWelBack = null;
		mViewBindReg = null;
		mViewforgotPwd = null;
	}

	/**
	 * Empties the dialog layout if one exists and sets the last back-press time to zero.
	 */
	protected void clearViews() {
		if(mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		} 
		mLastClickBackTime = 0;
	}

}
