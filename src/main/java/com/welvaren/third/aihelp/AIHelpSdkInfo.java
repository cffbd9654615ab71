/*
 * Describes the AIHelp entry, which declares the service feature. initialize is empty, so the
 * class has no flag fields.
 */
package com.welvaren.third.aihelp;

import static com.welvaren.third.ThirdSdkConstant.FUNC_SERVICE;

import com.welvaren.third.info.SdkInfo;

public class AIHelpSdkInfo extends SdkInfo {
	public AIHelpSdkInfo(String type, String entryClass, boolean enabled) {
		super(type, entryClass, enabled);
		addFeatures(FUNC_SERVICE);
	}

	@Override
	public void initialize() {
	}
}
