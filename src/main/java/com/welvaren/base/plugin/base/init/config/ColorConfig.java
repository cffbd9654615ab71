/*
 * Holds the SDK's view colours as public static strings and lets init replace them from the game's
 * config class. init walks each public static String field by reflection and derives a lookup name
 * from the field name. It then stores what Ut.getStaticStringField returns, passing the current
 * value as the fallback. It reads WelvarenLocalConfig.sConfigClass, so that class must have loaded
 * its settings first.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Colours of the SDK views ("#RRGGBB"). init lets the game's config class override any of them
 * with a static String field of the same name without the leading "s".
 */
public class ColorConfig {
    public static String sPrimaryTextColor = "#333333";
    public static String sSecondaryTextColor = "#888888";
    public static String sSpecialTextColor = "#FF7A00";
    public static String sAutoLoginTextColor = "#FF7A00";
    public static String sRegularBgColor = "#FFFFFF";
    public static String sPrimaryBtnTextColor = "#FFFFFF";
    public static String sPrimaryBtnMainBgColor = "#FF8A00";
    public static String sPrimaryBtnSubBgColor = "#FFB300";
    public static String sDialogNegativeBtnTextColor = "#666666";
    public static String sDialogPositiveBtnColorDeep = "#FF8A00";
    public static String sDialogPositiveBtnColorLight = "#FFB300";
    public static String sRealNameBgColor = "#F5F5F5";
    public static String sRealNameTitleBgColor = "#FFFFFF";
    public static String sRealNameRegularTextColor = "#333333";
    public static String sRealNameErrorTextColor = "#E53935";
    public static String sRealNameInputBarBgColor = "#FFFFFF";
    public static String sRealNameInputBarHintColor = "#AAAAAA";
    public static String sRealNameInputBarStrokeColor = "#DDDDDD";
    public static String sRealNameThemeColor = "#FF8A00";
    /**
     * This colour has eight hex digits: the leading 80 is the alpha, about half opacity, over the
     * theme orange.
     */
    public static String sRealNameThemeTranslucentColor = "#80FF8A00";
    public static String sRealNameBtnTextColor = "#FFFFFF";

    public static void init(Context context) {
        // Without a config class name nothing is read, and all the defaults stay.
        if (Ut.isStringEmpty(WelvarenLocalConfig.sConfigClass)) {
            return;
        }
        for (Field field : ColorConfig.class.getFields()) {
            if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    // Drops the leading "s" and lower-cases the next letter, so sPrimaryTextColor
                    // is looked up as "primaryTextColor".
                    String name = field.getName().substring(1, 2).toLowerCase() + field.getName().substring(2);
                    // A failure on one field is logged and the loop goes on with the remaining
                    // fields.
                    field.set(null, Ut.getStaticStringField(WelvarenLocalConfig.sConfigClass, name, (String) field.get(null)));
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            }
        }
    }
}
