package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

/**
 * The FN game-flow logs, written through FNLog2Manager.
 */
public class SsjjFNLogManager {
	private static final SsjjFNLogManager sInstance = new SsjjFNLogManager();

	public static SsjjFNLogManager getInstance() {
		return sInstance;
	}

	private static void log(String event, String... keyValues) {
		SsjjFNParams params = new SsjjFNParams();
		for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
		FNLog2Manager.getInstance().logCustomEvent(event, params);
	}

	public void logAppOpen(Activity activity) {
		log("app_open");
	}

	public void logBeforeLogin() {
		log("before_login");
	}

	public void logLoginFinish(String uid) {
		log("login_finish", "uid", uid);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		log("create_role", "roleName", roleName, "uid", uid, "serverId", serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		log("role_level", "roleLevel", roleLevel, "uid", uid, "serverId", serverId);
	}

	public void logSelectServer(String info, String uid, String extra, String serverId) {
		log("select_server", "info", info, "uid", uid, "extra", extra, "serverId", serverId);
	}

	/** A custom event: params hold event, eventname and eventvalue. */
	public void logCustomEvent(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		FNLog2Manager.getInstance().logCustomEvent(params.get("event"), params);
		if (listener != null) listener.onCallback(SsjjFNSDK.CODE_SUCC, "", new SsjjFNParams());
	}

	/**
	 * An FN order id comes from the FN server, whose address is one of the hidden strings, so the
	 * order listener gets an exception.
	 */
	public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
		log("order_request", "uid", uid, "serverId", serverId, "price", price);
		if (listener != null) listener.onException(new SsjjFNException("no FN order server"));
	}
}
