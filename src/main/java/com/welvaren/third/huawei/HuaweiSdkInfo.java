/*
 * Describes the Huawei SDK entry: building it registers the login and purchase features, and
 * initialize copies whether each is on into its public flag. Both flags stay false until
 * initialize runs.
 */
package com.welvaren.third.huawei;

import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;
import static com.welvaren.third.ThirdSdkConstant.FUNC_PURCHASE;

import com.welvaren.third.info.SdkInfo;

public class HuaweiSdkInfo extends SdkInfo {
	public boolean loginEnabled;
	public boolean purchaseEnabled;

	public HuaweiSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_LOGIN, FUNC_PURCHASE);
	}

	@Override
	public void initialize() {
		loginEnabled = hasFeature(FUNC_LOGIN);
		purchaseEnabled = hasFeature(FUNC_PURCHASE);
	}
}
