/*
 * Describes the AppsFlyer entry, which declares only the event feature. initialize copies that
 * feature into eventEnabled.
 */
package com.welvaren.third.af;

import static com.welvaren.third.ThirdSdkConstant.FUNC_EVENT;

import com.welvaren.third.info.SdkInfo;

public class AppsFlyerSdkInfo extends SdkInfo {
	public boolean eventEnabled;

	public AppsFlyerSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_EVENT);
	}

	@Override
	public void initialize() {
		eventEnabled = hasFeature(FUNC_EVENT);
	}
}
