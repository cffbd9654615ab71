/*
 * Fixed build-type identifier strings, each a line prefix and a language or region suffix joined
 * by a hyphen, except the plain global type.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.annotation.KeepNotProguard;

@KeepNotProguard
public class SdkTypeConstants {
    /**
     * The groups differ in suffixes: hw2 has ru but no en or kr, and dl has only hk and en.
     */
    public static final String TYPE_HW1_HK = "hw1-hk";              // HK_海外国际版1 (中文)
    public static final String TYPE_HW1_EN = "hw1-en";              // EN_海外国际版1（英文）
    public static final String TYPE_HW1_KR = "hw1-kr";              // KR_海外国际版1（韩国）
    public static final String TYPE_HW1_JP = "hw1-jp";              // JP_海外国际版1 （日文）

    public static final String TYPE_HW2_HK = "hw2-hk";              // HK_海外国际版2 (中文)
    public static final String TYPE_HW2_RU = "hw2-ru";              // RU_海外国际版2（俄语）
    public static final String TYPE_HW2_JP = "hw2-jp";              // JP_海外国际版2 （日文）

    public static final String TYPE_GLOBAL = "global";              // 全球版
    public static final String TYPE_DL_HK = "dl-hk";              // 大陆（中文）
    public static final String TYPE_DL_EN = "dl-en";              // 大陆 (英文)
}
