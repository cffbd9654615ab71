/*
 * Supplies version strings: a fixed base version, plus two values fetched through
 * Ut.getStaticStringField by class and field name and kept in static fields.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Version {
    private static final String BASE_FUNCTION_VERSION = "1.2.3.0"; //基础通用版本

    private static String sSdkVersion = "";
    private static String sSdkShellVersion = "";

    public static String getBaseCommonVersion() {
        return BASE_FUNCTION_VERSION;
    }

    public static String getPlatSdkVersion() {
        // While Ut.isStringEmpty accepts the cached value, the fetch reruns on each call instead
        // of the empty result being kept.
        if (Ut.isStringEmpty(sSdkVersion)) {
            sSdkVersion = Ut.getStaticStringField("com.welvaren.plugin.base.Version", "SDK_VERSION", "");
        }
        return sSdkVersion;
    }

    public static String getSdkShellVersion() {
        if (Ut.isStringEmpty(sSdkShellVersion)) {
            sSdkShellVersion = Ut.getStaticStringField("com.welvaren.net.Welvaren", "VERSION", "");
        }
        return sSdkShellVersion;
    }
}
