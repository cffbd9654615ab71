/*
 * Fills the static URL fields inherited from ApiUrls on construction: login and register from
 * SiteConfig.sApiSite, APM from SiteConfig.sPsgwSite, plus a fixed agreement link. The strings are
 * joined once, so SiteConfig must be set before construction.
 */
package com.welvaren.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;

/**
 * 描述：所有业务相关的域名和地址
 * <p/>
 */
public class WelvarenPlatUrlConfig extends ApiUrls {

	public WelvarenPlatUrlConfig() {
		
		//登录
		sAccountLoginUrl = SiteConfig.sApiSite + "user/entry/login";
		
		//注册
		sAccountRegisterUrl = SiteConfig.sApiSite + "user/entry/register";
		
		sUserAgreementUrl = "https://privacy.publisher.example/terms/";
		
		sApmUrl = SiteConfig.sPsgwSite + "apiapm/api/apm/YOUR_APM_APP_ID";
	}
}
