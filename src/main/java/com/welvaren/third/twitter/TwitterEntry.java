/*
 * Entry point for the Twitter module, and it reports login as its only capability. A single lazily
 * built instance holds a `TwitterLoginImpl`, and only when the base class's `hasLoginLibs` flag is
 * set. `isUseLogin` checks that the implementation exists and that the SDK info enables both the
 * SDK and login. `getTokens` hands a callback URL to the implementation to extract the OAuth
 * tokens. The `onActivityResult` and `release` hooks do nothing.
 */
package com.welvaren.third.twitter;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.twitter.core.TwitterLoginImpl;
import com.welvaren.utils.Ut;

/**
 * twiter第三方sdk入口类
 */
public class TwitterEntry extends SdkEntry {

	private static volatile TwitterEntry instance;

	private ILogin loginImpl;
	
	private TwitterEntry() {
		// When the flag is false, `loginImpl` stays null and `isUseLogin` reports false.
		if(hasLoginLibs) {
			loginImpl = new TwitterLoginImpl();
		}
	}
	
	/**
	 * Double-checked locking on a volatile field, so at most one instance is built even when
	 * threads race.
	 */
	public static TwitterEntry getInstance() {
		if(instance == null) {
			synchronized (TwitterEntry.class) {
				if(instance == null) {
					instance = new TwitterEntry();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void init(Context ctx) {
		// Only logs an error when no SDK info was registered; nothing else is set up.
		if(sdkInfo == null) {
			Ut.logCommonE("TwitterEntry", "请检查第三方SDK清单是否有加入Twitter SDK");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback cb) {

	}

	@Override
	public boolean hasPushLibs() {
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
	public boolean hasPurchaseLibs() {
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
	public boolean hasLoginLibs() {
		return true;
	}
	
	public boolean isUseLogin() {
		// `sdkInfo` must be a `TwitterSdkInfo` for the `loginEnabled` cast to succeed.
		return loginImpl!=null && sdkInfo != null && sdkInfo.enabled && ((TwitterSdkInfo)sdkInfo).loginEnabled;
	}

	public ParamBag getTokens(String callbackUrl){
		// Delegates to the login implementation, which exists only if `hasLoginLibs` was set when
		// the instance was built.
		return ((TwitterLoginImpl)loginImpl).getTokens(callbackUrl);
	}
	
	@Override
	public void release() {

	}

}
