/*
 * Singleton front for the Facebook login, event and share features. Each public action checks an
 * isUse* gate and then delegates to the matching core implementation. When the gate is closed it
 * does nothing, except login, which reports code 1. A gate is open only when the implementation
 * built in the constructor exists, the enabled flags of sdkInfo are set, and
 * FacebookSdk.isInitialized() is true. init creates the shared CallbackManager that the login and
 * share implementations register with, and onActivityResult forwards activity results to it.
 */
package com.welvaren.third.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.IEvent;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.fb.core.FacebookEventImpl;
import com.welvaren.third.fb.core.FacebookLoginImpl;
import com.welvaren.third.fb.core.FacebookSocialImpl;
import com.welvaren.utils.Ut;

public class FacebookEntry extends SdkEntry{
	private static final String TAG = "FacebookEntry";
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile FacebookEntry instance;
	
	private ILogin fbLogin;
	private IEvent fbEvent;
	private FacebookSocialImpl fbSocial;
	
	private CallbackManager callbackManager;
	
	/**
	 * Each implementation is created only when the matching inherited flag is set; a null
	 * implementation makes its isUse* gate return false.
	 */
	private FacebookEntry(){
		if(hasLoginLibs){
			fbLogin = new FacebookLoginImpl();
		}
		if(hasEventLibs){
			fbEvent = new FacebookEventImpl();
		}
		if(hasSocialLibs){
			fbSocial = new FacebookSocialImpl();
		}
	}
	
	public static FacebookEntry getInstance(){
		if(instance == null){
			synchronized (FacebookEntry.class) {
				if(instance == null){
					instance = new FacebookEntry();
				}
			}
		}
		return instance;
	}
	
	@Override
	public boolean hasLoginLibs() {
		return true;
	}

	@Override
	public boolean hasEventLibs() {
		return true;
	}

	@Override
	public boolean hasSocialLibs() {
		return true;
	}

	@Override
	public boolean hasPurchaseLibs() {
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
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
	public void init(Context activity) {
		// A null sdkInfo is only logged; isUseLogin then returns false, so no CallbackManager is
		// created.
		if (sdkInfo == null) {
			Ut.logCommonE(TAG, "请检查第三方SDK清单是否有加入FB SDK");
		}
		if (isUseLogin()) {
			// The one CallbackManager shared by login, sharing and onActivityResult; it stays null
			// when login is not in use, and then onActivityResult forwards nothing.
			callbackManager = CallbackManager.Factory.create();
		}
	}
    
	public void initEvent(Context context ) {
		if (isUseEvent()) {
			// Passes null params and callback; the event implementation ignores them and only logs
			// the activation event.
			if (fbEvent.init(context, null, null)) {
				Ut.logCommonI(TAG, "fb 事件初始化成功");
			} else {
				Ut.logCommonI(TAG, "fb 事件初始化失败");
			}
		}

	}
	
	public boolean isUseLogin(){
		if (sdkInfo == null) {
			return false;
		}
		// The cast assumes sdkInfo is a FacebookSdkInfo whenever it is non-null; all four
		// conditions must hold for login to be used.
		if (fbLogin != null && sdkInfo.enabled && ((FacebookSdkInfo)sdkInfo).loginEnabled && FacebookSdk.isInitialized()) {
			return true;
		}
		return false;
	}
	
	public boolean isUseEvent(){
		if (sdkInfo == null) {
			return false;
		}
		if (fbEvent != null && sdkInfo.enabled && ((FacebookSdkInfo)sdkInfo).eventEnabled && FacebookSdk.isInitialized()) {
			return true;
		}
		return false;
	}
	
	public boolean isUseSocial(){
		if (sdkInfo == null) {
			return false;
		}
		if (fbSocial != null && sdkInfo.enabled && ((FacebookSdkInfo)sdkInfo).socialEnabled && FacebookSdk.isInitialized()) {
			return true;
		}
		return false;
	}

	public void logEvent(Context ctx, String eventName, ParamBag params) {
		if (isUseEvent()) {
			fbEvent.logEvent(ctx, eventName, params);
		}
	}
	
	public void logPurchaseEvent(Context ctx, String orderId, String result) {
		if (isUseEvent()) {
			fbEvent.logPurchaseEvent(ctx, orderId, result);
		}
	}
	
	public void login(Activity act,ResultCallback callback) {
		if (isUseLogin()) {
			fbLogin.login(act, null, callback);
		}else{
			if(callback != null){
				// Code 1 with an empty ParamBag signals failure, so callers get an answer instead
				// of silence when login is gated off.
				callback.onCallback(1, "fb login not supported", new ParamBag());
			}
		}
	}
	
	public void logout() {
		if (isUseLogin()) {
			fbLogin.logout();
		}
	}
	
	public void shareToFB(Activity currentActivity, ShareContent data, ResultCallback callback){
		// When sharing is gated off the callback is never invoked.
		if (isUseSocial()) {
			fbSocial.share(currentActivity, data, callback);
		}
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
		// Needed for the Facebook login and share dialogs to deliver their results to callbacks
		// registered on this manager.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}
}
