package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.SpinnerLoadingView;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.OldAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.OverseasUserGameDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.base.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.UiThreadUtils;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.request.HttpRequest;

import java.util.ArrayList;

/**
 * Login flow on top of LoginPlugin: account, third-party, silent and auto login, plus the cached
 * account lists. init must run before any request builder, because they all read mAppInfo.
 */
public class BaseLoginAdapterImpl extends LoginPlugin {
    //登入類型
    /**
     * 5为临时账号升级
     * 6为临时账号注册
     * 9為GOOGLE登入
     * 10為FACEBOOK登入
     * 11為VK登入
     * 12為IOS登入
     * 13为推特登入
     * 14為華為登入
     */
    protected Context mContext;
    /**
     * These login types are mutable statics shared by every instance. When one holds 5, the next
     * request of that provider is sent as a temporary-account upgrade. loginByThirdParty resets
     * each to its normal value before starting a client login.
     */
    public static int sGLoginType = 9;
    public static int sFBLoginType = 10;
    public static int sVKLoginType = 11;
    private static int sIosLoginType = 12;
    public static int sHuaWeiLoginType = 14;

    protected AppInfo mAppInfo;

    protected Dialog mDialog = null;
    protected UserAccountManager mUserManager;
    protected volatile WelvarenDialogListener mWelvarenDialogListener;
    protected boolean mNeedShowAutoDialog = true;
    protected UserInfo mAutoUser = null;
    protected boolean mIsSilentLogin = true;
    protected int mCallType = 0;
    private LoginTag mLoginTag = new LoginTag();
    protected volatile UserInfo mUserInfo;

