/*
 * Process-wide factory for the login module's views, chosen once on first request: a
 * PluginLoginViewFactory built by reflection when that works, otherwise this base class. The base
 * implementation returns null for the login, logout, welcome-back, forgot-password and protocol
 * views and builds default views only for the two cancel-user screens, so callers of the other
 * methods must handle null unless the chosen factory supplies them.
 */
package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.plugin.base.login.view.PluginLoginViewFactory;

/**
 * Description: 对外的界面工厂
 */

public class LoginViewFactory {

    private static LoginViewFactory instance;

    public static LoginViewFactory getInstance(){
        // Double-checked locking: the outer test skips the lock once set, and the inner one stops
        // a thread that waited on the lock from creating a second instance.
        if(instance == null){
            synchronized (LoginViewFactory.class){
                if(instance == null){
                    try {
                        instance = (LoginViewFactory) PluginLoginViewFactory.class.getConstructor().newInstance();
                    } catch (Exception e) {
                        // Any failure of the reflective construction falls back to the base
                        // factory, so getInstance never returns null.
                        instance = new LoginViewFactory();
                    }
                }
            }
        }
        return instance;
    }

    public BaseViewLogin createLoginView(Context context){
        return null;
    }

    public BaseViewLogout createLogoutView(Context context){
        return null;
    }

    public BaseViewWelBack createWelcomeBackView(Context context){
        return null;
    }

    public BaseViewForgetPwd createForgetPwdView(Context context){
        return null;
    }

    public BaseProtocolView createProtocolView(Context context){
        return null;
    }

    public BaseCancelUserView createCancelUserView(Context context){
        return new DefaultCancelUserView(context);
    }

    public BaseCancelUserVerifyView createCancelUserVerifyView(Context context){
        return new DefaultCancelUserVerifyView(context);
    }
}
