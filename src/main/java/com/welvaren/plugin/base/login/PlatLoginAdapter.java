package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.utils.annotation.KeepNotProguard;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.client.request.HttpRequest;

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
		.setMethod(HttpRequest.HttpMethod.POST)
		.setUrl(ApiUrls.sAccountLoginUrl)
		.addQueryParam("redirect_uri", SiteConfig.sRedireceSite)
		.addQueryParams(params.getQueryParams()).addPostParams(params.getPostParams())
		.addPostParam("_a", "login")
		.addPostParam("user_name", userName)
		.addPostParam("user_pwd", userPwd)
		.build();
		return httpRequest;
	}
	
	/**
	 * Same shape as login, but the request is marked encrypted and "_a" is "reg". phone and
	 * srvCode are not sent here.
	 */
	@Override
	protected HttpRequest createAccountRegisterParams(int registerType, String userName, String userPwd, 
			String phone, String srvCode, String guestName) {
		RequestParams params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		HttpRequest httpRequest = new HttpRequest.Builder()
		.setMethod(HttpRequest.HttpMethod.POST)
		.setUrl(ApiUrls.sAccountRegisterUrl).setEncrypt(true)
		.addQueryParam("redirect_uri", SiteConfig.sRedireceSite).addQueryParams(params.getQueryParams())
		.addPostParams(params.getPostParams())
		.addPostParam("_a", "reg")
		.addPostParam("user_name", userName)
		.addPostParam("user_pwd", userPwd)
		.build();
		
		// 类型6时附带临时用户名
		if (registerType == 6) {
			// This is added to the built request's post params, so the extra field is sent only
			// for type 6.
			httpRequest.getPostParams().put("tmp_user_name", guestName);
		}
		
		return httpRequest;
	}
}
