/*
 * Overrides each factory method of the base LoginViewFactory with a two-way choice between a
 * landscape and a portrait view. Every view is built with the caller's context, and a fresh
 * instance is returned on each call.
 */
package com.welvaren.plugin.base.login.view;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.plugin.base.login.emaillogin.EmailLoginView;
import com.welvaren.plugin.base.login.emaillogin.LoginEmailView;
import com.welvaren.plugin.base.login.forgetpwd.ForgetPwdView;
import com.welvaren.plugin.base.login.forgetpwd.LandscapeForgetPwdView;
import com.welvaren.plugin.base.login.logout.LogoutLandscapeView;
import com.welvaren.plugin.base.login.logout.LogoutPortraitView;
import com.welvaren.plugin.base.login.protocol.layout.LandscapeProtocolView;
import com.welvaren.plugin.base.login.protocol.layout.PortraitProtocolView;
import com.welvaren.plugin.base.login.welback.WelBackLandscapeView;
import com.welvaren.plugin.base.login.welback.WelBackLoginView;
import com.welvaren.utils.Ut;

/**
 * 描述：按屏幕方向生成登陆、登出、欢迎回来、找回密码、协议界面
 * <p/>
 */
public class PluginLoginViewFactory extends com.welvaren.base.plugin.base.login.view.base.LoginViewFactory {

	/**
	 * Orientation is read on every call, not cached, so each new view matches the screen as it is
	 * at that moment.
	 */
	@Override
	public BaseViewLogin createLoginView(Context ctx) {
		
		if(Ut.isScreenLandscape(ctx))
		{
			// Landscape uses EmailLoginView and portrait uses LoginEmailView. The names are close,
			// so keep the two apart when editing.
			return new EmailLoginView(ctx);
		}

		return new LoginEmailView(ctx);
	}

	/**
	 * Whenever Ut.isScreenLandscape returns false, whatever the actual orientation, the portrait
	 * logout view is built.
	 */
	@Override
	public BaseViewLogout createLogoutView(Context ctx) {
		if(Ut.isScreenLandscape(ctx))
		{
			return new LogoutLandscapeView(ctx);
		}

		return new LogoutPortraitView(ctx);
	}

	/**
	 * Follows the same rule as the logout view. A welcome-back view made in landscape keeps its
	 * layout if the screen later rotates, because a new view is only chosen on the next call.
	 */
	@Override
	public BaseViewWelBack createWelcomeBackView(Context ctx) {
		if(Ut.isScreenLandscape(ctx))
		{
			return new WelBackLandscapeView(ctx);
		}

		return new WelBackLoginView(ctx);
	}

	/**
	 * Note the asymmetry: here the landscape class carries the prefix, and the portrait one is the
	 * plain ForgetPwdView.
	 */
	@Override
	public BaseViewForgetPwd createForgetPwdView(Context ctx) {
		if(Ut.isScreenLandscape(ctx))
		{
			return new LandscapeForgetPwdView(ctx);
		}

		return new ForgetPwdView(ctx);
	}
	
	/**
	 * Protocol views use the same orientation test as the others, so every screen in the login
	 * flow that is created at one moment agrees on its layout.
	 */
	@Override
	public BaseProtocolView createProtocolView(Context ctx) {
		if (Ut.isScreenLandscape(ctx)) {
			return new LandscapeProtocolView(ctx);
		}
		return new PortraitProtocolView(ctx);
	}
}
