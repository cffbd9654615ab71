/*
 * Singleton entry that exposes only the purchase feature of this store SDK; every other capability
 * check reports false. setOrderUrl, setPayListener and pay forward to RuStorePurchaseImpl only
 * when isUsePurchase() is true and otherwise return silently, so callers get no signal when
 * purchase is unavailable.
 */
package com.welvaren.third.rustore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.rustore.core.RuStorePurchaseImpl;
import com.welvaren.utils.Ut;

public class RuStoreEntry extends SdkEntry {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile RuStoreEntry instance;
	private PurchaseProvider purchaseImpl;
	private RuStoreEntry() {
		// purchaseImpl stays null when the inherited hasPurchaseLibs flag is false, which keeps
		// isUsePurchase false for the life of the singleton.
		if (hasPurchaseLibs) {
			purchaseImpl = new RuStorePurchaseImpl();
		}
	}
	public static RuStoreEntry getInstance() {
		if (instance == null) {
			synchronized (RuStoreEntry.class) {
				if (instance == null) {
					instance = new RuStoreEntry();
				}
			}
		}
		return instance;
	}
	@Override
	public boolean hasCustomerServiceLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return false;
	}

	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasPurchaseLibs() {
		// Detects the purchase plugin by whether its config class can be loaded.
		try {
			Class.forName("com.lanvelor.fnsdk.tool.rustore.FNToolConfig");
			return true;
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有RuS插件");
			return false;
		}
	}

	@Override
	public boolean hasLoginLibs() {
		return false;
	}

	@Override
	public boolean hasSocialLibs() {
		return false;
	}

	@Override
	public void init(Context context) {
		// Only logs when no sdkInfo is present; nothing is set up here.
		if (sdkInfo == null) {
			Ut.logCommonE("RuStoreEntry", "请检查第三方SDK清单是否有加入RuStore SDK");
		}
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

	}
	public boolean isUsePurchase() {
		// Short-circuits on a null purchaseImpl before reading sdkInfo. Both the general enabled
		// flag and the store-specific purchaseEnabled flag must be true.
		return (purchaseImpl != null && sdkInfo.enabled && ((RuStoreSdkInfo)sdkInfo).purchaseEnabled);
	}
	public void setOrderUrl(String orderUrl) {
		if (isUsePurchase()) {
			((RuStorePurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
		}
	}
	public void setPayListener(Activity activity, ResultCallback purchaseListener) {
		if (isUsePurchase()) {
			((RuStorePurchaseImpl) purchaseImpl).setPayListener(activity, purchaseListener);
		}
	}
	public void pay(Context context, PayInfo payinfo) {
		if (isUsePurchase()) {
			((RuStorePurchaseImpl) purchaseImpl).pay(context, payinfo);
		}
	}
}
