package com.lanvelor.fnsdk.lang;

/**
 * The FN servers' addresses; a platform's subclass sets them when it is created, and afterInit
 * sets those that derive from the others.
 */
public class SsjjFNLang {
	public static boolean isHW;
	public static String URL_UDP;
	public static String URL_FXD;
	public static String URL_FXD_TEST;
	public static String URL_API;
	public static String URL_SHARE;
	public static String URL_FNS;
	public static String URL_FNAPI;
	public static String URL_FNSS;
	public static String URL_INIT_INFO;
	public static String URL_GET_IP;
	public static String URL_CFG;
	public static String URL_CFG2;
	public static String URL_INIT_CFG;
	public static String LOG_YD_URL;
	public static String LOG_URL_YD_ERROR;
	public static String LOG_URL_FN_ERROR;
	public static String LOG_TLOG_URL;

	public void afterInit() {
	}
}
