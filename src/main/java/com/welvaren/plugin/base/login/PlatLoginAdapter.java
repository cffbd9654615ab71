package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.ParamEncoder;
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
	 * The common query and post params from mAppInfo go first, then "_a" picks the server action,
	 * here "login".
	 */
	@Override
	protected HttpRequest createAccountLoginParams(String userName, String userPwd) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		
		HttpRequest httpRequest = new HttpRequest.Builder()
		.method(HttpRequest.HttpMethod.POST)
		.url(ApiUrls.sAccountLoginUrl)
		.addHeader("redirect_uri", SiteConfig.sRedireceSite)
		.headers(params.getHeaders()).params(params.getParams())
		.addParam("_a", "login")
		.addParam("user_name", ParamEncoder.encode(userName))
		.addParam("user_pwd", ParamEncoder.encode(userPwd))
		.build();
		return httpRequest;
	}
	
	/**
	 * Same shape as login, but the request is marked encrypted and "_a" is "reg". phone is the
	 * confirm password and srvCode the verify code.
	 */
	@Override
	protected HttpRequest createAccountRegisterParams(int registerType, String userName, String userPwd, 
			String phone, String srvCode, String guestName) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		HttpRequest httpRequest = new HttpRequest.Builder()
		.method(HttpRequest.HttpMethod.POST)
		.url(ApiUrls.sAccountRegisterUrl).setEncrypt(true)
		.addHeader("redirect_uri", SiteConfig.sRedireceSite).headers(params.getHeaders())
		.params(params.getParams())
		.addParam("_a", "reg")
		.addParam("user_name", ParamEncoder.encode(userName))
		.addParam("user_pwd", ParamEncoder.encode(userPwd))
		.addParam("confirm_user_pwd", ParamEncoder.encode(phone))
		.addParam("verify_code", srvCode)
		.build();
		
		// 类型6时附带临时用户名
		if (registerType == 6) {
			// This is added to the built request's post params, so the extra field is sent only
			// for type 6.
			httpRequest.getParams().put("tmp_user_name", guestName);
		}
		
		return httpRequest;
	}
}
