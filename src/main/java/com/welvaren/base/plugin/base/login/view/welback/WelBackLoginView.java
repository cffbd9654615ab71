/*
 * Holds the welcome-back view used in the login flow and forwards calls to it. The view is chosen
 * at construction. If getCustomViewClass returns a class, it is built through a public Context
 * constructor; otherwise LoginViewFactory supplies the default. initView is then called on the
 * chosen view. Every public method except getWelBackView skips its work when no view exists.
 */
package com.welvaren.base.plugin.base.login.view.welback;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.util.List;

public final class WelBackLoginView extends BaseView {

    private final BaseViewWelBack mWelBackView;

    @Override
    protected List<String> getCustomViewClassNames() {
        return CustomViewClassNames.welBackViewClassNames;
    }

    public WelBackLoginView(Context context) {
        mWelBackView = createWelBackView(context);
        if(mWelBackView != null) {
            mWelBackView.initView(context);
        }
    }

    /**
     * A reflection failure is logged and the factory default is used instead. The constructor only
     * receives the context; initView is called separately by this class's constructor.
     */
    private BaseViewWelBack createWelBackView(Context context) {
        Class<?> target = getCustomViewClass();
        if(target != null) {
            try {
                Constructor<?> ctor = target.getConstructor(Context.class);
                return (BaseViewWelBack) ctor.newInstance(context);
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        return LoginViewFactory.getInstance().createWelcomeBackView(context);
    }

    /**
     * 欢迎回来界面
     * */
    public BaseViewWelBack getWelBackView(){
        return mWelBackView;
    }

    public void setViewListener(IViewListener viewListener) {
        if(mWelBackView != null) {
            mWelBackView.setOnViewListener(viewListener);
        }
    }

    public void showTempWelBack() {
        if(mWelBackView != null) {
            mWelBackView.showTempWelBackView();
        }
    }

    public void showTempBindWelBack() {
        if(mWelBackView != null) {
            mWelBackView.showTempBindWelBackView();
        }
    }

    public void showNormalWelBack() {
        if(mWelBackView != null) {
            mWelBackView.showNormalWelBackView();
        }
    }
}
