/*
 * Picks the presenter for the forget-password screen. The first class from the configured custom
 * list that loads is constructed by reflection with (Context, ViewForgetPwd). If none loads, or
 * construction throws, the built-in ForgetPwdPresenter is used, so the presenter field is never
 * null. Clicks are forwarded with an empty params object in place of null.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 忘记密码 Presenter 的代理，优先使用通过反射找到的自定义 Presenter
 */
public class ForgetPwdPresenterProxy {
    private final BasePresenter<ViewForgetPwd> presenter;

    public ForgetPwdPresenterProxy(Context context, ViewForgetPwd view) {
        presenter = createPresenter(context, view);
    }

    private BasePresenter<ViewForgetPwd> createPresenter(Context context, ViewForgetPwd view){
        Class<?> presenterClass = findPresenterClass();
        if(presenterClass != null){
            try {
                // A custom class needs a public constructor taking exactly (Context,
                // ViewForgetPwd).
                Constructor<?> constructor = presenterClass.getConstructor(Context.class, ViewForgetPwd.class);
                return  (BasePresenter<ViewForgetPwd>) constructor.newInstance(context, view);
            } catch (Exception e) {
            }
        }

        return new ForgetPwdPresenter(context, view);
    }

    private List<String> getPresenterClassNames(){
        return CustomViewClassNames.forgetPwdPresenterClassNames;
    }

    /**
     * Returns the first name that loads. Later names are not tried, even if that class then fails
     * to construct.
     */
    private Class<?> findPresenterClass() {
        for (String className : getPresenterClassNames()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    public void dispatchClick(int view, int component, boolean isLandscape, SsjjHaiWaiParams params){
        if(presenter != null){
            if(params == null) params = new SsjjHaiWaiParams();
            presenter.onClick(view, component, isLandscape, params);
        }
    }
}
