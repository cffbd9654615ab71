/*
 * Function names that SsjjFNSDK.invoke routes. Callers compare them with equals, so the exact
 * spelling matters to both the game and the adapters.
 */
package com.lanvelor.fnsdk.core.entity;

/** FNSDK function names. */
public class SsjjFNTag {
	public static final String FUNC_init = "init";
	public static final String FUNC_login = "login";
	public static final String FUNC_switchUser = "switchUser";
	public static final String FUNC_logout = "logout";
	public static final String FUNC_pay = "pay";
	public static final String FUNC_exit = "exit";
	public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
	public static final String FUNC_showGameCenter = "showGameCenter";
	public static final String FUNC_logCreateRole = "logCreateRole";
	public static final String FUNC_logEnterGame = "logEnterGame";
	public static final String FUNC_logLoginFinish = "logLoginFinish";
	public static final String FUNC_logRoleLevel = "logRoleLevel";
	public static final String FUNC_logSelectServer = "logSelectServer";
	/**
	 * Handled inside SsjjFNSDK itself: the call is written to the event log and never passed to an
	 * adapter or plugin.
	 */
	public static final String FUNC_reportException = "reportException";
	/** to (e.g. line_moments) and the FNShareItem fields: shareType, title, desc, link, imagePath, imageUrl, thumbPath. */
	public static final String FUNC_share = "share";
}
