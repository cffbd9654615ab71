/*
 * Describes the Amazon entry, which declares only the purchase feature. initialize records whether
 * that feature is present in purchaseEnabled.
 */
package com.welvaren.third.amazon;

import static com.welvaren.third.ThirdSdkConstant.FUNC_PURCHASE;

import com.welvaren.third.info.SdkInfo;

public class AmazonSdkInfo extends SdkInfo {
	public boolean purchaseEnabled;

	public AmazonSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_PURCHASE);
	}

	@Override
	public void initialize() {
		purchaseEnabled = hasFeature(FUNC_PURCHASE);
	}
}
