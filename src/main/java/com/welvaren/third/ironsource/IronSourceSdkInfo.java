/*
 * Describes the ironSource SDK entry: building it registers the advertising feature, and
 * initialize sets adEnabled from hasFeature for that feature.
 */
package com.welvaren.third.ironsource;

import static com.welvaren.third.ThirdSdkConstant.FUNC_ADVERTISE;

import com.welvaren.third.info.SdkInfo;

public class IronSourceSdkInfo extends SdkInfo {
	public boolean adEnabled;

	public IronSourceSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_ADVERTISE);
	}

	@Override
	public void initialize() {
		adEnabled = hasFeature(FUNC_ADVERTISE);
	}
}
