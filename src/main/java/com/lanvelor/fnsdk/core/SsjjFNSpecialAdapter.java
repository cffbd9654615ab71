package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * Extra functions beside the adapter's: the game's special adapter and the store plugins.
 */
public abstract class SsjjFNSpecialAdapter {
	protected Activity mActivity;
	protected SsjjFNAdapter mAdapter;

	public void init(Activity activity, SsjjFNAdapter adapter) {
		mActivity = activity;
		mAdapter = adapter;
	}

	public abstract boolean isSurportApi(String apiName);

	public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);
}
