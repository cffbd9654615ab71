/*
 * Abstract base for a login plugin. The public entry points login and switchUser each run a fixed
 * template of init, a pre-step that receives the listener, and the main step. Subclasses supply
 * every step, plus the account binding, cancellation, logout, email and activity-result
 * operations.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.BasePlugin;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

public abstract class LoginPlugin extends BasePlugin {

    /**
     * Steps run in order: init, then priDoLogin, then doLogin. doLogin gets no listener, so a
     * subclass that reports the result has to keep the listener during priDoLogin.
     */
    public void login(Context activity, WelvarenDialogListener listener) {
        init(activity);
        priDoLogin(activity, listener);
        doLogin(activity);
    }

    /**
     * Same three-step order as login, using the switch-user pre-step and main step.
     */
    public void switchUser(Context activity, WelvarenDialogListener listener){
        init(activity);
        priDoSwitchUser(activity,listener);
        doSwitchUser(activity);
    }


    /**
     * Called at the start of both login and switchUser, so it can run more than once on one
     * instance.
     */
    protected abstract void init(Context context);

    /**
     * 执行具体登录操作
     * @param activity
     */
    protected abstract void doLogin(Context activity);

    /**
     * 切换用户
     * @param activity
     */
    protected abstract void doSwitchUser(Context activity);

    /**
     * 登录之前的预处理
     * @param activity
     * @param listener
     */
    protected abstract void priDoLogin(Context activity, WelvarenDialogListener listener);

    /**
     * 切换用户之前的预处理
     * @param activity
     * @param listener
     */
    protected abstract void priDoSwitchUser(Context activity, WelvarenDialogListener listener);

    public abstract void bindTmpAccount(Context activity, SsjjHaiWaiListener listener);

    public abstract void cancelUser(Context activity, SsjjHaiWaiListener listener);

    public abstract void logout(Activity activity, WelvarenLogoutListener listener);

    public abstract void uploadEmail(Context activity, final SsjjHaiWaiListener listener);

    public abstract boolean sendEmailVerify(Context activity, String receiveMailAddr,
                                   String text, String subject,
                                   String access_key, String secret_key,
                                   EMailVerify.EmailSendType type, EMailVerify.ISendEmailCallback sendEmailCallback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
