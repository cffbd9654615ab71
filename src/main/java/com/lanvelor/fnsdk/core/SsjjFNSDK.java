/*
 * Dispatches a named SDK function to one handler and answers through an SsjjFNListener with a code
 * and a message. setUp must run first: it stores the activity, starts the accelerometer reader and
 * the share plugins, gives the user listener to the adapter, and initialises the special adapter
 * and any plugins already registered. invoke and isSupport test the same routes in the same order,
 * so a name that isSupport accepts reaches a handler in invoke. Lifecycle callbacks pass straight
 * to the adapter and do nothing while no adapter is set.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.util.FNSensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes an FNSDK function name, in this order: reportException (FN log), share (FNShare), the
 * adapter's own functions and its invoke commands, the game's special adapter, then the
 * registered store plugins. isSupport answers from the same routes.
 */
public class SsjjFNSDK {
	/**
	 * Result codes handed to the listener. Within this class only SUCC, FAIL and NOT_SUPPORT are
	 * ever sent.
	 */
	public static final int CODE_SUCC = 1;
	public static final int CODE_FAIL = 0;
	public static final int CODE_CANCEL = 2;
	public static final int CODE_NOT_SUPPORT = -1;

	/**
	 * Names taken as adapter functions without asking the adapter. Any other name counts only when
	 * isSurportFunc accepts it, so switchUser, showPlatformExitDialog and showGameCenter reach
	 * invokeAdapter only that way.
	 */
	private static final String[] ADAPTER_FUNCS = {SsjjFNTag.FUNC_init, SsjjFNTag.FUNC_login,
			SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_pay, SsjjFNTag.FUNC_exit, SsjjFNTag.FUNC_logCreateRole,
			SsjjFNTag.FUNC_logEnterGame, SsjjFNTag.FUNC_logLoginFinish, SsjjFNTag.FUNC_logRoleLevel,
			SsjjFNTag.FUNC_logSelectServer};

	private static SsjjFNSDK sInstance;

	private Activity mActivity;
	private SsjjFNAdapter mAdapter;
	private SsjjFNSpecialAdapter mSpecialAdapter;
	/**
	 * Copy-on-write, so a plugin can register from its static initializer while setUp or
	 * findSpecial is iterating. Plugins are asked in registration order.
	 */
	private final List<SsjjFNSpecialAdapter> mPlugins = new CopyOnWriteArrayList<SsjjFNSpecialAdapter>();

	/**
	 * Created lazily on the first call. The method is synchronized so that two threads get the
	 * same instance.
	 */
	public static synchronized SsjjFNSDK getInstance() {
		if (sInstance == null) sInstance = new SsjjFNSDK();
		return sInstance;
	}

	/**
	 * Creates the game's adapters by class name. A class that is not in the build leaves its
	 * routes out, so their functions answer "not support".
	 */
	public void setUp(Activity activity, SsjjFNAdapter adapter, SsjjFNSpecialAdapter specialAdapter, SsjjFNUserListener userListener) {
		mActivity = activity;
		// Registration happens once. Later setUp calls leave the existing sensor listener in
		// place.
		FNSensorManager.getInstance().register(activity);
		// Rebuilds the share plugin list for this activity. FNShare.init clears the earlier list
		// first.
		FNShare.getInstance().init(activity);
		mAdapter = adapter;
		// The adapter reports login, switch and logout results to this listener, not to the invoke
		// listener.
		if (mAdapter != null) mAdapter.setUserListener(userListener);
		mSpecialAdapter = specialAdapter;
		if (mSpecialAdapter != null) mSpecialAdapter.init(activity, mAdapter);
		// Plugins registered before setUp are initialised here. Those added afterwards are
		// initialised in addSpecialAdapter.
		for (SsjjFNSpecialAdapter plugin : mPlugins) plugin.init(activity, mAdapter);
	}

