/*
 * Exposes login and payment for the HUAWEI channel as a lazily created singleton, and builds the
 * login and purchase implementations only when a probe class can be loaded. Each public call first
 * checks an isUse* gate that combines the implementation's presence with the enabled flags of the
 * inherited sdkInfo, cast to HuaweiSdkInfo. When the gate fails, login reports code 1 and the
 * purchase calls do nothing. pay passes no callback of its own, so purchase results only arrive
 * through the listener registered by setPayListener, and the server request goes to the URL given
 * to setOrderUrl.
 */
package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.huawei.core.HuaWeiLoginImpl;
import com.welvaren.third.huawei.core.HuaWeiPurchaseImpl;
import com.welvaren.utils.Ut;

public class HuaWeiEntry extends SdkEntry{
	private ILogin loginImpl;
	private PurchaseProvider purchaseImpl;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile HuaWeiEntry instance;
	/**
	 * A field stays null when its probe fails, and the isUse* gates check for that null.
	 */
	private HuaWeiEntry() {
		if (hasLoginLibs()) {
			loginImpl = new HuaWeiLoginImpl();
		}
		if (hasPurchaseLibs()) {
			purchaseImpl = new HuaWeiPurchaseImpl();
		}
	}
	/**
	 * 获取实例
	 */
	public static HuaWeiEntry getInstance(){
		if(instance==null){
			synchronized (HuaWeiEntry.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from creating two instances.
				if(instance==null){
					instance=new HuaWeiEntry();
				}
			}
		}
		return instance;
	}
	
	
	@Override
	public boolean hasLoginLibs() {
		try {
			// Returns true only if the class can be loaded from the classpath; the same probe also
			// decides purchase support.
			Class.forName("com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	public boolean isUseLogin(){
		// The null checks run first so the field access and the cast never dereference null; the
		// cast assumes sdkInfo is a HuaweiSdkInfo.
		return loginImpl != null && sdkInfo != null && sdkInfo.enabled && ((HuaweiSdkInfo)sdkInfo).loginEnabled;
	}
	
	/**
	 * 执行第三方登录
	 */
	public void login(Activity activity, ResultCallback callback) {
		if (isUseLogin()) {
			loginImpl.login(activity, null, callback);
		} else if (callback != null) {
			// Reports code 1 with null data when the gate fails.
			callback.onCallback(1, "hw login is not supported", null);
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {

	}

	@Override
	public boolean hasPurchaseLibs() {
		try {
			Class.forName("com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig");
			return true;
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有hw插件");
			return false;
		}
	}
	
	public boolean isUsePurchase() {
		return purchaseImpl != null  && sdkInfo.enabled && ((HuaweiSdkInfo)sdkInfo).purchaseEnabled;
	}
	

	
	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return false;
	}
	
	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasSocialLibs() {
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
		return false;
	}

	@Override
	public void init(Context context) {
		// init only logs a missing sdkInfo; the gates then keep login disabled.
		if(sdkInfo==null){
			Ut.logCommonE("HuaWeiEntry", "请检查第三方SDK清单是否有加入HW SDK");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {

	}
	
	/**
	 * 设置应用方的发货地址
	 */
	public void setOrderUrl(String orderUrl) {
		// The cast is needed because setOrderUrl exists only on HuaWeiPurchaseImpl; when the gate
		// fails the URL is dropped.
		if (isUsePurchase()) {
			((HuaWeiPurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
		}
	}

	public void setPayListener(Activity activity, ResultCallback callback) {
		if (isUsePurchase()) {
			((HuaWeiPurchaseImpl) purchaseImpl).setPayListener(activity, callback);
		}
	}
	
	/**
	 * 执行第三方支付
	 */
	public void pay(Context context, PayInfo payParams) {
		if (isUsePurchase()) {
			((HuaWeiPurchaseImpl) purchaseImpl).pay(context, payParams);
		}
	}
}
