/*
 * Describes the Facebook entry, which declares three features: login, event and social.
 */
package com.welvaren.third.fb;

import static com.welvaren.third.ThirdSdkConstant.FUNC_EVENT;
import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;
import static com.welvaren.third.ThirdSdkConstant.FUNC_SOCIAL;

import com.welvaren.third.info.SdkInfo;

public class FacebookSdkInfo extends SdkInfo {
	public boolean loginEnabled;
	public boolean eventEnabled;
	public boolean socialEnabled;

	public FacebookSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_LOGIN, FUNC_EVENT, FUNC_SOCIAL);
	}

	/**
	 * Each flag independently reflects one declared feature, so callers can, for example, log
	 * events with login turned off.
	 */
	@Override
	public void initialize() {
		loginEnabled = hasFeature(FUNC_LOGIN);
		eventEnabled = hasFeature(FUNC_EVENT);
		socialEnabled = hasFeature(FUNC_SOCIAL);
	}
}
