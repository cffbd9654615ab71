/*
 * Abstract base of a platform adapter. Each subclass supplies init, login, logout, user switching,
 * pay, exit and the game's role and server logs, while the activity lifecycle hooks default to
 * doing nothing. isSurportFunc tells which optional calls a platform has, and invoke carries any
 * other named command, answering through an SsjjFNListener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * A platform's account, pay and log functions, reached through SsjjFNSDK.
 */
public abstract class SsjjFNAdapter {
	public abstract void init(Activity activity, SsjjFNInitListener initListener);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void switchUser(Activity activity);

	public abstract void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener);

	public abstract void exit(SsjjFNExitListener listener);

	public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

	public abstract void showGameCenter(Activity activity);

	public abstract void setUserListener(SsjjFNUserListener listener);

	/** Whether an optional function (switchUser, showPlatformExitDialog, an invoke command ...) is there. */
	public abstract boolean isSurportFunc(String func);

	/** Runs a platform command; false if the adapter has none by that name. */
	public abstract boolean invoke(Activity activity, String cmd, SsjjFNParams params, SsjjFNListener listener);

	public abstract void logCreateRole(String roleId, String roleName, String serverId, String extra);

	public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String extra);

	public abstract void logLoginFinish(String fnId);

	public abstract void logRoleLevel(String roleLevel, String serverId);

	public abstract void logSelectServer(String info, String extra, String serverId);

	/**
	 * Each lifecycle hook below is empty, so a subclass overrides only those its platform needs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * Returns true only when some entry equals s, so isIn("pay", "login", "pay") is true and a
	 * null s gives false. A null entry throws, because equals is called on it.
	 */
	protected boolean isIn(String s, String... list) {
		for (String item : list) {
			if (item.equals(s)) return true;
		}
		return false;
	}
}
