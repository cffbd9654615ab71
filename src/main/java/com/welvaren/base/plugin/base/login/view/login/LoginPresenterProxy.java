/*
 * Chooses the login presenter. The first configured custom class that loads is built by reflection
 * with (Context, LoginView). If none loads, or construction throws, the default LoginPresenter is
 * used. dispatchClick replaces null params with an empty object and stores the dialog listener
 * under "listener" before every click, which is where LoginPresenter's close action reads it.
 */
package com.welvaren.base.plugin.base.login.view.login;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 登录 Presenter 的代理，优先使用通过反射找到的自定义 Presenter
 */
public class LoginPresenterProxy {
    private final BasePresenter<LoginView> presenter;

    public LoginPresenterProxy(Context context, LoginView view) {
        presenter = createPresenter(context, view);
    }

    private BasePresenter<LoginView> createPresenter(Context context, LoginView view) {
        Class<?> presenterClass = findPresenterClass();
        if (presenterClass != null) {
            try {
                // A custom presenter needs a public constructor taking exactly (Context,
                // LoginView).
                Constructor<?> constructor = presenterClass.getConstructor(Context.class, LoginView.class);
                return (BasePresenter<LoginView>) constructor.newInstance(context, view);
            } catch (Exception e) {
            }
        }

        return new LoginPresenter(context, view);
    }

    private List<String> getPresenterClassNames(){
        return CustomViewClassNames.loginPresenterClassNames;
    }

    /**
     * Returns the first loadable name. A class that loads but then fails to construct does not
     * lead to trying the next name.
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

    public void dispatchClick(int view, int component, boolean isLandscape, SsjjHaiWaiParams params, WelvarenDialogListener listener){
        if(presenter != null){
            if(params == null) params = new SsjjHaiWaiParams();
            params.addObj("listener", listener);

            presenter.onClick(view, component, isLandscape, params);
        }
    }
}
