/*
 * RelativeLayout base that keeps one verification listener in a protected field for subclasses to
 * call.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserVerifyListener;
import com.welvaren.utils.annotation.KeepNotProguard;

/**
 * 验证注销账号<br/>
 */
@KeepNotProguard
public class BaseCancelUserVerifyView extends RelativeLayout {

    /**
     * Null until the setter runs; each later call replaces the previous listener.
     */
    protected ICancelUserVerifyListener mListener;
    public BaseCancelUserVerifyView(Context context) {
        super(context);
    }

    /**
     * 设置验证注销监听<br/>
     */
    public void setCancelUserVerifyListener(ICancelUserVerifyListener listener){
        mListener=listener;
    }
}
