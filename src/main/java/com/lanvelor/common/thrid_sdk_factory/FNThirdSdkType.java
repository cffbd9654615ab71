/*
 * Enumerates the third-party store kinds, each with a lowercase code string. obtain maps a code
 * back to its constant and falls back to UNKNOWN.
 */
package com.lanvelor.common.thrid_sdk_factory;

/**
 * 第三方 SDK 类型
 */
public enum FNThirdSdkType {

    HUAWEI("huawei"),
    OPPO("oppo"),
    ONESTORE("onestore"),
    SAMSUNG("samsung"),
    AMAZON("amazon"),
    CATAPPULT("catappult"),
    RUSTORE("rustore"),
    UNKNOWN("unknown");

    private String code;

    FNThirdSdkType(String code) {
        this.code = code;
    }

    public String value() {
        return code;
    }

    /**
     * Matching is exact and case-sensitive, so "Huawei" gives UNKNOWN. A null value throws
     * NullPointerException from the string switch.
     */
    public static FNThirdSdkType obtain(String value) {
        switch (value) {
            case "huawei":
                return HUAWEI;
            case "oppo":
                return OPPO;
            case "onestore":
                return ONESTORE;
            case "samsung":
                return SAMSUNG;
            case "amazon":
                return AMAZON;
            case "catappult":
                return CATAPPULT;
            case "rustore":
                return RUSTORE;
            default:
                return UNKNOWN;
        }
    }

}