    /**
     * 账号登入请求参数
     */
    protected HttpRequest createAccountLoginParams(String username, String passwordMD5) {

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sAccountLoginUrl)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("_a", "login")
                .addParam("user_name", ParamEncoder.encode(username))
                .addParam("user_pwd", ParamEncoder.encode(passwordMD5))
                .build();
        return request;
    }



    protected HttpRequest createAccountRegisterParams(int type, String username, String passwordMD5, String confirmPasswordMD5, String verifyCode, String tempAccount) {

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sAccountRegisterUrl)
                .secure(true)
                .addHeader("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("_a", "reg")
                .addParam("user_name", ParamEncoder.encode(username))
                .addParam("user_pwd", ParamEncoder.encode(passwordMD5))
                .addParam("confirm_user_pwd", ParamEncoder.encode(confirmPasswordMD5))
                .addParam("verify_code", verifyCode)
                .build();
        // Only type 6 adds the temporary username. It is added after build, directly to the
        // request's parameter list.
        if (type == 6) { //临时账号注册
            request.getParams().add("tmp_user_name", tempAccount);
        }
        return request;
    }
    public UserAccountManager getUserManager() {
        return mUserManager;
    }

    /**
     * Never returns null. When nobody is logged in, a new empty UserInfo is returned each time,
     * and it is not stored.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            return new UserInfo();
        } else {
            return mUserInfo;
        }
    }

    /**
     * Reads the "user_stat" preferences and defaults to false when the key was never written.
     */
    protected boolean isLoginEver(Context context) {
        return context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).getBoolean("login_ever", false);
    }

    public int getCallType() {
        return mCallType;
    }

    /**
     * Hides all views, then closes the dialog only if it is showing. Calling this twice is
     * harmless.
     */
    public void dismiss() {
        hideAllDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Picks the provider from a substring of the stored username. Branches are tested in order and
     * the first match wins. A null user, or a username with no known marker, starts nothing.
     * mContext must be an Activity for the Facebook, Google, VK and Huawei branches, or the cast
     * throws.
     */
    protected void loginByThirdParty(UserInfo user) {
        if(user != null) {
            if (user.username.contains("@facebook")) {
                sFBLoginType = 10;
                fbClientLogin((Activity) mContext);
            } else if (user.username.contains("@google")) {
                sGLoginType = 9;
                GoogleEntry.getInstance().logout();
                googleClientLogin((Activity) mContext);
            } else if (user.username.contains("@apple")) {
                showIosLoginView(mContext, 12);
            } else if (user.username.contains("@twitter")) {
                showTwitterLoginView(mContext, 13);
            } else if (user.username.contains("@vk")) {
                sVKLoginType = 11;
                VkEntry.getInstance().logout();
                vkClientLogin((Activity) mContext);
            }
            else if (user.username.contains("@huawei")) {
                sHuaWeiLoginType = 14;
                huaWeiClientLogin((Activity) mContext);
            }
        }
    }

    public void fbClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_start", "");
        // hideLoginTip runs for every result code. Code 0 with a null result does nothing. Code 0
        // with an empty token is reported as a failure. Code 1 reports and shows the message. Any
        // other code counts as a cancel.
        FacebookEntry.getInstance().login(activity, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, ParamBag result) {
                FloatingManager.hideLoginTip(activity);
                if(code == 0) {
                    if (result != null) {
                        String token = result.getString("facebookLoginToken");
                        if (!Ut.isStringEmpty(token)) {
                            fbLogin(token);
                        } else {
                            ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", "fb login token is empty"));
                        }
                    }
                }
                else if (code == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", msg));
                    Ut.toastCenterRoundRectMsg(activity , msg);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_cancel", "");
                }

            }
        });
    }

    public void fbLogin(String token) {

        // Treats a visible loading view as a request already in flight. A second token arriving
        // meanwhile is dropped, not queued.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sFbLoginUrl)
                .addHeader("redirect_uri", ApiUrls.sThirdRedirectUri)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("fb_access_token", token)
                .build();
        // Upgrade mode binds the current temporary user. It sends that user's name and authorizes
        // with its token, so a user must be logged in first. getUserInfo never returns null here.
        if (sFBLoginType == 5) { //5为临时账号升级
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }
        // A fresh tag per request keeps the type used by this request. The handler also receives
        // the same type value, read once here.
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sFBLoginType;
        HttpHelper.getClient(5).execute(request,
                new DefaultLoginResultHandler(sFBLoginType, request));
    }

    public void googleClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity , "event_thirdlogin_google_start", "");
        GoogleEntry.getInstance().login(activity);
    }

    protected void googleLogin(String token) {
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sGoogleLoginUrl)
                .secure(true)
                .addHeader("redirect_uri", ApiUrls.sThirdRedirectUri)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("id_token", token)
                .build();
        if (sGLoginType == 5) { //5为临时账号升级
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sGLoginType;
        HttpHelper.getClient(5).execute(request,
                new DefaultLoginResultHandler(sGLoginType, request));
    }


    public void huaWeiClientLogin(Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity , "event_thirdlogin_hw_start", "");
        HuaWeiEntry.getInstance().login(activity, new ResultCallback() {
            @Override
            public void onCallback(int code, String message, ParamBag result) {
                FloatingManager.hideLoginTip(activity);
                // Unlike the Facebook path, a null result or empty token here is neither reported
                // nor shown.
                if (code == 0) {
                    if (result != null) {
                        String token = result.getString("huaWeiToken");
                        if (!Ut.isStringEmpty(token)) {
                            huaWeiLogin(token);
                        }
                    }
                } else if (code == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", message));
                    Ut.toastMsg(activity , message);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_hw_cancel", "");
                }
            }
        });
    }

    public void huaWeiLogin(String token) {

        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sHuaweiLoginUrl)
                .secure(true)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("authorizationCode", token)
                .build();
        if (sHuaWeiLoginType == 5) { //5为临时账号升级
            request.getParams().add("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sHuaWeiLoginType;
        HttpHelper.getClient(5).execute(request,
                new DefaultLoginResultHandler(sHuaWeiLoginType, request));
    }

    /**
     * Unlike the other providers, there is no in-flight guard here. bind_tmp_user is always sent,
     * "yes" in upgrade mode and "no" otherwise. tmp_user_name is never sent.
     */
    protected void iosLogin(String idToken , String code) {
        Ut.logBaseI("AppleLogin", "ios login token received");
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.POST)
                .url(ApiUrls.sIosLoginUrl)
                .secure(true)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("identityToken", idToken)
                .addParam("authorizationCode", code)
                .build();
        if (sIosLoginType == 5) { //5为临时账号升级
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().add("bind_tmp_user", "yes");
        } else {
            request.getParams().add("bind_tmp_user", "no");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sIosLoginType;
        HttpHelper.getClient(5).execute(request,
                new DefaultLoginResultHandler(sIosLoginType, request));
    }

    public ArrayList<UserInfo> getAllUserList() {
        // With examine mode on in the Vietnam area, only non-temporary accounts are listed.
        boolean isExamineMode = WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea();
        if (isExamineMode) { //越南地区且审核模式开启
            return getEmailUserList();
        } else {
            try {
                // The cache is reused only when both list flags are set. Loading just one list
                // therefore reloads it on every call. If mUserManager is null, the previous cached
                // value (possibly null) is returned. Any exception yields null, so callers must
                // handle null as well as an empty list.
                if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                    if (mUserManager != null) {
                        mAllUserList = mUserManager.getAllAccounts();
                        mHasGetAllUserList = true;
                    }
                }
                return mAllUserList;
            } catch (Exception e) {
                return null;
            }
        }

    }

    public ArrayList<UserInfo> getEmailUserList() {
        try {
            if (!mHasGetEmailUserList || !mHasGetAllUserList) {
                if (mUserManager != null) {
                    mEmailUserList = mUserManager.getNonTempAccounts();
                    mHasGetEmailUserList = true;
                }
            }
            return mEmailUserList;
        } catch (Exception e) {
            return null;
        }
    }

    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;
    protected SpinnerLoadingView mViewLoading = null;
    private boolean mIsInitialized = false; //是否初始化
    protected boolean mIsAutoLogin = false; //是否自动登入

    private boolean mHasGetEmailUserList = false;
    private boolean mHasGetAllUserList = false;
    private ArrayList<UserInfo> mEmailUserList = null;
    private ArrayList<UserInfo> mAllUserList = null;
    private boolean mIsDeleteAccount = false;

    /**
     * Posted to the UI thread so network callbacks can call it from any thread.
     */
    protected void hideLoading() {
        UiThreadUtils.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.GONE);
                }
                if (mViewLoading != null) {
                    mViewLoading.hideLoading();
                }
            }
        });
    }

    /**
     * Only the pop layer is checked, while the third-party login guards check
     * mViewLoading.layoutAll.
     */
    protected boolean isShowingLoading() {
        if (mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Matches by reference among direct children only. Returns false before the dialog layout
     * exists.
     */
    protected boolean hasAddView(View v) {
        if (mLayoutDialog != null) {
            for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
                if (v == mLayoutDialog.getChildAt(i)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * mContext is replaced on every call, even after initialisation. The setup below runs only
     * once per instance. The third-party callback is registered after the flag is set, so a repeat
     * call does not register it twice.
     */
    @Override
    protected void init(Context context) {
        mContext = context;
        if (!mIsInitialized) { //判断是否初始化
            mUserManager = new UserAccountManager(mContext);
            mAppInfo = AppInfo.getInstance();
            OldAccountDataHelper.init(mContext);
            OverseasAccountDataHelper.init(mContext);
            OverseasUserGameDataHelper.init(mContext);
            initDialog(mContext);
            initViews(mContext);
            mIsInitialized = true; //标记初始化完成
            setThirdLoginCallback(); //监听登入事件
        }
    }

    @Override
    public void login(final Context activity, final WelvarenDialogListener listener) {
        Ut.logBaseI( "has show" + AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + "," + "need show:" + AppInfo.getInstance().getIsCollectUserInfoByyConsentMode() );
        // The consent dialog is shown only if it was not shown during init and consent collection
        // is on. Login continues whatever result the dialog returns.
        if(!AppInfo.getInstance().getHasShowGoogleConsentModeInInit() && AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()) {
            showRequestConsentModeDialog(activity, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String msg, SsjjHaiWaiParams result) {
                    loginEntry(activity, listener);
                }
            });
        }
        else {
            loginEntry(activity, listener);
        }
    }

    /**
     * Decision order: a deleted account always shows the login view. Next, a stored auto user with
     * a token logs in automatically. Then silent login runs, unless examine mode in Vietnam forces
     * the login view. Otherwise the login view is shown.
     */
    @Override
    protected void doLogin(final Context activity) {
        if(mIsDeleteAccount) { //曾删除过账号，不走自动登入
            show();
            showLoginView();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show login view");
        } else {
            if (mAutoUser != null && Ut.isStringValue(mAutoUser.access_token)) {
                Ut.logBaseI("BaseLoginAdapterImpl", "startAutoLogin");
                autoLogin(activity, mAutoUser, mNeedShowAutoDialog);
            } else if(mIsSilentLogin) {
                if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                    //越南开审核模式不需进行游客登入
                    Ut.logBaseI("BaseLoginAdapterImpl", "vietnam examine mode, show login view");
                    show();
                    showLoginView();
                } else {
                    Ut.logBaseI( "BaseLoginAdapterImpl","start silent login");
                    if(WelvarenLocalConfig.sUseHWSilentLogin) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_start", "");
                        // Every silent Huawei outcome except a non-empty token falls back to the
                        // login view: empty token, failure (code 1) and cancel (any other code).
                        // Unlike huaWeiClientLogin, the login tip is not hidden here.
                        HuaWeiEntry.getInstance().login((Activity) mContext, new ResultCallback() {
                            @Override
                            public void onCallback(int code, String msg, ParamBag result) {
                                if (code == 0) {
                                    if (result != null && !Ut.isStringEmpty(result.getString("huaWeiToken"))) {
                                        String token = result.getString("huaWeiToken");
                                        huaWeiLogin(token);
                                    } else {
                                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", "hw login token is empty"));
                                        show();
                                        showLoginView();
                                    }
                                } else if (code == 1) {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", msg));
                                    show();
                                    showLoginView();
                                } else {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_cancel", "");
                                    show();
                                    showLoginView();
                                }
                            }
                        });

                    } else {
                        startSilentLogin(activity); // 启动静默登入
                    }
                }
            } else {

                Ut.logBaseI("BaseLoginAdapterImpl","show login view");
                show();
                showLoginView();
            }


        }
    }

    /**
     * show() runs first so every branch has a visible dialog. The temporary-account check comes
     * before the suid check, so a temporary user with a suid still gets the temporary welcome-back
     * view.
     */
    @Override
    protected void doSwitchUser(final Context activity) {
        show();
        if(mIsDeleteAccount) { //曾删除过账号
            showSwitchLogin();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show switch login view");
        } else if (getUserInfo().isTempAccount()) {
            showTempWelBackView();
        } else if (getUserInfo().suid != null && !"".equals(getUserInfo().suid)) {
            showNormalWelBackView();
        } else {
            showSwitchLogin();
        }
    }



    /**
     * Requires both a stored user and isAvailable(). The empty object from getUserInfo does not
     * count.
     */
    public boolean isLogin() {
        return mUserInfo != null && mUserInfo.isAvailable();
    }

    /**
     * Per-request record of the login attempt. Only loginType is set in this class.
     */
    private static class LoginTag {
        int loginType = 0;
        String account = null;
        String password = null;

        String extraInfo = null;
        String boundUsername = null;
        String accessToken = null;
        String boundSuid = null;
    }

    public boolean isSilentLogin() {
        return mIsSilentLogin;
    }

    /**
     * Missing saved time defaults to 0L, which counts as over the limit. The rule is
     * Ut.getDaysBetween >= 1, not an hour count.
     */
    protected boolean isTempLoginOver24Hours(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        return Ut.getDaysBetween(Ut.getLongParam(context, "user_stat", "temp_login_time", 0L), currentTimeMillis) >= 1L;
    }

    @Override
    public void logout(Activity am, WelvarenLogoutListener listener) {
        LogoutDialogManager.show(am, listener);
    }



    /**
     * The temporary welcome-back view is shown only when all four conditions hold: a temporary
     * account, the local config flag, call type 1, and the time check. It also turns off silent
     * login. Otherwise the listener gets the bundle and the dialog closes. In both cases the
     * auto-login flag is cleared.
     */
    protected void handleAutoLogin(UserInfo user, Bundle bundle) {
        if(user.isTempAccount() && WelvarenLocalConfig.sAutoShowTempWelBackView && mCallType == 1 && isTempLoginOver24Hours(mContext)) { //如果是临时账号，给出弹窗
            mIsSilentLogin = false;
            showTempWelBackView();
        } else {
            if(mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(bundle);
            }
            dismiss();
        }
        mIsAutoLogin = false;
    }


}
