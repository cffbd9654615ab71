/*
 * Handles clicks on the welcome-back screen. Each component id under the welcome-back parent maps
 * to a login, logout, cancel, confirm or delete action, all carried out through the
 * BaseLoginAdapterImpl singleton. Clicks with any other parent are ignored, and getResult always
 * returns null. Before starting, the Google, Facebook, VK and Huawei logins set the adapter's
 * matching static login-type field to 5 and cast mContext to Activity. Apple and Twitter pass 5 as
 * an argument instead. The presenter therefore needs an Activity context.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.BindAccountListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;

/**
 * 欢迎回来界面的逻辑实现
 */
public class WelBackPresenter extends BasePresenter<WelBackLoginView> {

    public WelBackPresenter(Context context, WelBackLoginView view) {
        super(context, view);
    }

    @Override
    public void onClick(int parent, int component, boolean clickSelf, SsjjHaiWaiParams params) {
        // The ids come from ViewEnum getters rather than constants, so an if-else chain is used; a
        // switch needs constant case labels.
        if (parent == ViewEnum.getViewWelBack()) {
            if (component == ViewEnum.getComponentBtnEmail()) {  //邮箱登录
                showBindRegAccount();
            } else if (component == ViewEnum.getComponentBtnGoogle()) { //Google登录
                loginWithGoogle();
            } else if (component == ViewEnum.getComponentBtnFacebook()) {  //FB登录
                loginWithFacebook();
            } else if (component == ViewEnum.getComponentBtnApple()) {  //Apple登录
                loginWithApple();
            } else if (component == ViewEnum.getComponentBtnVk()) {  //Vk登录
                loginWithVk();
            } else if (component == ViewEnum.getComponentBtnTwitter()) {  //TW登录
                loginWithTwitter();
            } else if (component == ViewEnum.getComponentBtnHuawei()) {//华为帐号
                loginWithHuawei();
            } else if (component == ViewEnum.getComponentBtnSwitch()) {  //其他登录
                logoutThirdParty();
            } else if (component == ViewEnum.getComponentIvClose()) { //关闭
                // Assumes params is non-null and holds the listener under "listener";
                // WelBackPresenterDispatcher supplies both.
                cancelLogin((BindAccountListener) params.getObj("listener"));
            } else if (component == ViewEnum.getComponentBtnConfirm()) {  //欢迎回来界面的确认按钮
                String userName = params.get("userName");
                // Confirm logs in only when a user name is given and the call type is 2. Otherwise
                // it acts like close: for example, a non-empty name with call type 1 still ends in
                // cancelLogin.
                if (Ut.isStringEmpty(userName) || BaseLoginAdapterImpl.getInstance().getCallType() != 2) {
                    cancelLogin((BindAccountListener) params.getObj("listener"));
                    return;
                }
                // If the chosen name matches the current user, the stored temporary account is
                // tried first, then the stored normal account. Any other name is looked up in the
                // full user list. The result can still be null and is passed to autoLogin
                // unchanged.
                UserInfo userInfo;
                //切换账号指定账号的情况下要区分一下是否是游客账号！
                if (userName.equals(BaseLoginAdapterImpl.getInstance().getUserInfo().username)) {
                    //先取游客账户
                    userInfo = BaseLoginAdapterImpl.getInstance().getUserManager().loadUserInfo(UserAccountManager.accountTypeTemp);

                    //如果游客账户都没有找到
                    if (userInfo == null) {
                        userInfo = BaseLoginAdapterImpl.getInstance().getUserManager().loadUserInfo(UserAccountManager.accountTypeNormal);
                    }

                } else {
                    //不同账号的选择
                    userInfo = UserAccountManager.findByUsername(BaseLoginAdapterImpl.getInstance().getAllUserList(), userName);

                }
                BaseLoginAdapterImpl.getInstance().autoLogin(mContext, userInfo, false);
            } else if (component == ViewEnum.getComponentIvDelete()) {
                // Deletion needs params with a UserInfo under "deleteUser". A missing entry or any
                // other type does nothing.
                if (params == null) {
                    return;
                }
                Object obj = params.getObj("deleteUser");
                if (obj instanceof UserInfo) {
                    deleteUser((UserInfo) obj);
                }
            }
        }
    }

    @Override
    public Object getResult(int parent, int component, SsjjHaiWaiParams params) {
        return null;
    }

    /**
     * 登出所有第三方账号
     */
    private void logoutThirdParty() {
        // Ends the Google, Facebook and VK sessions only; Apple, Twitter and Huawei are not logged
        // out before the login view reopens.
        GoogleEntry.getInstance().logout();
        FacebookEntry.getInstance().logout();
        VkEntry.getInstance().logout();

        //展示登录界面
        BaseLoginAdapterImpl.getInstance().showLoginView();
    }

    //欢迎回来界面关闭，取消登录
    private void cancelLogin(BindAccountListener listener) {
        // Dismisses the adapter's UI first, then reports the cancel. With a null listener it only
        // dismisses.
        BaseLoginAdapterImpl.getInstance().dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 删除指定用户
     */
    private void deleteUser(UserInfo info) {
        //将用户列表设置为空，用来刷新用户信息
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        // The account is removed first, then the stored normal account is checked against it.
        UserAccountManager mUserAccountManager = BaseLoginAdapterImpl.getInstance().getUserManager();
        if (info != null) {
            mUserAccountManager.removeAccount(info);
            UserInfo temInfo = mUserAccountManager.loadUserInfo(UserAccountManager.accountTypeNormal);
            // info.suid is turned into a string, so a null suid becomes "null", and the match
            // ignores case. On a match, the stored normal account is cleared by saving null.
            if (temInfo != null && ("" + info.suid).equalsIgnoreCase(temInfo.suid)) {
                mUserAccountManager.saveUserInfo(null, UserAccountManager.accountTypeNormal);
            }
        }
    }

    private void showBindRegAccount() {
        BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
    }

    /**
     * Ends any current Google session before showing the login tip and starting a new client
     * login.
     */
    private void loginWithGoogle() {
        BaseLoginAdapterImpl.sGLoginType = 5;
        GoogleEntry.getInstance().logout();
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().googleClientLogin((Activity) mContext);
    }

    private void loginWithFacebook() {
        BaseLoginAdapterImpl.sFBLoginType = 5;
        FacebookEntry.getInstance().logout();
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().fbClientLogin((Activity) mContext);
    }

    private void loginWithApple() {
        BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 5);

    }

    /**
     * Unlike Google, Facebook and Huawei, the VK login shows no login tip.
     */
    private void loginWithVk() {
        BaseLoginAdapterImpl.sVKLoginType = 5;
        VkEntry.getInstance().logout();
        BaseLoginAdapterImpl.getInstance().vkClientLogin((Activity) mContext);
    }

    private void loginWithTwitter() {
        BaseLoginAdapterImpl.getInstance().showTwitterLoginView(mContext, 5);

    }

    /**
     * Unlike Google, Facebook and VK, the Huawei login does not log out of an existing session
     * first.
     */
    private void loginWithHuawei() {
        BaseLoginAdapterImpl.sHuaWeiLoginType = 5;
        FloatingManager.showLoginTip(mContext);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin((Activity) mContext);
    }
}
