/*
 * Base for a welcome-back screen: the constructor records whether the context's screen is
 * landscape, and each public show method first sets mBindType to a fixed code (1, 2 or 6), then
 * calls the matching abstract Real method, so subclass code sees the type already set.
 */
package com.welvaren.base.plugin.base.login.view.welback.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * @description 欢迎回来baseview
 */

@KeepNotProguard
public abstract class BaseViewWelBack extends BaseViewFrame {

    /**
     * 是否为横屏
     */
    protected boolean mIsLandscape = false;
    /**
     * 当前登录信息类型
     */
    protected int mBindType = 5;

    public BaseViewWelBack(Context context) {
        super(context);
        mIsLandscape = Ut.isScreenLandscape(context);
    }

    /**
     * 初始化布局
     */
    public abstract void initView(Context context);

    /**
     * 设置当前登录信息类型
     * @param type
     * */
    public void setType(int type) {
        this.mBindType = type;
    }

    /**
     *  正式账号欢迎界面
     * */
    public void showNormalWelBackView() {
        // The type is set before the subclass hook runs; calling a Real method directly skips this
        // and leaves mBindType at its earlier value, which is 5 before any show call.
        setType(1);
        showNormalWelBackViewReal();
    }
    protected abstract void showNormalWelBackViewReal();

    /**
     *  游客欢迎界面
     * */
    public void showTempWelBackView() {
        setType(2);
        showTempWelBackViewReal();
    }
    protected abstract void showTempWelBackViewReal();

    /**
     *  游客转正式账号欢迎界面
     * */
    public void showTempBindWelBackView() {
        setType(6);
        showTempBindWelBackViewReal();
    }
    protected abstract void showTempBindWelBackViewReal();

}
