/*
 * Describes the Google entry, which declares five features. Each one is mirrored into a public
 * use* flag.
 */
package com.welvaren.third.google;

import static com.welvaren.third.ThirdSdkConstant.FUNC_EVENT;
import static com.welvaren.third.ThirdSdkConstant.FUNC_INTEGRITY;
import static com.welvaren.third.ThirdSdkConstant.FUNC_LOGIN;
import static com.welvaren.third.ThirdSdkConstant.FUNC_PURCHASE;
import static com.welvaren.third.ThirdSdkConstant.FUNC_PUSH;

import com.welvaren.third.info.SdkInfo;

public class GoogleSdkInfo extends SdkInfo {
    public boolean useLogin;
    public boolean usePurchase;
    public boolean useEvent;
    public boolean usePush;
    public boolean useIntegrity;

    /**
     * Feature order in addFeatures does not matter to initialize, which looks up each feature by
     * name.
     */
    public GoogleSdkInfo(String type, String entryClass, boolean enabled) {
        super(type, entryClass, enabled);
        addFeatures(FUNC_LOGIN, FUNC_PURCHASE, FUNC_EVENT, FUNC_PUSH, FUNC_INTEGRITY);
    }

    /**
     * Callers read these flags only after initialize has run. Before that, all five are false, the
     * field default.
     */
    @Override
    public void initialize() {
        useLogin = hasFeature(FUNC_LOGIN);
        usePurchase = hasFeature(FUNC_PURCHASE);
        useEvent = hasFeature(FUNC_EVENT);
        usePush = hasFeature(FUNC_PUSH);
        useIntegrity = hasFeature(FUNC_INTEGRITY);
    }
}
