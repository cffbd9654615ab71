/*
 * Holds one region code string, empty until setRegion is called, and answers questions about it by
 * exact string comparison. Each area predicate tests a single fixed code, so at most one is true
 * at a time; Language.setDefaultLanguage reads them during Language.init, so setRegion must run
 * first for the default language to follow the region. getThirdSdkPrefConfigByRegion picks one of
 * three fixed encoded strings by the same code.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Region {
    private static String sRegion = "";

    /**
     * Codes are compared case-sensitively with equals, so a value set with surrounding spaces
     * matches none of the predicates.
     */
    public static boolean isKoreanArea() {
        if ("11".equals(sRegion)) {
            return true;
        }
        return false;
    }

    public static boolean isJapanArea() {
        if ("8".equals(sRegion)) {
            return true;
        }
        return false;
    }

    public static boolean isVietnamArea(){
        if ("10".equals(sRegion)) {
            return true;
        }
        return false;
    }

    public static boolean isGlobalArea() {
        if ("1".equals(sRegion)) {
            return true;
        }
        return false;
    }

    public static boolean isRussiaArea(){
        if ("7".equals(sRegion)) {
            return true;
        }
        return false;
    }

    public static boolean isHKArea() {
        if ("4".equals(sRegion)) {
            return true;
        }
        return false;
    }


    public static String getRegion() {
        return sRegion;
    }

    public static void setRegion(String region) {
        Ut.logBaseI("current region:" + region);
        sRegion = region;
    }
    
    public static String getThirdSdkPrefConfigByRegion(){
        // Only "11" and "7" have their own string; every other code, including the initial empty
        // one, gets the default.
        switch (sRegion){
            case "11":
                /*韩国*/
                return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJ2ayIsImlzT3BlbiI6ZmFsc2V9XX0=";
            case "7":
                /*俄罗斯*/
                return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Im5hdmVyIiwiaXNPcGVuIjpmYWxzZX1dfQ==";
            default:
                /* 其他*/
                return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJuYXZlciIsImlzT3BlbiI6ZmFsc2V9XX0=";
        }
    }
}
