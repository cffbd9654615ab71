/*
 * Wraps the IronSource rewarded-video ad SDK as a lazily created singleton. Each public ad call
 * first checks isAdReady; only when it passes does it forward to an IronsourceAdImpl, otherwise it
 * does nothing or returns false. initAdvertise must run with an Activity before showing a video or
 * lifecycle forwarding has any SDK effect. Only the ad capability probes for a library; every
 * other capability reports false.
 */
package com.welvaren.third.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.ironsource.core.IronsourceAdImpl;
import com.welvaren.utils.Ut;

public class IronsourceEntry extends SdkEntry {
	/**
	 * Null when the inherited hasAdLibs flag was false at construction; isAdReady guards every
	 * use.
	 */
	private IronsourceAdImpl adImpl ;
	
	private static volatile IronsourceEntry instance;
	
	private IronsourceEntry() {
		if (hasAdLibs) {
			adImpl = new IronsourceAdImpl() ;
		}
	}
	
	/**
	 * The cast assumes sdkInfo holds an IronSourceSdkInfo, and the null check before it keeps a
	 * missing sdkInfo from reaching the cast.
	 */
	private boolean isAdReady() {
		return adImpl != null && sdkInfo != null && sdkInfo.enabled && ((IronSourceSdkInfo) sdkInfo).adEnabled ;
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check stops two threads from both constructing one.
	 */
	public static IronsourceEntry getInstance() {
		if (instance == null) {
			synchronized (IronsourceEntry.class) {
				if (instance == null) {
					instance = new IronsourceEntry();
				}
			}
		}
		return instance;
	}
	
	@Override
	public boolean hasAdLibs() {
		// Looks the SDK class up by name, so the entry still loads when that library is absent
		// from the build.
		try {
			Class.forName("com.ironsource.mediationsdk.IronSource") ;
			return true; 
		} catch (ClassNotFoundException e) {
			Ut.logCommonI("IronsourceEntry", "ironsource ads lib is not exist");
			return false ;
		}
	}
	
	@Override
	public boolean hasCustomerServiceLibs() {
		return false ;
	}
	
	@Override
	public boolean hasEventLibs() {
		return false ;
	}
	
	@Override
	public boolean hasLoginLibs() {
		return false ;
	}
	
	@Override
	public boolean hasPurchaseLibs() {
		return false ;
	}
	
	@Override
	public boolean hasPushLibs() {
		return false ;
	}
	
	@Override
	public boolean hasSocialLibs() {
		return false ;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data,
			final ResultCallback callback) {
		
	}
	
	@Override
	public void init(Context context) {
		// Only logs a missing SDK info; the actual SDK setup happens in initAdvertise.
		if (sdkInfo == null) {
			Ut.logCommonE("IronsourceEntry","请检查第三方SDK清单是否有加入IronSource SDK") ;
			return ;
		}
	}
	
	public void initAdvertise(Activity activity) {
		if (isAdReady()) {
			// The impl reads the app key from manifest meta-data and returns true only if the key
			// is non-empty and IronSource.init does not throw.
			boolean inited = adImpl.init(activity, null, null) ;
			if(inited){
				Ut.logCommonI("IronsourceEntry","ironsource初始化成功") ;
			}else{
				Ut.logCommonI("IronsourceEntry","ironsource初始化失败") ;
			}
		}
	}
	

	
	/**
	 * 检测广告视频是否可用
	 */
	public boolean isRewardedVideoAvailable() {
		// Answers false when not ready, without asking the SDK.
		if (isAdReady()) {
			return adImpl.isRewardedVideoAvailable() ;
		}
		return false ;
	}
	
	/**
	 * 展示广告视频
	 * @param adid 广告ID
	 * @param position 广告位
	 * @param callback ResultCallback
	 */
	public void showRewardedVideoAd(String adid, String position, ResultCallback callback) {
		// When not ready, the callback is never invoked, so callers waiting on it get no result.
		if (isAdReady()) {
			adImpl.showRewardedVideoAd(adid, position, callback);
		}
	}
	
	@Override
	public void release() {
	}

	/**
	 * The impl ignores these until its init has succeeded.
	 */
	public void onPause() {
		if (isAdReady()) {
			adImpl.onPause();
		}
	}
	public void onResume() {
		if (isAdReady()) {
			adImpl.onResume();
		}
		
	}
}
