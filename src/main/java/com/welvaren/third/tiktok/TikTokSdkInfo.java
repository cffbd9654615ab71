/*
 * Describes the TikTok SDK entry: building it registers the event feature, and initialize sets
 * eventEnabled from hasFeature for that feature, which stays false until then.
 */
package com.welvaren.third.tiktok;

import static com.welvaren.third.ThirdSdkConstant.FUNC_EVENT;

import com.welvaren.third.info.SdkInfo;

public class TikTokSdkInfo extends SdkInfo {
    public boolean eventEnabled;

    public TikTokSdkInfo(String type, String entryClass, boolean enabled) {
        super(type, entryClass, enabled);
        addFeatures(FUNC_EVENT);
    }

    @Override
    public void initialize() {
        eventEnabled = hasFeature(FUNC_EVENT);
    }
}
