/*
 * Writes typed values into the same preference files that ParamReader reads, using its prefs
 * lookup. Each setter commits with apply, so a read right afterwards already sees the new value
 * while the disk write happens in the background.
 */
package com.welvaren.utils.common.param;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores values for ParamReader; a null context, name or key stores nothing. */
public class ParamWriter {

    private static SharedPreferences.Editor edit(Context context, String name, String key) {
        SharedPreferences sp = ParamReader.prefs(context, name);
        // A null editor is the signal for each setter to skip the write.
        return sp == null || key == null ? null : sp.edit();
    }

    public static void setString(Context context, String name, String key, String value) {
        SharedPreferences.Editor e = edit(context, name, key);
        // By the SharedPreferences contract, putString with a null value removes the key, so later
        // reads give their default.
        if (e != null) e.putString(key, value).apply();
    }

    public static void setBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences.Editor e = edit(context, name, key);
        if (e != null) e.putBoolean(key, value).apply();
    }

    public static void setInt(Context context, String name, String key, int value) {
        SharedPreferences.Editor e = edit(context, name, key);
        if (e != null) e.putInt(key, value).apply();
    }

    public static void setLong(Context context, String name, String key, long value) {
        SharedPreferences.Editor e = edit(context, name, key);
        if (e != null) e.putLong(key, value).apply();
    }

    public static void setFloat(Context context, String name, String key, float value) {
        SharedPreferences.Editor e = edit(context, name, key);
        if (e != null) e.putFloat(key, value).apply();
    }

    public static void setDouble(Context context, String name, String key, double value) {
        SharedPreferences.Editor e = edit(context, name, key);
        // The raw long bits round-trip exactly through ParamReader's longBitsToDouble. For
        // example, 1.0 is stored as 0x3FF0000000000000.
        if (e != null) e.putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public static void setChar(Context context, String name, String key, char value) {
        // A char is stored as a one-character string, which ParamReader.getChar reads back from
        // its first character.
        setString(context, name, key, String.valueOf(value));
    }
}
