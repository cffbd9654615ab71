/*
 * Describes the RuStore SDK entry: building it registers the purchase feature, and initialize sets
 * purchaseEnabled from hasFeature for that feature.
 */
package com.welvaren.third.rustore;

import static com.welvaren.third.ThirdSdkConstant.FUNC_PURCHASE;

import com.welvaren.third.info.SdkInfo;

public class RuStoreSdkInfo extends SdkInfo {
	public boolean purchaseEnabled;

	public RuStoreSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_PURCHASE);
	}

	@Override
	public void initialize() {
		purchaseEnabled = hasFeature(FUNC_PURCHASE);
	}
}
