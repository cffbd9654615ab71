/*
 * Describes the Catappult entry, which declares only the purchase feature.
 */
package com.welvaren.third.catappult;

import static com.welvaren.third.ThirdSdkConstant.FUNC_PURCHASE;

import com.welvaren.third.info.SdkInfo;

public class CatappultSdkInfo extends SdkInfo {
    public boolean purchaseEnabled;

    public CatappultSdkInfo(String type, String entryClass, boolean enabled) {
        super(type, entryClass, enabled);
        addFeatures(FUNC_PURCHASE);
    }

    @Override
    public void initialize() {
        // Only feature presence is recorded here. The constructor's enabled flag is passed to
        // SdkInfo and is not copied.
        purchaseEnabled = hasFeature(FUNC_PURCHASE);
    }
}
