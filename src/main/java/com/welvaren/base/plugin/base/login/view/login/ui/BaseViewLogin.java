/*
 * Base for the login screen: subclasses draw the concrete sub-screens, while this class tracks
 * which one is active and turns user actions into listener clicks. Each public show method first
 * sets mainViewShowing and the login type, then calls its abstract hook, so mType is already
 * current when the subclass draws. The do methods pack form input into SsjjHaiWaiParams and report
 * it to mViewListener as a click on the login view, and do nothing while no listener is set.
 */
package com.welvaren.base.plugin.base.login.view.login.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.base.plugin.base.utils.MessageDialog;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 登录界面
 */
@KeepNotProguard
public abstract class BaseViewLogin extends BaseViewFrame {
    public static final String SP_FILE_NAME = "sp_file_login_view";
    public static final String SP_KEY_PROTOCOL_CHECK = "sp_key_protocol_check";

    protected static String PSW_MASK = "*****************";

    /**
     * Login type sent as loginType; each show method overwrites it with 1, 4 or 6, and
     * doEmailLogin may switch it to 3.
     */
    protected int mType = 1;

    /**
     * When true, doEmailLogin forces type 3 before sending, and the type stays 3 until a show
     * method or setType changes it.
     */
    protected boolean mIsAutoLogin = false;

    /**
     * Stays null until loadEmailUserList runs; showUserList treats null and empty alike and shows
     * nothing.
     */
    protected ArrayList<UserInfo> mEmailUserList = null;

    private boolean mainViewShowing = false;
    protected boolean mIsLandscape;

    public BaseViewLogin(Context context) {
        super(context);
        // Orientation is read once here, so a later rotation does not change mIsLandscape.
        mIsLandscape = Ut.isScreenLandscape(context);
    }

    protected abstract void showBindRegViewReal();

    protected abstract void showEmailLoginViewReal();

    protected abstract void showMainLoginViewReal();

    protected abstract void showRegisterViewReal();

    public abstract void initView(Context context);

    public abstract void clearPassword();

    protected void loadEmailUserList() {
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }

    public void showBindRegView() {
        mainViewShowing = false;
        setType(6);
        showBindRegViewReal();
    }

    public void showEmailLoginView() {
        mainViewShowing = false;
        setType(1);
        showEmailLoginViewReal();
    }

    /**
     * Sets the same type 1 as the email view, so only isMainViewShowing tells the two apart.
     */
    public void showMainLoginView() {
        mainViewShowing = true;
        setType(1);
        showMainLoginViewReal();
    }

    public void showRegisterView() {
        mainViewShowing = false;
        setType(4);
        showRegisterViewReal();
    }

    public boolean isMainViewShowing() {
        return mainViewShowing;
    }

    public void loadDefaultUser() {
        loadEmailUserList();
    }

    public void setType(int type) {
        mType = type;
    }

    protected int getType() {
        return mType;
    }

    /**
     * Builds one line per saved account, each led by a newline, with time, suid and username split
     * by double tabs, and shows them in a message dialog with an empty title.
     */
    protected void showUserList() {
        if (mEmailUserList != null && mEmailUserList.size() > 0) {
            String userListStr = "";
            // Fields are not zero-padded, so the time 09:05:03 prints as 9:5:3.
            DateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
            for (UserInfo info : mEmailUserList) {
                // timestamp is read as epoch milliseconds.
                userListStr += "\n" + format.format(new Date(Long.valueOf(info.timestamp).longValue())) + "\t\t"
                        + info.suid + "\t\t" + info.username;
            }
            MessageDialog.showMessage(getContext(), "", userListStr);
        }
    }

    protected void doEmailLogin(String email, String password) {
        if (null != mViewListener) {
            // The auto-login check runs only when a listener exists, so without one the type is
            // left unchanged.
            if (mIsAutoLogin) {
                setType(3);
            }

            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", email);
            params.add("userPassword", password);
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, params);
        }
    }

    /**
     * Goes to the same view and confirm component as doEmailLogin; only the params differ, adding
     * the confirm password and verify code, and no auto-login type switch is applied.
     */
    protected void doEmailRegister(String email, String password, String pswAgain, String verifyCode) {
        if (null != mViewListener) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            params.addObj("loginType", mType);
            params.add("userName", email);
            params.add("userPassword", password);
            params.add("userConfirmPassword", pswAgain);
            params.add("verifyCode", verifyCode);
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, params);
        }
    }

    /**
     * This and the social methods below send null params, so no loginType goes with them; only the
     * component id tells the providers apart.
     */
    protected void doFBSubmit() {
        if (null != mViewListener) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnFacebook(), false, null);
        }
    }

    protected void doTwitterSubmit() {
        {
            if (null != mViewListener) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTwitter(), false, null);
            }
        }
    }

    protected void doVKSubmit() {
        {
            if (null != mViewListener) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnVk(), false, null);
            }
        }
    }

    protected void doGSubmit() {
        {
            if (null != mViewListener) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnGoogle(), false, null);
            }
        }
    }

    protected void doHuaWeiSubmit() {
        {
            if (null != mViewListener) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnHuawei(), false, null);
            }
        }
    }

    protected void doAppleSubmit() {
        {
            if (null != mViewListener) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnApple(), false, null);
            }
        }
    }
}
