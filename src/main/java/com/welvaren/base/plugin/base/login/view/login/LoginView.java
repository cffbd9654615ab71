/*
 * Wraps the concrete login view. The constructor builds a configured custom view class by
 * reflection through its Context constructor, logging any failure and using the factory's default
 * login view instead, then calls initView once. Every other method forwards to that view, such as
 * switching between the main login, email login and bind-registration pages or clearing the
 * password. Each does nothing when the view is null.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 登录界面。包括登录、注册等页面的显示。
 */

public final class LoginView extends BaseView {
    private BaseViewLogin view;

    public LoginView(Context context) {
        view = createView(context);
        if(view != null) view.initView(context);
    }

    private BaseViewLogin createView(Context context){
        Class<?> viewClass = getCustomViewClass();
        if(viewClass != null){
            try {
                // The custom view class needs a public constructor taking only a Context. Any
                // exception is logged, and the factory view is used instead.
                Constructor<?> constructor = viewClass.getConstructor(Context.class);
                return (BaseViewLogin) constructor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }

        return LoginViewFactory.getInstance().createLoginView(context);
    }

    public BaseViewLogin getLoginView() {
        return view;
    }

    public void setViewListener(IViewListener listener) {
        if (view != null) view.setOnViewListener(listener);
    }

    /**
     * 加载 第一个默认展示用户
     */
    public void loadDefaultUser() {
        if (view != null) view.loadDefaultUser();
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        // Returns the configured list of custom login view class names.
        return CustomViewClassNames.loginViewClassNames;
    }

    public void showMainLogin() {
        if(view != null) view.showMainLoginView();
    }

    public void showEmailLogin() {
        if(view != null) view.showEmailLoginView();
    }

    public void showBindReg() {
        if(view != null) view.showBindRegView();
    }

    public void clearPassword() {
        if(view != null) view.clearPassword();
    }
}
