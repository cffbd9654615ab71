/*
 * Holds the static URLs and storage paths that the SDK's network calls use. setBaseDomain must run
 * before any URL is read: it stores the domain and calls updateUrls, which builds every API URL
 * and then overrides them when backendUrl is set. initSdkPaths stores appContext, which getData2
 * and sendShareResult2 pass to HttpHelper2, so it should run first as well. setHttpEnabled only
 * rewrites URLs that already exist, and a later setBaseDomain call rebuilds them as https.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Environment;
import android.util.Base64;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.plugin.assistant.sdk.log.NetException;
import com.welvaren.utils.Ut;

import java.util.HashMap;

public class SdkServerConfig {
	private static final String TAG = SdkServerConfig.class.getSimpleName();
	
	/**
	 * The SDK backend's base URL when the platform points its sites at one (the SDK's
	 * WelvarenPlatNetConfig sets it, e.g. "http://127.0.0.1:PORT/"): every URL below built on the
	 * base domain then leads there instead of to the domain's hosts; the fixed shareUrl stays.
	 */
	public static String backendUrl = null;
	/**
	 * These URL fields stay null until setBaseDomain calls updateUrls.
	 */
	public static String apiBaseUrl;
	public static String sessionMarkUrl;
	public static String apiUrl;
	@Deprecated
	public static String dpdcsBaseUrl;

	private static String welvarenDir;
	private static String imagesDir;
	/**
	 * Kept as the root whenever external storage reports an empty path.
	 */
	private static String sdcardPath = "/mnt/sdcard";
	private static String welvarenDirName = "/.welvaren/";
	private static String imagesDirName = "/.welvaren/images/";
	private static String baseDomain;
	private static String pluginDataUrl;
	/**
	 * Decoded once at class load; unlike the other URLs, this one is not changed by updateUrls or
	 * backendUrl.
	 */
	private static final String shareUrl = decodeBase64("aHR0cHM6Ly9kcGRjcy40Mzk5c3kuY29tL3VzZXJfc2hhcmUucGhw");
			
	public static String getImagesDir() {
		return imagesDir;
	}
	
	/**
	 * Posts the bundle's time, flag and data strings as a form. Any failure is rethrown as
	 * NetException, and one that already is a NetException is rethrown as it is.
	 */
	public static String sendShareResult2(int currentContainerId,
			int packageId, int resultFlag, int currentPluginId) throws NetException {
		try {
			BaseBundle shareData = AssistantManager.getInstance()
					.getShareData(currentContainerId, packageId, resultFlag, currentPluginId);
			HashMap<String, Object> p = new HashMap<String, Object>();
			p.put("time", shareData.getString("time"));
			p.put("flag", shareData.getString("flag"));
			p.put("data", shareData.getString("data"));
			String url = shareUrl;
			Logger.log(TAG, "sendShareResult(), params = " + shareData);
			String ret = HttpHelper2.httpPostForm(appContext, url, p, null);
			Logger.log(TAG, "sendShareResult(), ret = " + ret);
			return ret;
		} catch (Exception e) {
			Logger.log(TAG, "sendShareResult(), error = " + e);
			e.printStackTrace();
			if (e instanceof NetException) {
				throw (NetException) e;
			}
			throw NetException.wrap(e);
		}
	}

	/**
	 * 初始化sdk用到的一些路径
	 * @param activity 上下文
	 */
	public static void initSdkPaths(Context activity) {
		appContext = activity;
		
		// sdcard
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The "/"-prefixed dir names give, for example, "/mnt/sdcard/.welvaren/".
		if (null != sdcard && !"".equals(sdcard)) {
			sdcardPath = sdcard;
		}

		// sdk path
		welvarenDir = sdcardPath + welvarenDirName;
		imagesDir = sdcardPath + imagesDirName;
		
		// 创建此文件夹
		
		Ut.makeDirs(welvarenDir);
		Ut.makeDirs(imagesDir);

	}
	
	/**
	 * 设置base域名
	 * @param base
	 */
	public static void setBaseDomain(String base){
		// An empty base falls back to a placeholder domain, so the URLs are still built and never
		// contain "null".
		if(Ut.isStringEmpty(base)){
			Ut.logAssistantI("获取base域名为空");
			baseDomain = "basedomain.example";
		}else{
			Ut.logAssistantI("获取base域名为：" + base);
			baseDomain = base;
		}
		
		updateUrls();
	}
	
	/**
	 * 改变网络状态
	 * @param isHttp
	 */
	public static void setHttpEnabled(boolean isHttp){
		// Needs apiBaseUrl already built by setBaseDomain, or replace dereferences null; only
		// apiBaseUrl and pluginDataUrl are rewritten.
		if(isHttp){
			apiBaseUrl = apiBaseUrl.replace("https://", "http://");
			pluginDataUrl = apiBaseUrl + "/plugin/data";
		}
	}
	
	public static String getData2(String queryString) throws NetException {
		try {
			// queryString is appended after "?" exactly as given, so callers must encode it.
			String url = pluginDataUrl + "?" + queryString;
			Ut.logAssistantI(TAG, "getData(), url = " + url);
			String ret = HttpHelper2.httpGet(appContext, url);
			Ut.logAssistantI(TAG, "getData(), ret = " + ret);
			return ret;
		} catch (Exception e) {
			Ut.logAssistantI(TAG, "getData(), error = " + e);
			e.printStackTrace();
			if (e instanceof NetException) {
				throw (NetException) e;
			}
			throw NetException.wrap(e);
		}
	}
	
	private static void updateUrls(){
		apiBaseUrl = "https://api." + baseDomain;
		sessionMarkUrl = "https://api." + baseDomain + "/api/work/session_mark/";
		apiUrl = "https://api." + baseDomain;
		dpdcsBaseUrl = "https://dpdcs." + baseDomain + "/";
		pluginDataUrl = apiBaseUrl + "/plugin/data";
		// The override rewrites pluginDataUrl as well, replacing the value set just above.
		if (backendUrl != null) {
			apiBaseUrl = apiUrl = backendUrl.replaceAll("/+$", "");
			sessionMarkUrl = apiBaseUrl + "/api/work/session_mark/";
			dpdcsBaseUrl = apiBaseUrl + "/";
			pluginDataUrl = apiBaseUrl + "/plugin/data";
		}
	}
	
	private static String decodeBase64(String val) {
		// The decoded bytes are turned into text with the platform default charset.
		return new String(Base64.decode(val, Base64.DEFAULT));
	}
	
	/**
	 * Set by initSdkPaths and null until it runs.
	 */
	private static Context appContext = null;
}
