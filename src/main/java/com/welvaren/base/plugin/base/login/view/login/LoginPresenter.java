/*
 * Default handler for clicks on the login screen. onClick routes each component id to a private
 * action. These cover account login or registration (with an optional captcha step before
 * registering), third-party client logins, back, close, forgot-password and removing a saved user.
 * They also open web dialogs for the agreement, privacy policy and registration page. Most actions
 * go through the shared login adapter singleton, and several first write a login-type number into
 * its static fields. Taps on the login title are counted so that every fifth one shows a device
 * information dialog.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.base.plugin.base.utils.MessageDialog;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.utils.Ut;

/**
 * 默认的登录 Presenter；若通过反射找到自定义 Presenter，则优先使用自定义的
 */
class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Captured once at construction. It adds common request parameters to the agreement and
     * privacy URLs and fills the device information dialog.
     */
    private AppInfo appInfo;

    public LoginPresenter(Context context, LoginView view){
        super(context, view);
        appInfo = AppInfo.getInstance();
    }

    @Override
    public Object getResult(int viewId, int componentId, SsjjHaiWaiParams params) {
        return null;
    }

    @Override
    public void onClick(int viewId, int componentId, boolean isLandscape, SsjjHaiWaiParams params) {
        // Clicks from any other view id are ignored.
        if (viewId == ViewEnum.getViewLogin()) {
            // 标题点击计数
            if (componentId == ViewEnum.getComponentTvTitleLogin()) countTitleClick();
            else if (componentId == ViewEnum.getComponentTvTitleReg()) resetClickCount();

                // 登录模块
            else if (componentId == ViewEnum.getComponentBtnConfirm()) {
                // Null params end here, so the confirm button needs params carrying loginType and
                // the user fields.
                if (params == null) return;
                // loginType must be present. Types 1 and 3 log in, and every other value,
                // including unknown ones, goes to registration.
                int loginType = (int) params.getObj("loginType");
                String userName = params.getStringParam("userName");
                String userPassword = params.getStringParam("userPassword");
                String userConfirmPassword = params.getStringParam("userConfirmPassword");
                String verifyCode = params.getStringParam("verifyCode");

                //1普通登录， 3邮箱登录
                if (loginType == 1 || loginType == 3) {
                    loginAccount(loginType, userName, userPassword);
                } else {
                    registerAccount(loginType, userName, userPassword, userConfirmPassword, verifyCode);
                }
            } else if (componentId == ViewEnum.getComponentIvBack()) {
                goBack();
            } else if (componentId == ViewEnum.getComponentTvForgetPwd()) {
                showForgotPwd();
            } else if (componentId == ViewEnum.getComponentTvUserArgeement()) {
                openUserAgreement();
            } else if (componentId == ViewEnum.getComponentTvUserPrivacy()) {
                openPrivacyPolicy();
            } else if (componentId == ViewEnum.getComponentIvDelete()) {
                if (params == null) return;
                Object deleteInfo = params.getObj("deleteUser");
                // Only a UserInfo object stored under deleteUser is removed; other values are
                // ignored.
                if (deleteInfo instanceof UserInfo) removeUser((UserInfo) deleteInfo);
            } else if (componentId == ViewEnum.getComponentIvClose()) {
                // The listener is read from params. LoginPresenterProxy.dispatchClick puts the
                // caller's listener there under this key before each click.
                cancelLogin((WelvarenDialogListener) params.getObj("listener"));
            }
            // - 第三方登陸
            else if (componentId == ViewEnum.getComponentBtnGoogle()) {
                loginGoogle();
            } else if (componentId == ViewEnum.getComponentBtnFacebook()) {
                loginFacebook();
            } else if (componentId == ViewEnum.getComponentBtnApple()) {
                showAppleLogin();
            } else if (componentId == ViewEnum.getComponentBtnTwitter()) {
                showTwitterLogin();
            } else if (componentId == ViewEnum.getComponentBtnVk()) {
                loginVk();
            } else if (componentId == ViewEnum.getComponentBtnHuawei()) {
                loginHuawei();
            } else if (componentId == ViewEnum.getComponentBtnTemp()) {
                loginTemp();
            } else if (componentId == ViewEnum.getComponentBtnExamineRegister()) {// 使用网页注册
                openRegisterPage(mContext);
            }
        }
    }

    /**
     * 登录Facebook
     */
    private void loginFacebook() {
        // The static type flag is set before the client login starts. mContext must be an Activity
        // for the cast to succeed.
        BaseLoginAdapterImpl.sFBLoginType = 10;
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().fbClientLogin((Activity) mContext);
    }

    /**
     * 普通账号登录
     */
    private void loginAccount(int loginType, String userName, String userPassword) {
        // The login type is recorded statically before either path runs.
        BaseLoginAdapterImpl.sSsjjLoginType = loginType;
        if (loginType == 3) {
            // Type 3 ignores the typed password. It looks the name up among saved email users and
            // logs in with the stored record, or shows a toast and clears the password field when
            // no record matches.
            UserInfo user = UserAccountManager.findByUsername(BaseLoginAdapterImpl.getInstance().getEmailUserList(), userName);
            if (user == null) {
                Ut.toastMsg(mContext, BaseLanguageUtils.getValue("請重新登入"));
                mView.clearPassword();
            } else {
                BaseLoginAdapterImpl.getInstance().autoLogin(mContext, user, false);
            }
        } else {
            // Other types send the typed name and password.
            BaseLoginAdapterImpl.getInstance().accountLogin(userName, userPassword);
        }
    }

    /**
     * 普通账号注册
     */
    private void registerAccount(final int loginType, final String userName, final String userPassword, final String userConfirmPassword, final String verifyCode) {
        // Registration takes one of three routes. A code already typed registers at once with an
        // empty token and key. Otherwise, with the captcha enabled, registration waits for the
        // captcha result. Otherwise it registers at once.
        BaseLoginAdapterImpl.sSsjjLoginType = loginType;
        if (!Ut.isStringEmpty(verifyCode)) {//---- 已有验证码，直接注册
            BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, userPassword, userConfirmPassword, verifyCode, "", "");
        } else {
            if (InitConfigManager.getInstance().isHwCaptchaEnabled()) {//--- 进行华为验证
                CaptchaCenter.getInstance().showHWCaptcha(mContext, userName, "1", new CaptchaCenter.IHWCaptchaResultListener() {
                    @Override
                    public void onLoadErr(String s) {
                        // A load error, a failed check or a cancel only writes a log line. No
                        // registration request is sent in those cases.
                        Ut.logBaseI(("onLoadErr:" + s));
                    }

                    @Override
                    public void onVerifySuc(String sensitiveData, String verifyRet, String token, String appKey, String traceId, String extData) {
                        // On success, the captcha token and app key are passed on together with
                        // the still-empty code.
                        BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, userPassword, userConfirmPassword, verifyCode, token, appKey);
                    }

                    @Override
                    public void onVerifyFail(String retCode, String retMsg, String jsonStr) {
                        Ut.logBaseI(("onVerifyFail:" + retCode + ",json:" + jsonStr));
                    }

                    @Override
                    public void onVerifyCancel(String sensitiveData) {
                        Ut.logBaseI(("onVerifyCancel:" + sensitiveData));
                    }

                    @Override
                    public void onNoVerify(String retMsg) {
                        Ut.logBaseI(("onNoVerify"));
                        // When the captcha reports that no check is needed, registration proceeds
                        // as in the no-captcha route.
                        BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, userPassword, userConfirmPassword, verifyCode, "", "");
                    }
                });
            } else {//---- 直接调接口注册
                BaseLoginAdapterImpl.getInstance().accountRegister(loginType, userName, userPassword, userConfirmPassword, verifyCode, "", "");
            }
        }
    }

    /**
     * 移除指定的登录用户信息
     */
    private void removeUser(UserInfo deleteUser) {
        // Both list flags on the adapter are reset before anything else, even when deleteUser is
        // null.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        UserAccountManager userAccountManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if (deleteUser != null) {
            userAccountManager.removeAccount(deleteUser);//移除指定用户的登录信息
            //清除正常用户
            UserInfo user = userAccountManager.loadUserInfo(UserAccountManager.accountTypeNormal);
            if (user != null) {
                // The saved normal-type user is cleared only when its suid matches the removed
                // one, compared as strings ignoring case. For example, a suid of 123 matches a
                // saved "123".
                if (("" + deleteUser.suid).equalsIgnoreCase(user.suid)) {
                    userAccountManager.saveUserInfo(null, UserAccountManager.accountTypeNormal);//清空 normal 类型的用户数据
                }
            }
        }
    }

    /**
     * 关闭登录界面并回调取消
     *
     * @param listener 登录回调
     */
    private void cancelLogin(WelvarenDialogListener listener) {
        // The dialog is dismissed before the cancel callback runs. A null listener only dismisses.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (listener != null) listener.onCancel();
    }

    /**
     * 标题点击计数，每 5 次显示设备信息
     */
    int titleClickInt = 0;

    /**
     * The count is not reset after the dialog shows, so it appears at 5, 10, 15 taps, until a tap
     * on the register title sets it back to zero.
     */
    private void countTitleClick() {
        titleClickInt++;
        if (titleClickInt % 5 == 0) {
            showDeviceInfo();
        }
    }

    private void resetClickCount() {
        titleClickInt = 0;
    }

    private void goBack() {
        BaseLoginAdapterImpl.getInstance().showBack();
    }

    /**
     * 登录Google
     */
    private void loginGoogle() {
        BaseLoginAdapterImpl.sGLoginType = 9;
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().googleClientLogin((Activity) mContext);
    }

    /**
     * Apple 登录
     */
    private void showAppleLogin() {
        // The login type is passed as an argument here, unlike the client logins that set a static
        // adapter field first.
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 12);
    }

    /**
     * Twitter 登录
     */
    private void showTwitterLogin() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext, 13);
    }

    /**
     * 登录VK
     */
    private void loginVk() {
        // Unlike the other client logins, no login tip is shown before starting.
        BaseLoginAdapterImpl.sVKLoginType = 11;
        BaseLoginAdapterImpl.getInstance().vkClientLogin((Activity) mContext);
    }

    /**
     * 登录HuaWei
     */
    private void loginHuawei() {
        BaseLoginAdapterImpl.sHuaWeiLoginType = 14;
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin((Activity) mContext);
    }

    /**
     * 临时账号登录
     */
    private void loginTemp() {
        BaseLoginAdapterImpl.getInstance().tempLogin(mContext);
    }

    private void openUserAgreement() {
        String openUrl;
        // A non-empty locally configured URL takes precedence over the default API URL. The common
        // request parameters are appended to whichever one is chosen.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl)) {
            openUrl = WelvarenLocalConfig.sUserAgreementUrl;
        } else {
            openUrl = ApiUrls.sUserAgreementUrl;
        }
        LoginWebDialog loginWebDialog = new LoginWebDialog(mContext, appInfo.getCommonHttpRequestInfo("", false, true).appendToUrl(openUrl), null);
        loginWebDialog.show(BaseLanguageUtils.getValue("用戶協議"));
        // The dialog is made cancelable only after it is shown.
        loginWebDialog.setCancelable(true);
    }

    private void openPrivacyPolicy() {
        String openUrl;
        // Uses the same selection as the user agreement, applied to the privacy URLs.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl)) {
            openUrl = WelvarenLocalConfig.sUserPrivacyUrl;
        } else {
            openUrl = ApiUrls.sUserPrivacyUrl;
        }
        LoginWebDialog loginWebDialog = new LoginWebDialog(mContext, appInfo.getCommonHttpRequestInfo("", false, true).appendToUrl(openUrl), null);
        loginWebDialog.show(BaseLanguageUtils.getValue("隱私協議"));
        loginWebDialog.setCancelable(true);
    }

    private void showForgotPwd() {
        BaseLoginAdapterImpl.getInstance().showForgotPwdView();
    }

    private void showDeviceInfo() {
        // Skipped when appInfo is null. Otherwise the same text is logged with an empty tag and
        // shown in a message dialog.
        if (appInfo != null) {
            String title = "" + appInfo.getAppName();
            String msg = "base: " + Version.getPlatSdkVersion();
            msg += "\n" + "clientId: " + appInfo.getClientId();
            msg += "\n" + "serverId: " + appInfo.getServerId();
            msg += "\n" + "channel_id: " + appInfo.getChannelId();
            msg += "\n" + "did: " + appInfo.getDid();
            msg += "\n" + "register: " + appInfo.getRegType();
            msg += "\n" + "appVersion: " + appInfo.getAppVersion();
            msg += "\n" + "osVersion: " + appInfo.getOsVersion();
            msg += "\n" + "device: " + appInfo.getDevice();
            msg += "\n" + "screen: " + appInfo.getScreenStr();
            Log.i("", title + "\n" + msg);
            MessageDialog.show(mContext, title, msg);
        }
    }

    public void openRegisterPage(Context context) {
        // Opens a fixed registration page without the common request parameters that the agreement
        // pages get.
        LoginWebDialog loginWebDialog = new LoginWebDialog(context, "https://id.portal.example/register", null);
        loginWebDialog.show(BaseLanguageUtils.getValue("註冊"));
    }
}
