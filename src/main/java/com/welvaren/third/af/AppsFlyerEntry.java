/*
 * Exposes a lazily created singleton that gates every AppsFlyer event call on configuration. Each
 * event method first asks isUseEvent, which needs the inherited sdkInfo to be set, the event
 * implementation to exist, and both the general and event enabled flags to be true; otherwise it
 * returns early, or "" for the uid. The implementation is created in the constructor only when the
 * inherited hasEventLibs field is true. initEvent has to run before logEvent is useful, because
 * the implementation drops events until its init has completed. The currency lookup skips the gate
 * and reads AfEventManager directly.
 */
package com.welvaren.third.af;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.af.core.AppsFlyersEventImpl;
import com.welvaren.third.af.core.event.AfEventManager;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

public class AppsFlyerEntry extends SdkEntry {
	private IEvent eventImpl ;
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile AppsFlyerEntry instance;
	
	public static AppsFlyerEntry getInstance() {
		if(instance == null){
			synchronized (AppsFlyerEntry.class) {
				if(instance == null){
					instance = new AppsFlyerEntry();
				}
			}
		}
		return instance;
	}
	
	private AppsFlyerEntry(){
		// If the inherited flag is false, eventImpl stays null, since it is assigned nowhere else,
		// so isUseEvent returns false for this object's whole lifetime.
		if(this.hasEventLibs){
			eventImpl = new AppsFlyersEventImpl();
		}
	}

	@Override
	public boolean hasLoginLibs() {
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
		return false;
	}

	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasPurchaseLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return true;
	}

	@Override
	public boolean hasSocialLibs() {
		return false;
	}

	@Override
	public void init(Context context) {
		// Only logs a missing configuration; the AppsFlyer SDK itself is set up in initEvent.
		if(sdkInfo == null){
			Ut.logCommonE(AppsFlyerEntry.class.getSimpleName(), "请检查第三方SDK清单是否有加入AF SDK");
			return ;
		}
		
	}

	public void initEvent(Context context , ResultCallback callback) {
		if(!isUseEvent()){
			return ;
		}
		// true only means the manager call did not throw; with an empty key in the manifest the
		// manager returns early and this still logs success. The real outcome arrives later
		// through callback.
		boolean result = eventImpl.init(context, null ,callback);
		if(result){
			Ut.logCommonI(AppsFlyerEntry.class.getSimpleName(), "AppsFlyer 初始化成功");
		}else{
			Ut.logCommonI(AppsFlyerEntry.class.getSimpleName(), "AppsFlyer 初始化失败");
		}
	}
	
	public boolean isUseEvent(){
		if(this.sdkInfo == null){
			return false ;
		}
		// The cast requires sdkInfo to be an AppsFlyerSdkInfo.
		return eventImpl != null && this.sdkInfo.enabled && ((AppsFlyerSdkInfo)sdkInfo).eventEnabled;
	}
	
	public void logEvent(Context context , String event , ParamBag params){
		if(!isUseEvent()){
			return ;
		}
		eventImpl.logEvent(context, event , params);
	}

	public void logPurchaseEvent(Context context , String price , String purchase_id){
		if(!isUseEvent()){
			return ;
		}
		eventImpl.logPurchaseEvent(context, price , purchase_id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}

	@Override
	public void release() {
	}

	public void setCustomerUserId(String userId){
		if(!isUseEvent()){
			return ;
		}
		((AppsFlyersEventImpl)eventImpl).setCustomerUserId(userId);
	}
	public String getAfUid(Context context){
		if(!isUseEvent()){
			return "";
		}
		return ((AppsFlyersEventImpl)eventImpl).getAFUid(context);
	}

	/**
	 * Not gated by isUseEvent; returns "" until AfEventManager.initSdk has read the currency
	 * meta-data.
	 */
	public String getAppsflyerCurrencyCode(){
		return AfEventManager.getInstance().getCurrency();
	}
}
