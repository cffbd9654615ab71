/*
 * Derives the area and the SDK type from Region checks and WelvarenLocalConfig.sDepartment.
 * getRegion is the same as getAreaType, and getCacheDirName is the same as getSdkType.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The SDK build type (SdkTypeConstants) and area, from the department and the region.
 */
public class AppEnvironment {

    public static String getAreaType() {
        if (Region.isGlobalArea() || SdkTypeConstants.TYPE_GLOBAL.equals(WelvarenLocalConfig.sDepartment)) {
            return SdkTypeConstants.TYPE_GLOBAL;
        }
        return "hw";
    }

    public static String getRegion() {
        return getAreaType();
    }

    public static String getSdkType() {
        // The global area returns the bare global type, with no language suffix.
        if (SdkTypeConstants.TYPE_GLOBAL.equals(getAreaType())) {
            return SdkTypeConstants.TYPE_GLOBAL;
        }
        // An empty or null department falls back to "hw1". Region checks run in the order HK,
        // Russia, Japan, Korea, so a Japan area gives "hw1-jp" and an unmatched region gives
        // "hw1-en".
        String department = WelvarenLocalConfig.sDepartment == null || WelvarenLocalConfig.sDepartment.length() == 0 ? "hw1" : WelvarenLocalConfig.sDepartment;
        String lang = "en";
        if (Region.isHKArea()) {
            lang = "hk";
        } else if (Region.isRussiaArea()) {
            lang = "ru";
        } else if (Region.isJapanArea()) {
            lang = "jp";
        } else if (Region.isKoreanArea()) {
            lang = "kr";
        }
        return department + "-" + lang;
    }

    public static String getCacheDirName() {
        return getSdkType();
    }
}