	/**
	 * A store plugin's FNToolConfig registers its adapter here from its static initializer; it is
	 * asked after the game's special adapter.
	 */
	public void addSpecialAdapter(SsjjFNSpecialAdapter adapter) {
		mPlugins.add(adapter);
		// Before setUp there is no activity, so the plugin's init waits for setUp's loop. After
		// setUp, the plugin is initialised at once with the current activity and adapter.
		if (mActivity != null) adapter.init(mActivity, mAdapter);
	}

	public boolean isSupport(String func) {
		// reportException and share are reported as supported even when no adapter is set.
		return SsjjFNTag.FUNC_reportException.equals(func) || SsjjFNTag.FUNC_share.equals(func) || isAdapterFunc(func)
				|| findSpecial(func) != null;
	}

	private boolean isAdapterFunc(String func) {
		// With no adapter or a null name this is false, and the name goes on to the special
		// routes.
		return mAdapter != null && func != null && (mAdapter.isIn(func, ADAPTER_FUNCS) || mAdapter.isSurportFunc(func));
	}

	private SsjjFNSpecialAdapter findSpecial(String func) {
		// The game's special adapter takes priority over the plugins. Among the plugins, the first
		// one that claims the name handles it.
		if (mSpecialAdapter != null && mSpecialAdapter.isSurportApi(func)) return mSpecialAdapter;
		for (SsjjFNSpecialAdapter plugin : mPlugins) {
			if (plugin.isSurportApi(func)) return plugin;
		}
		return null;
	}

