/*
 * Builds the platform's login and register POST requests for the base login adapter. Both start
 * from mAppInfo's common headers and params and target the URL from ApiUrls, with
 * SiteConfig.sRedireceSite appended as redirect_uri. They then add the action in "_a" plus the
 * user name and password.
 */
package com.welvaren.plugin.base.login;

import android.net.Uri;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.core.model.HttpRequest;

/**
 * 登陆Adapter
 * <p/>
 */
@KeepNotProguard
public class PlatLoginAdapter extends BaseLoginAdapterImpl {

	/**
	 * The common headers and post params from mAppInfo go first, then "_a" picks the server action,
	 * here "login".
	 */
	@Override
	protected HttpRequest createAccountLoginParams(String userName, String userPwd) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		
		// Uri.encode keeps characters such as & or ? in the redirect site from splitting the query
		// string into extra parameters.
		HttpRequest httpRequest = new HttpRequest.Builder()
		.method(HttpRequest.HttpMethod.POST)
		.url(ApiUrls.sAccountLoginUrl + "?redirect_uri=" + Uri.encode(SiteConfig.sRedireceSite))
		.headers(params.getHeaders()).params(params.getParams())
		.addParam("_a", "login")
		.addParam("user_name", userName)
		.addParam("user_pwd", userPwd)
		.build();
		return httpRequest;
	}
	
	/**
	 * Builds the register request like login, but with action "reg" and setEncrypt(true), which
	 * the login request does not set; guestName is sent only when registerType is 6.
	 */
	@Override
	protected HttpRequest createAccountRegisterParams(int registerType, String userName, String userPwd, 
			String phone, String srvCode, String guestName) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		HttpRequest httpRequest = new HttpRequest.Builder()
		.method(HttpRequest.HttpMethod.POST)
		.url(ApiUrls.sAccountRegisterUrl + "?redirect_uri=" + Uri.encode(SiteConfig.sRedireceSite)).setEncrypt(true)
		.headers(params.getHeaders())
		.params(params.getParams())
		.addParam("_a", "reg")
		.addParam("user_name", userName)
		.addParam("user_pwd", userPwd)
		.build();
		
		// 类型6时附带临时用户名
		if (registerType == 6) {
			// The guest name goes straight into the built request's param map after build(), so
			// for type 6 it is sent along with the params the builder added.
			httpRequest.getParams().put("tmp_user_name", guestName);
		}
		
		return httpRequest;
	}
}
