/*
 * Base for forget-password views. It keeps the current page type, starting at 7, and switches
 * between the two pages when the type is set. Subclasses build the layout in initView and
 * implement both page switches.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * 忘记密码抽象 view 抽象类
 */
@KeepNotProguard
public abstract class BaseViewForgetPwd extends BaseViewFrame {
    protected Context mContext;
    protected boolean mIsLandscape = false;

    protected int mType = 7;

    public BaseViewForgetPwd(Context context) {
        super(context);
        this.mContext = context;
        this.mIsLandscape = Ut.isScreenLandscape(context);
    }

    public abstract void initView(Context context);

    protected abstract void showForgetPwdView();

    protected abstract void showForgetPwdRepeatView();

    public void setType(int type) {
        // The type is stored before switching. Values other than 7 or 8 are stored but show no
        // page.
        this.mType = type;
        if (type == 7) {
            showForgetPwdView();
        } else if(type == 8){
            showForgetPwdRepeatView();
        }
    }

    public int getType() {
        return mType;
    }
}
