/*
 * Sets up a regional variant of SsjjFNLang whose endpoint URLs are built around one domain name.
 * The static block resolves the domain once per class load by reading a static field through
 * ReflectUtil, and uses the decoded default on an exception or an empty result. The constructor
 * sets fixed URLs and calls initGlobalParams, which sets the base URLs and, unless the domain
 * equals either of two excluded values, the log URLs. afterInit appends paths to URL_FNS and
 * URL_FNSS, so it depends on the constructor having run first.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.util.common.ReflectUtil;
import com.lanvelor.fnsdk.core.util.common.StringUtils;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class SsjjFNLangJP extends SsjjFNLang {
	private static String sDomainName;
	
	static {
		String def = SsjjFNUtility.dd("");
		String clsName = SsjjFNUtility.dd("");
		String fieldName = SsjjFNUtility.dd("");
		try {
			sDomainName = (String) ReflectUtil.getStaticField(clsName, fieldName, def);
		} catch (Exception e) {
			sDomainName = def;
		}
		// Covers a null or empty reflection result, which the catch block does not.
		if (StringUtils.isStringEmpty(sDomainName)) sDomainName = def;
	}
	
	
	public SsjjFNLangJP() {
		isHW = true;
		URL_UDP = "[CANCEL=###]";
		URL_FXD = "[CANCEL=###]";
		URL_FXD_TEST = "[CANCEL=###]";
		URL_API = "[CANCEL=###]";
		URL_SHARE = "[CANCEL=###]";
		
		initGlobalParams();
	}
	
	private void initGlobalParams() {
		SsjjFNUtility.dd("");
		String prefix2 = SsjjFNUtility.dd("");
		String prefix3 = SsjjFNUtility.dd("");
		String prefix4 = SsjjFNUtility.dd("");
		
		URL_FNS = prefix2 + sDomainName + "/";
		URL_FNAPI = URL_FNS;
		URL_FNSS = prefix2 + sDomainName + "/";
		
		if (!SsjjFNUtility.dd("").equals(sDomainName) && !SsjjFNUtility.dd("").equals(sDomainName)) {
			LOG_YD_URL = prefix3 + sDomainName + SsjjFNUtility.dd("");
			LOG_URL_YD_ERROR = prefix4 + sDomainName + SsjjFNUtility.dd("");
			LOG_URL_FN_ERROR = "[CANCEL=###]";
			
			try {
				LOG_TLOG_URL = SsjjFNUtility.dd("") + sDomainName + SsjjFNUtility.dd("");
			} catch (Throwable e) {
				//do nothing
			}
		}
		
	}
	
	@Override
	public void afterInit() {
		URL_INIT_INFO = URL_FNS + SsjjFNUtility.dd("");
		URL_GET_IP = "[CANCEL=###]";
		URL_CFG = URL_FNS + SsjjFNUtility.dd("");
		URL_CFG2 = URL_FNSS + SsjjFNUtility.dd("");
		URL_INIT_CFG = URL_FNS + SsjjFNUtility.dd("");
	}
}
