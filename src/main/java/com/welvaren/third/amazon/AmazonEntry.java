/*
 * Exposes Amazon in-app purchasing to the app as a lazily created singleton whose purchase support
 * depends on whether the Amazon plugin class can be loaded. A purchase implementation is created
 * only when that support is present. Each purchase call passes through isUsePurchase, which also
 * needs the SDK configuration to enable both the SDK and purchasing. Until then, pay, setOrderUrl
 * and setPayListener do nothing.
 */
package com.welvaren.third.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.amazon.core.AmazonPurchaseImpl;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.PayInfo;
import com.welvaren.utils.Ut;

public class AmazonEntry extends SdkEntry {
	private static volatile AmazonEntry instance;
	private PurchaseProvider purchaseImpl;

	/**
	 * Private so that instances come only from getInstance; purchaseImpl stays null when the
	 * purchase libraries are missing.
	 */
	private AmazonEntry() {
		if(hasPurchaseLibs) {
			purchaseImpl = new AmazonPurchaseImpl();
		}
	}

	public static AmazonEntry getInstance() {
		if(instance == null) {
			synchronized(AmazonEntry.class) {
				if(instance == null)
					instance = new AmazonEntry();
			}
		}
		return instance;
	}

	
	public boolean hasAdLibs() {
		return false;
	}

	
	public boolean hasCustomerServiceLibs() {
		return false;
	}
	
	public boolean hasEventLibs() {
		return false;
	}
	
	public boolean hasLoginLibs() {
		return false;
	}
	
	/**
	 * Reports support by trying to load the plugin's config class, and logs when it is absent.
	 */
	public boolean hasPurchaseLibs() {
		try {
			Class.forName("com.lanvelor.fnsdk.tool.amazon.FNToolConfig");
			return true;
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有亚马逊的插件");
			return false;
		}
	}
	
	public boolean hasPushLibs() {
		return false;
	}
	
	public boolean hasSocialLibs() {
		return false;
	}
	
	public void init(Context context) {
		if(this.sdkInfo == null)
			Ut.logCommonE("AmazonEntry", "请检查第三方SDK清单是否有加入Amazon SDK");
	}

	/**
	 * Casts sdkInfo to AmazonSdkInfo, so the configuration attached to this entry has to be of
	 * that type.
	 */
	public boolean isUsePurchase() {
		if (this.sdkInfo == null) {
			return false;
		}
		return purchaseImpl != null && sdkInfo.enabled && ((AmazonSdkInfo)sdkInfo).purchaseEnabled;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}

	/**
	 * Result delivery does not happen here: outcomes arrive through the listener installed by
	 * setPayListener.
	 */
	public void pay(Context context, PayInfo payInfo) {
		if(isUsePurchase()) {
			((AmazonPurchaseImpl) purchaseImpl).pay(context, payInfo);
		}
	}
	
	public void release() {
	}
	
	public void setOrderUrl(String orderUrl) {
		if(isUsePurchase()) {
			((AmazonPurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
		}	
	}

	public void setPayListener(Activity context, ResultCallback callback) {
		if(isUsePurchase()) {
			((AmazonPurchaseImpl) purchaseImpl).setPayListener(context, callback);
		}
	}
}
