/*
 * Describes the Twitter SDK entry: building it registers the login feature, and initialize sets
 * loginEnabled from hasFeature for that feature.
 */
package com.welvaren.third.twitter;

import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;

import com.welvaren.third.info.SdkInfo;

public class TwitterSdkInfo extends SdkInfo {
	public boolean loginEnabled;

	public TwitterSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_LOGIN);
	}

	@Override
	public void initialize() {
		loginEnabled = hasFeature(FUNC_LOGIN);
	}
}
