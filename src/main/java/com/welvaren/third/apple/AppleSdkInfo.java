/*
 * Describes the Apple entry, which declares only the login feature. initialize records whether
 * that feature is present in loginEnabled.
 */
package com.welvaren.third.apple;

import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;

import com.welvaren.third.info.SdkInfo;

public class AppleSdkInfo extends SdkInfo {
    public boolean loginEnabled;

    public AppleSdkInfo(String type, String entryClass, boolean enabled) {
        super(type, entryClass, enabled);
        addFeatures(FUNC_LOGIN);
    }

    @Override
    public void initialize() {
        loginEnabled = hasFeature(FUNC_LOGIN);
    }
}
