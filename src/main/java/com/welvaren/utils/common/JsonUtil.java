package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static double getDouble(JSONObject jSONObject, String str, double d) {
        // Missing object or empty key returns d; a present but non-numeric value also falls back
        // to d.
        return !containsKey(jSONObject, str) ? d : jSONObject.optDouble(str.trim(), d);
    }

    /** Returns the index just past the JSON value starting at {@code i}, or -1 if it is not valid. */
    private static int skipValue(String str, int i) {
        int length = str.length();
        if (i >= length) {
            return -1;
        }
        char charAt = str.charAt(i);
        if (charAt == '\"') {
            return skipString(str, i);
        }
        if (charAt == '\'') {
            return -1;
        }
        if (charAt == '[') {
            return skipArray(str, i);
        }
        if (charAt == '{') {
            return skipObject(str, i);
        }
        // A leading '-' or a digit starts a number; anything else must be one of the three
        // literals.
        if (charAt != '-') {
            if (!((charAt >= '0' && charAt <= '9'))) {
                // Literals match by prefix only, so "trueX" returns i + 4 and the caller then
                // fails on 'X' because it is not a separator.
                if (str.startsWith("true", i)) {
                    return i + 4;
                }
                if (str.startsWith("false", i)) {
                    return i + 5;
                }
                if (str.startsWith("null", i)) {
                    return i + 4;
                }
                return -1;
            }
        }
        return skipNumber(str, i);
    }

    public static int getInt(JSONObject jSONObject, String str, int i) {
        return !containsKey(jSONObject, str) ? i : jSONObject.optInt(str.trim(), i);
    }

    public static long getLong(JSONObject jSONObject, String str, long j) {
        return !containsKey(jSONObject, str) ? j : jSONObject.optLong(str.trim(), j);
    }

    public static Object getObject(JSONObject jSONObject, String str, Object obj) {
        if (jSONObject != null && !Ut.isStringEmpty(str) && jSONObject.has(str)) {
            try {
                obj = jSONObject.get(str);
            } catch (JSONException unused) {
            }
        }
        return obj;
    }

    public static String arrayToString(JSONArray jSONArray) {
        if (jSONArray != null) {
            try {
                return jSONArray.toString();
            } catch (Throwable unused) {
                return "";
            }
        }
        return "";
    }

    public static String getString(JSONObject jSONObject, String str, String str2) {
        // A stored value that is empty returns str2, the same as a missing key.
        if (jSONObject != null && str != null) {
            if (!containsKey(jSONObject, str)) {
                return str2;
            }
            String str3 = jSONObject.optString(str.trim(), str2);
            if (Ut.isStringEmpty(str3)) {
                return str2;
            }
            return str3;
        }
        return str2;
    }

    public static JSONArray getJSONArray(JSONObject jSONObject, String str) {
        // A new empty array is built on each call, so callers never share or mutate a common
        // default.
        return getJSONArrayOr(jSONObject, str, new JSONArray());
    }

    public static JSONArray getJSONArrayOr(JSONObject jSONObject, String str, JSONArray jSONArray) {
        // str2 (jSONArray) is returned both when the key is absent and when the value is not an
        // array.
        if (!containsKey(jSONObject, str)) {
            return jSONArray;
        }
        if (jSONObject.optJSONArray(str.trim()) != null) {
            jSONArray = jSONObject.optJSONArray(str.trim());
        }
        return jSONArray;
    }

    public static JSONObject parseJsonObject(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONArray jSONArray, int i) {
        JSONObject jSONObject = null;
        // A negative index is rejected up front; an index out of range or a non-object element
        // gives null through the caught JSONException.
        if (jSONArray != null && i >= 0) {
            try {
                jSONObject = jSONArray.getJSONObject(i);
            } catch (JSONException unused) {
            }
        }
        return jSONObject;
    }

    public static void putString(JSONArray jSONArray, int i, String str) {
        // Negative indexes are ignored. org.json pads with nulls when i is past the end.
        if (jSONArray != null && i >= 0) {
            try {
                jSONArray.put(i, str);
            } catch (JSONException unused) {
            }
        }
    }

    /**
     * Only the four JSON whitespace characters count; other Unicode spaces end a token.
     */
    private static boolean isWhitespace(char c) {
        if (c == ' ') {
            return true;
        }
        if (c == '\t') {
            return true;
        }
        if (c == '\n') {
            return true;
        }
        return c == '\r';
    }

    public static boolean getBoolean(JSONObject jSONObject, String str, boolean z) {
        return !containsKey(jSONObject, str) ? z : jSONObject.optBoolean(str.trim(), z);
    }

    /** Returns the index just past the closing quote of the string starting at {@code i}, or -1. */
    private static int skipString(String str, int i) {
        int length = str.length();
        int i2 = i + 1;
        boolean z = false;
        while (i2 < length) {
            char charAt = str.charAt(i2);
            // This is the character after a backslash. It is skipped whatever it is.
            if (z) {
                i2++;
                z = false;
                continue;
            }
            if (charAt == '\\') {
                i2++;
                z = true;
                continue;
            }
            if (charAt == '\"') {
                return i2 + 1;
            }
            i2++;
        }
        return -1;
    }

    /**
     * Returns null for a null array, a negative index or an index out of range.
     */
    public static String getStringAt(JSONArray jSONArray, int i) {
        String str = null;
        if (jSONArray != null && i >= 0) {
            try {
                str = jSONArray.getString(i);
            } catch (JSONException unused) {
            }
        }
        return str;
    }

    public static JSONArray parseJsonArray(String str) {
        try {
            return new JSONArray(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObjectOf(JSONObject jSONObject, String str) {
        JSONObject jSONObject2 = null;
        if (jSONObject != null && !Ut.isStringEmpty(str) && jSONObject.has(str)) {
            try {
                jSONObject2 = jSONObject.getJSONObject(str);
            } catch (JSONException unused) {
            }
        }
        return jSONObject2;
    }

    public static void putString(JSONObject jSONObject, String str, String str2) {
        try {
            jSONObject.put(str, str2);
        } catch (JSONException unused) {
        }
    }

    /** Returns the index just past the number starting at {@code i}, or -1 if it is malformed. */
    private static int skipNumber(String str, int i) {
        int length = str.length();
        if (i < length && str.charAt(i) == '-') {
            i++;
        }
        if (i >= length) {
            return -1;
        }
        // A leading zero cannot be followed by more integer digits.
        if (str.charAt(i) == '0') {
            i++;
        } else {
            if (str.charAt(i) < '1' || str.charAt(i) > '9') {
                return -1;
            }
            i++;
            while (i < length && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                i++;
            }
        }
        if (i < length && str.charAt(i) == '.') {
            i++;
            // "1." and "1.e5" are rejected because the fraction needs at least one digit.
            if (i >= length || str.charAt(i) < '0' || str.charAt(i) > '9') {
                return -1;
            }
            while (i < length && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                i++;
            }
        }
        if (i < length && (str.charAt(i) == 'e' || str.charAt(i) == 'E')) {
            i++;
            if (i < length && (str.charAt(i) == '+' || str.charAt(i) == '-')) {
                i++;
            }
            // The exponent needs a digit after its optional sign, so "1e" and "1e+" are rejected.
            if (i >= length || str.charAt(i) < '0' || str.charAt(i) > '9') {
                return -1;
            }
            while (i < length && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                i++;
            }
        }
        return i;
    }

    /**
     * Catches Throwable, not just Exception, so errors raised while parsing also give null.
     */
    public static JSONArray parseJsonArraySafe(String str) {
        try {
            return new JSONArray(str);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * False for a null object or a key StringUtil2 reports empty; otherwise uses the exact,
     * untrimmed key.
     */
    private static boolean containsKey(JSONObject jSONObject, String str) {
        return jSONObject == null ? false : !StringUtil2.isEmpty(str) ? jSONObject.has(str) : false;
    }

    /** Returns the index just past the array starting at {@code i}, or -1 if it is malformed. */
    private static int skipArray(String str, int i) {
        int length = str.length();
        int i2 = i + 1;
        while (i2 < length) {
            while (i2 < length && isWhitespace(str.charAt(i2))) {
                i2++;
            }
            if (i2 >= length) {
                return -1;
            } else if (str.charAt(i2) == ']') {
                return i2 + 1;
            } else {
                i2 = skipValue(str, i2);
                if (i2 < 0) {
                    return -1;
                }
                while (i2 < length && isWhitespace(str.charAt(i2))) {
                    i2++;
                }
                if (i2 >= length) {
                    return -1;
                } else if (str.charAt(i2) == ',') {
                    i2++;
                } else if (str.charAt(i2) == ']') {
                    return i2 + 1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Whitespace around the text is trimmed first. Catching Throwable turns a StackOverflowError
     * from very deep nesting into false.
     */
    public static boolean isJsonArray(String str) {
        if (StringUtil2.isEmpty(str)) {
            return false;
        }
        String trim = str.trim();
        if (trim.startsWith("[") && trim.endsWith("]")) {
            // Shortcut for the most common empty case; "[ ]" still goes through isValidArray.
            if (trim.equals("[]")) {
                return true;
            }
            try {
                return isValidArray(trim);
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }

    /** Returns the index just past the object starting at {@code i}, or -1 if it is malformed. */
    private static int skipObject(String str, int i) {
        int length = str.length();
        int i2 = i + 1;
        while (i2 < length) {
            while (i2 < length && isWhitespace(str.charAt(i2))) {
                i2++;
            }
            if (i2 >= length) {
                return -1;
            } else if (str.charAt(i2) == '}') {
                return i2 + 1;
            } else {
                // Keys must be double-quoted strings; bare or single-quoted keys fail.
                if (str.charAt(i2) != '\"') {
                    return -1;
                }
                int i3 = skipString(str, i2);
                if (i3 < 0) {
                    return -1;
                }
                while (i3 < length && isWhitespace(str.charAt(i3))) {
                    i3++;
                }
                if (i3 >= length || str.charAt(i3) != ':') {
                    return -1;
                }
                i3++;
                while (i3 < length && isWhitespace(str.charAt(i3))) {
                    i3++;
                }
                i2 = skipValue(str, i3);
                if (i2 < 0) {
                    return -1;
                }
                while (i2 < length && isWhitespace(str.charAt(i2))) {
                    i2++;
                }
                if (i2 >= length) {
                    return -1;
                } else if (str.charAt(i2) == ',') {
                    i2++;
                } else if (str.charAt(i2) == '}') {
                    return i2 + 1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** Validates a trimmed string that starts with '[' as a complete JSON array without trailing commas. */
    private static boolean isValidArray(String str) {
        int length = str.length();
        int i = 1;
        while (i < length) {
            while (i < length && isWhitespace(str.charAt(i))) {
                i++;
            }
            if (i >= length) {
                return false;
            } else if (str.charAt(i) != ']') {
                i = skipValue(str, i);
                if (i < 0) {
                    return false;
                }
                while (i < length && isWhitespace(str.charAt(i))) {
                    i++;
                }
                if (i >= length) {
                    return false;
                }
                char charAt3 = str.charAt(i);
                if (charAt3 == ',') {
                    i++;
                    int i2 = i;
                    while (i2 < length && isWhitespace(str.charAt(i2))) {
                        i2++;
                    }
                    // A comma must be followed by another value, so "[1,]" and "[1," are rejected
                    // at the top level.
                    if (i2 >= length || str.charAt(i2) == ']') {
                        return false;
                    }
                } else if (charAt3 != ']') {
                    return false;
                }
            } else {
                // After the closing ']', only whitespace may remain.
                i++;
                while (i < length) {
                    if (!isWhitespace(str.charAt(i))) {
                        return false;
                    }
                    i++;
                }
                return true;
            }
        }
        return false;
    }

}
