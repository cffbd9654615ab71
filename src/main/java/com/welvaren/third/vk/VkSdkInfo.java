/*
 * Describes the VK SDK entry: building it registers the login and social features, and initialize
 * copies whether each is on into its public flag. Both flags stay false until initialize runs.
 */
package com.welvaren.third.vk;

import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;
import static com.welvaren.third.ThirdSdkConstant.FUNC_SOCIAL;

import com.welvaren.third.info.SdkInfo;

public class VkSdkInfo extends SdkInfo {
	public boolean loginEnabled;
	public boolean socialEnabled;

	public VkSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_LOGIN, FUNC_SOCIAL);
	}

	@Override
	public void initialize() {
		loginEnabled = hasFeature(FUNC_LOGIN);
		socialEnabled = hasFeature(FUNC_SOCIAL);
	}
}
