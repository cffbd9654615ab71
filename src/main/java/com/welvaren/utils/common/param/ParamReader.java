/*
 * Reads typed values from private SharedPreferences files. ParamWriter uses prefs here, so both
 * resolve the same file from the same name. Double and char have no native preference type, so
 * they are decoded from the forms ParamWriter stores them in.
 */
package com.welvaren.utils.common.param;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the values ParamWriter stores: preference file name, key key. A null context, name or
 * key, or a value stored under another type, gives defValue.
 */
public class ParamReader {

    static SharedPreferences prefs(Context context, String name) {
        // An empty name is rejected as well as null. A null result makes every getter return its
        // default and every ParamWriter setter store nothing.
        if (context == null || name == null || name.length() == 0) {
            return null;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            // getString throws ClassCastException when the key holds another type; that case is
            // turned into defValue here.
            return sp == null || key == null ? defValue : sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            return sp == null || key == null ? defValue : sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            return sp == null || key == null ? defValue : sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            return sp == null || key == null ? defValue : sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static float getFloat(Context context, String name, String key, float defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            return sp == null || key == null ? defValue : sp.getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** Stored as the long bits of the double. */
    public static double getDouble(Context context, String name, String key, double defValue) {
        SharedPreferences sp = prefs(context, name);
        try {
            // The contains check is needed because getLong's fallback 0 would decode as 0.0. For
            // example, an absent key with defValue 1.5 gives 1.5, not 0.0.
            return sp == null || key == null || !sp.contains(key) ? defValue : Double.longBitsToDouble(sp.getLong(key, 0));
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** Stored as a one-character string. */
    public static char getChar(Context context, String name, String key, char defValue) {
        String value = getString(context, name, key, null);
        // Only the first character is read, and an empty string counts as absent. A value of
        // another type also arrives as null, so it gives defValue.
        return value == null || value.length() == 0 ? defValue : value.charAt(0);
    }
}
