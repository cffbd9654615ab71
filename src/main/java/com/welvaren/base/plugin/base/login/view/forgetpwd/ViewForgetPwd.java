/*
 * Wraps the concrete forget-password view. The constructor builds a custom view class by
 * reflection through a single Context constructor, or uses the factory's default view on any
 * exception, then calls initView once. The remaining methods delegate to that view. When the view
 * is null they do nothing, and the type getter returns 0.
 */
package com.welvaren.base.plugin.base.login.view.forgetpwd;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.view.base.BaseView;
import com.welvaren.base.plugin.base.login.view.base.LoginViewFactory;
import com.welvaren.base.plugin.base.login.view.CustomViewClassNames;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.List;

/**
 * 忘记密码 View，由两个页面组成
 */
@KeepNotProguard
public final class ViewForgetPwd extends BaseView {

    private BaseViewForgetPwd view;

    public ViewForgetPwd(Context context) {
        view = viewForgetPwdFactory(context);
        if (view != null) {
            view.initView(context);
        }
    }

    private BaseViewForgetPwd viewForgetPwdFactory(Context context) {
        Class<?> viewClass = getCustomViewClass();
        if (viewClass != null) {
            try {
                return (BaseViewForgetPwd) viewClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception ignored) {
            }
        }

        return LoginViewFactory.getInstance().createForgetPwdView(context);
    }

    @Override
    protected List<String> getCustomViewClassNames() {
        // Returns the configured list of custom forget-password view class names.
        return CustomViewClassNames.forgetPwdViewClassNames;
    }

    public void setType(int type) {
        if (view != null) view.setType(type);
    }

    public int getType() {
        // Returns 0 when no view exists, which is neither of the page types the view switches on.
        if (view != null) return view.getType();

        return 0;
    }

    public BaseViewForgetPwd getViewForgetPwd() {
        return view;
    }

    public void setOnViewListener(IViewListener listener) {
        if (view != null) view.setOnViewListener(listener);
    }
}
