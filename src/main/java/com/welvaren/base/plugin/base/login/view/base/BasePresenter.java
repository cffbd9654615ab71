/*
 * Presenter base that stores the Context and the typed BaseView given to its constructor in
 * protected fields for subclasses, and is declared as an IViewListener.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public abstract class BasePresenter<T extends BaseView>   implements IViewListener {

    protected Context mContext;
    protected T mView;

    public BasePresenter(Context context, T view){
        this.mContext = context;
        this.mView = view;
    }
}