	public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
		// A null activity, which FNSDK.invoke always passes, falls back to the one from setUp.
		// That one is still null before setUp runs.
		if (activity == null) activity = mActivity;
		// Lets every handler read params without a null check.
		if (params == null) params = new SsjjFNParams();
		if (SsjjFNTag.FUNC_reportException.equals(func)) {
			FNLog2Manager.getInstance().logCustomEvent(func, params);
			// Success is answered as soon as the record is logged. This route has no failure path.
			back(listener, CODE_SUCC, "reported", null);
		} else if (SsjjFNTag.FUNC_share.equals(func)) {
			share(activity, params, listener);
		} else if (isAdapterFunc(func)) {
			invokeAdapter(activity, func, params, listener);
		} else {
			SsjjFNSpecialAdapter special = findSpecial(func);
			if (special != null) {
				special.invoke(activity, func, params, listener);
			} else {
				// Example: with no adapter and no special adapter, invoke("pay") ends here with -1
				// and "not support: pay".
				back(listener, CODE_NOT_SUPPORT, "not support: " + func, null);
			}
		}
	}

	/**
	 * Copies the share fields from params into an FNShareItem, and FNShare picks the plugin by the
	 * "to" key. The plugin's success or failure reaches the listener as 1 or 0.
	 */
	private void share(Activity activity, SsjjFNParams p, final SsjjFNListener l) {
		FNShareItem item = new FNShareItem();
		item.shareType = p.get("shareType");
		item.title = p.get("title");
		item.desc = p.get("desc");
		item.link = p.get("link");
		item.imagePath = p.get("imagePath");
		item.imageUrl = p.get("imageUrl");
		item.thumbPath = p.get("thumbPath");
		FNShare.getInstance().share(activity, p.get("to"), item, new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				back(l, CODE_SUCC, "share succ", null);
			}

			@Override
			public void onFail(FNShareItem item, String msg) {
				back(l, CODE_FAIL, msg, null);
			}
		});
	}

	/** login, switchUser and logout answer through the user listener. */
	private void invokeAdapter(Activity activity, String func, SsjjFNParams p, final SsjjFNListener l) {
		if (SsjjFNTag.FUNC_init.equals(func)) {
			// The init listener has only onSucceed, so this route answers only on success.
			mAdapter.init(activity, new SsjjFNInitListener() {
				@Override
				public void onSucceed() {
					back(l, CODE_SUCC, "init succ", null);
				}
			});
		} else if (SsjjFNTag.FUNC_login.equals(func)) {
			mAdapter.login(activity);
		} else if (SsjjFNTag.FUNC_switchUser.equals(func)) {
			mAdapter.switchUser(activity);
		} else if (SsjjFNTag.FUNC_logout.equals(func)) {
			mAdapter.logout(activity);
		} else if (SsjjFNTag.FUNC_pay.equals(func)) {
			// SsjjFNProduct copies the known keys out of p and keeps p for get(key) lookups of any
			// other key.
			mAdapter.pay(activity, new SsjjFNProduct(p), new SsjjFNPayListener() {
				@Override
				public void onSucceed() {
					back(l, CODE_SUCC, "pay succ", null);
				}

				@Override
				public void onFailed(String msg) {
					back(l, CODE_FAIL, msg, null);
				}
			});
		} else if (SsjjFNTag.FUNC_exit.equals(func)) {
			mAdapter.exit(new SsjjFNExitListener() {
				@Override
				public void onCompleted() {
					back(l, CODE_SUCC, "exit", null);
				}
			});
		} else if (SsjjFNTag.FUNC_showPlatformExitDialog.equals(func)) {
			mAdapter.showPlatformExitDialog(new SsjjFNExitDialogListener() {
				@Override
				public void onExit() {
					back(l, CODE_SUCC, "exit", null);
				}
			});
		} else if (SsjjFNTag.FUNC_showGameCenter.equals(func)) {
			// Answered as success right after the call returns. The adapter gives no completion
			// signal here.
			mAdapter.showGameCenter(activity);
			back(l, CODE_SUCC, "", null);
		} else if (SsjjFNTag.FUNC_logCreateRole.equals(func)) {
			// Each log route reads its fields from p by name and answers success once the adapter
			// call returns.
			mAdapter.logCreateRole(p.get("roleId"), p.get("roleName"), p.get("serverId"), p.get("extra"));
			back(l, CODE_SUCC, "", null);
		} else if (SsjjFNTag.FUNC_logEnterGame.equals(func)) {
			mAdapter.logEnterGame(p.get("roleId"), p.get("roleName"), p.get("roleLevel"), p.get("serverId"), p.get("extra"));
			back(l, CODE_SUCC, "", null);
		} else if (SsjjFNTag.FUNC_logLoginFinish.equals(func)) {
			mAdapter.logLoginFinish(p.get("uid"));
			back(l, CODE_SUCC, "", null);
		} else if (SsjjFNTag.FUNC_logRoleLevel.equals(func)) {
			mAdapter.logRoleLevel(p.get("roleLevel"), p.get("serverId"));
			back(l, CODE_SUCC, "", null);
		} else if (SsjjFNTag.FUNC_logSelectServer.equals(func)) {
			mAdapter.logSelectServer(p.get("info"), p.get("extra"), p.get("serverId"));
			back(l, CODE_SUCC, "", null);
		} else if (!mAdapter.invoke(activity, func, p, l)) {
			back(l, CODE_NOT_SUPPORT, "not support: " + func, null);
		}
	}

	private static void back(SsjjFNListener listener, int code, String msg, SsjjFNParams params) {
		// A null params is replaced by an empty one, so listeners always receive a non-null
		// params. A null listener drops the answer.
		if (listener != null) listener.onCallback(code, msg, params == null ? new SsjjFNParams() : params);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mAdapter != null) mAdapter.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		if (mAdapter != null) mAdapter.onStart();
	}

	public void onRestart() {
		if (mAdapter != null) mAdapter.onRestart();
	}

	public void onResume() {
		if (mAdapter != null) mAdapter.onResume();
	}

	public void onPause() {
		if (mAdapter != null) mAdapter.onPause();
	}

	public void onStop() {
		if (mAdapter != null) mAdapter.onStop();
	}
}
