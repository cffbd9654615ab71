/*
 * Loads the share plugins by class name, skipping any that fail to load. Each share request goes
 * to the first loaded plugin whose isSurport accepts the target.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** The share manager: starts the share plugins in the build and hands each share to the one offering its target. */
public class FNShare {
	/**
	 * Plugins are tried in this order, so an earlier plugin wins if two of them claim the same
	 * target.
	 */
	private static final String[] PLUGINS = {"com.lanvelor.fnsdk.share.facebook.FNShareImpl",
			"com.lanvelor.fnsdk.share.line.FNShareImpl", "com.lanvelor.fnsdk.share.twitter.FNShareImpl"};

	private static FNShare sInstance;
	private final List<FNShareApi> mApis = new ArrayList<FNShareApi>();

	public static synchronized FNShare getInstance() {
		if (sInstance == null) sInstance = new FNShare();
		return sInstance;
	}

	public void init(Activity activity) {
		// Clearing first means a repeated init, such as each SsjjFNSDK.setUp performs, rebuilds
		// the list instead of adding duplicates.
		mApis.clear();
		for (String name : PLUGINS) {
			try {
				FNShareApi api = (FNShareApi) Class.forName(name).newInstance();
				api.init(activity);
				mApis.add(api);
			} catch (Throwable e) {
				LogUtil.i("share plugin " + name + " not available: " + e);
			}
		}
	}

	public void share(Activity activity, String to, FNShareItem item, FNShareListener listener) {
		for (FNShareApi api : mApis) {
			if (api.isSurport(to)) {
				api.share(activity, to, item, listener);
				return;
			}
		}
		// When no plugin claims the target, the listener gets a failure message with the target
		// appended.
		if (listener != null) listener.onFail(item, "不支持分享到 " + to);
	}
}
