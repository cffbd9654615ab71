/*
 * RelativeLayout base for the cancel-account screen, holding one ICancelUserListener that
 * subclasses can notify of continue or close.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.interfaces.ICancelUserListener;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class BaseCancelUserView extends RelativeLayout {
    /**
     * Stays null until setCancelUserListener is called; a new call overwrites it.
     */
    protected ICancelUserListener mListener;
    public BaseCancelUserView(Context context) {
        super(context);
    }


    public void setCancelUserListener(ICancelUserListener listener){
        mListener=listener;
    }
}
