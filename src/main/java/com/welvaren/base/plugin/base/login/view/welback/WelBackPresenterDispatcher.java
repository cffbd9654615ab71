/*
 * Picks the presenter for the welcome-back screen and forwards clicks to it. The first class named
 * in welBackPresenterClassNames that loads is built through a public (Context, WelBackLoginView)
 * constructor. If no name loads, or that construction fails, WelBackPresenter is used, so
 * mPresenter is never null.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.BindAccountListener;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BasePresenter;
import com.welvaren.net.SsjjHaiWaiParams;

import java.lang.reflect.Constructor;
import java.util.List;

public class WelBackPresenterDispatcher {

    private final BasePresenter<WelBackLoginView> mPresenter;

    public WelBackPresenterDispatcher(Context context, WelBackLoginView view) {
        mPresenter = createPresenter(context, view);
    }

    private BasePresenter<WelBackLoginView> createPresenter(Context context, WelBackLoginView view) {
        Class<?> target = findPresenterClass();
        if(target != null) {
            try {
                Constructor<?> ctor = target.getConstructor(Context.class, WelBackLoginView.class);
                return (BasePresenter<WelBackLoginView>) ctor.newInstance(context, view);
            } catch(Exception e) {
            }
        }
        return new WelBackPresenter(context, view);
    }

    private List<String> getPresenterClassNames() {
        return CustomViewClassNames.welBackPresenterClassNames;
    }

    /**
     * Stops at the first name that loads. If building that class later fails, the remaining names
     * are not tried and the default presenter is used.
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

    /**
     * Creates params when they are null and overwrites any existing "listener" entry with the
     * given listener, which may itself be null. WelBackPresenter reads this entry for the close
     * and cancel paths.
     */
    public void dispatchClick(int parent, int component, boolean clickSelf, SsjjHaiWaiParams params, BindAccountListener listener) {
        if(mPresenter != null) {
            if(params == null) {
                params = new SsjjHaiWaiParams();
            }
            params.addObj("listener", listener);
            mPresenter.onClick(parent, component, clickSelf, params);
        }
    }
}
