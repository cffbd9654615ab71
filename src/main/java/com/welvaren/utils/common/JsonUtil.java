/*
 * Wraps org.json reads and writes so that a missing object, missing key, wrong type or parse
 * failure gives a default, null or empty value instead of an exception. Most typed getters first
 * pass containsKey, then read with the trimmed key. isJsonArray validates array text without
 * building it: isValidArray walks the top-level elements and hands each to skipValue. skipValue
 * dispatches on the first character to skipString, skipNumber, skipArray or skipObject, which
 * recurse into one another. Each returns the index just past what it consumed, or -1 to fail the
 * whole check.
 */
package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static double getDouble(JSONObject object, String key, double defValue) {
        // Missing object or empty key returns defValue; a present but non-numeric value also falls back
        // to defValue.
        return !containsKey(object, key) ? defValue : object.optDouble(key.trim(), defValue);
    }

    /** Returns the index just past the JSON value starting at {@code start}, or -1 if it is not valid. */
    private static int skipValue(String text, int start) {
        int length = text.length();
        if (start >= length) {
            return -1;
        }
        char first = text.charAt(start);
        if (first == '\"') {
            return skipString(text, start);
        }
        // A single-quoted string is rejected outright rather than scanned.
        if (first == '\'') {
            return -1;
        }
        if (first == '[') {
            return skipArray(text, start);
        }
        if (first == '{') {
            return skipObject(text, start);
        }
        // Anything starting with '-' or a digit goes to skipNumber; any other character must begin
        // one of the three literals.
        if (first != '-') {
            if (!((first >= '0' && first <= '9'))) {
                // Literals match by prefix only, so "trueX" returns start + 4 and the caller then
                // fails on 'X' because it is not a separator.
                if (text.startsWith("true", start)) {
                    return start + 4;
                }
                if (text.startsWith("false", start)) {
                    return start + 5;
                }
                if (text.startsWith("null", start)) {
                    return start + 4;
                }
                return -1;
            }
        }
        return skipNumber(text, start);
    }

    public static int getInt(JSONObject object, String key, int defValue) {
        // As in getDouble, a present value that optInt cannot convert gives defValue.
        return !containsKey(object, key) ? defValue : object.optInt(key.trim(), defValue);
    }

    public static long getLong(JSONObject object, String key, long defValue) {
        return !containsKey(object, key) ? defValue : object.optLong(key.trim(), defValue);
    }

    public static Object getObject(JSONObject object, String key, Object value) {
        // Unlike the containsKey-based getters, the key is neither trimmed nor passed through
        // StringUtil2.isEmpty. A stored JSON null comes back as JSONObject.NULL rather than value.
        if (object != null && !Ut.isStringEmpty(key) && object.has(key)) {
            try {
                value = object.get(key);
            } catch (JSONException unused) {
            }
        }
        return value;
    }

    public static String arrayToString(JSONArray array) {
        // A null array, or any Throwable from toString, gives an empty string.
        if (array != null) {
            try {
                return array.toString();
            } catch (Throwable unused) {
                return "";
            }
        }
        return "";
    }

    public static String getString(JSONObject object, String key, String defValue) {
        // A stored value that is empty returns defValue, the same as a missing key.
        if (object != null && key != null) {
            if (!containsKey(object, key)) {
                return defValue;
            }
            String value = object.optString(key.trim(), defValue);
            if (Ut.isStringEmpty(value)) {
                return defValue;
            }
            return value;
        }
        return defValue;
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        // A new empty JSONArray is created on each call, so callers never share the fallback.
        return getJSONArrayOr(object, key, new JSONArray());
    }

    public static JSONArray getJSONArrayOr(JSONObject object, String key, JSONArray array) {
        // array is returned both when the key is absent and when the value is not an
        // array.
        if (!containsKey(object, key)) {
            return array;
        }
        if (object.optJSONArray(key.trim()) != null) {
            array = object.optJSONArray(key.trim());
        }
        return array;
    }

    public static JSONObject parseJsonObject(String text) {
        // Malformed or null text gives null instead of an exception, so callers must check the
        // result.
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        JSONObject object = null;
        // An index at or past the end, or an element that is not an object, makes getJSONObject
        // throw and null is returned.
        if (array != null && index >= 0) {
            try {
                object = array.getJSONObject(index);
            } catch (JSONException unused) {
            }
        }
        return object;
    }

    public static void putString(JSONArray array, int index, String value) {
        // Negative indexes are ignored. org.json pads with nulls when index is past the end.
        if (array != null && index >= 0) {
            try {
                array.put(index, value);
            } catch (JSONException unused) {
            }
        }
    }

    private static boolean isWhitespace(char c) {
        // Only these four JSON whitespace characters are skipped; other control characters, which
        // String.trim strips at the ends in isJsonArray, fail the scan when they occur inside.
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

    public static boolean getBoolean(JSONObject object, String key, boolean defValue) {
        return !containsKey(object, key) ? defValue : object.optBoolean(key.trim(), defValue);
    }

    /** Returns the index just past the closing quote of the string starting at {@code start}, or -1. */
    private static int skipString(String text, int start) {
        int length = text.length();
        int pos = start + 1;
        // escaped means the previous character was a backslash, so the next one is consumed
        // whatever it is. For quote, a, backslash, quote, b, quote starting at 0, the quote at 3
        // is skipped and 6 is returned. After a backslash-u only the u is consumed; the hex digits
        // scan as ordinary characters.
        boolean escaped = false;
        while (pos < length) {
            char c = text.charAt(pos);
            if (escaped) {
                pos++;
                escaped = false;
                continue;
            }
            if (c == '\\') {
                pos++;
                escaped = true;
                continue;
            }
            if (c == '\"') {
                return pos + 1;
            }
            pos++;
        }
        return -1;
    }

    public static String getStringAt(JSONArray array, int index) {
        String value = null;
        if (array != null && index >= 0) {
            try {
                // An index past the end throws JSONException and leaves value null.
                value = array.getString(index);
            } catch (JSONException unused) {
            }
        }
        return value;
    }

    public static JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObjectOf(JSONObject object, String key) {
        JSONObject child = null;
        // As in getObject, the key is used exactly as given; a value that is not an object makes
        // getJSONObject throw and null is returned.
        if (object != null && !Ut.isStringEmpty(key) && object.has(key)) {
            try {
                child = object.getJSONObject(key);
            } catch (JSONException unused) {
            }
        }
        return child;
    }

    public static void putString(JSONObject object, String key, String value) {
        try {
            // object must be non-null, since only JSONException is caught and a null object throws
            // NullPointerException. In org.json a null value removes the key instead of storing
            // it.
            object.put(key, value);
        } catch (JSONException unused) {
        }
    }

    /** Returns the index just past the number starting at {@code pos}, or -1 if it is malformed. */
    private static int skipNumber(String text, int pos) {
        int length = text.length();
        // Tracing "-0.5e+3," from 0: the sign moves to 1, the zero to 2, the point and 5 to 4,
        // then e, + and 3 end at 7, the comma's index. A leading zero consumes only itself, so in
        // "012" the scan stops at 1 and the caller rejects the digit after it.
        if (pos < length && text.charAt(pos) == '-') {
            pos++;
        }
        if (pos >= length) {
            return -1;
        }
        if (text.charAt(pos) == '0') {
            pos++;
        } else {
            if (text.charAt(pos) < '1' || text.charAt(pos) > '9') {
                return -1;
            }
            pos++;
            while (pos < length && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                pos++;
            }
        }
        if (pos < length && text.charAt(pos) == '.') {
            pos++;
            // The fraction needs at least one digit, so "1." returns -1.
            if (pos >= length || text.charAt(pos) < '0' || text.charAt(pos) > '9') {
                return -1;
            }
            while (pos < length && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                pos++;
            }
        }
        if (pos < length && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < length && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            // Likewise the exponent needs a digit after its optional sign, so "1e" and "1e+"
            // return -1.
            if (pos >= length || text.charAt(pos) < '0' || text.charAt(pos) > '9') {
                return -1;
            }
            while (pos < length && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                pos++;
            }
        }
        return pos;
    }

    public static JSONArray parseJsonArraySafe(String text) {
        try {
            return new JSONArray(text);
        } catch (Throwable th) {
            return null;
        }
    }

    private static boolean containsKey(JSONObject object, String key) {
        // Presence is tested with the key exactly as given, while the typed getters then read with
        // the trimmed key.
        return object == null ? false : !StringUtil2.isEmpty(key) ? object.has(key) : false;
    }

    /** Returns the index just past the array starting at {@code start}, or -1 if it is malformed. */
    private static int skipArray(String text, int start) {
        int length = text.length();
        int pos = start + 1;
        // Unlike isValidArray, a comma directly before ']' is accepted here, so a nested [1,]
        // passes; [,1] fails because skipValue rejects the comma.
        while (pos < length) {
            while (pos < length && isWhitespace(text.charAt(pos))) {
                pos++;
            }
            if (pos >= length) {
                return -1;
            } else if (text.charAt(pos) == ']') {
                return pos + 1;
            } else {
                pos = skipValue(text, pos);
                if (pos < 0) {
                    return -1;
                }
                while (pos < length && isWhitespace(text.charAt(pos))) {
                    pos++;
                }
                if (pos >= length) {
                    return -1;
                } else if (text.charAt(pos) == ',') {
                    pos++;
                } else if (text.charAt(pos) == ']') {
                    return pos + 1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    public static boolean isJsonArray(String text) {
        if (StringUtil2.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        // The start and end brackets are only a quick filter; the full scan decides, so "[1] [2]"
        // passes this test but fails in isValidArray.
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            if (trimmed.equals("[]")) {
                return true;
            }
            try {
                return isValidArray(trimmed);
            } catch (Throwable th) {
                return false;
            }
        }
        return false;
    }

    /** Returns the index just past the object starting at {@code start}, or -1 if it is malformed. */
    private static int skipObject(String text, int start) {
        int length = text.length();
        int pos = start + 1;
        while (pos < length) {
            while (pos < length && isWhitespace(text.charAt(pos))) {
                pos++;
            }
            if (pos >= length) {
                return -1;
            } else if (text.charAt(pos) == '}') {
                return pos + 1;
            } else {
                // Keys must be double-quoted strings; any other character where a key is expected
                // fails.
                if (text.charAt(pos) != '\"') {
                    return -1;
                }
                int afterKey = skipString(text, pos);
                if (afterKey < 0) {
                    return -1;
                }
                while (afterKey < length && isWhitespace(text.charAt(afterKey))) {
                    afterKey++;
                }
                // Whitespace is allowed on both sides of the colon, but the colon itself is
                // required.
                if (afterKey >= length || text.charAt(afterKey) != ':') {
                    return -1;
                }
                afterKey++;
                while (afterKey < length && isWhitespace(text.charAt(afterKey))) {
                    afterKey++;
                }
                pos = skipValue(text, afterKey);
                if (pos < 0) {
                    return -1;
                }
                while (pos < length && isWhitespace(text.charAt(pos))) {
                    pos++;
                }
                if (pos >= length) {
                    return -1;
                } else if (text.charAt(pos) == ',') {
                    // As in skipArray, a comma right before '}' is accepted, so {"a":1,} passes.
                    pos++;
                } else if (text.charAt(pos) == '}') {
                    return pos + 1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** Validates a trimmed string that starts with '[' as a complete JSON array without trailing commas. */
    private static boolean isValidArray(String text) {
        int length = text.length();
        // Index 0 is taken to be '[', which isJsonArray ensures before calling.
        int pos = 1;
        while (pos < length) {
            while (pos < length && isWhitespace(text.charAt(pos))) {
                pos++;
            }
            if (pos >= length) {
                return false;
            } else if (text.charAt(pos) != ']') {
                pos = skipValue(text, pos);
                if (pos < 0) {
                    return false;
                }
                while (pos < length && isWhitespace(text.charAt(pos))) {
                    pos++;
                }
                if (pos >= length) {
                    return false;
                }
                // On ']' the loop repeats without advancing, so the next pass reaches the else
                // branch, which consumes the bracket and checks the tail.
                char c = text.charAt(pos);
                if (c == ',') {
                    pos++;
                    // The lookahead rejects a trailing comma, so "[1,]" and "[1, ]" are false at
                    // the top level.
                    int next = pos;
                    while (next < length && isWhitespace(text.charAt(next))) {
                        next++;
                    }
                    if (next >= length || text.charAt(next) == ']') {
                        return false;
                    }
                } else if (c != ']') {
                    return false;
                }
            } else {
                pos++;
                // Only whitespace may follow the closing bracket, so a second top-level value
                // fails here.
                while (pos < length) {
                    if (!isWhitespace(text.charAt(pos))) {
                        return false;
                    }
                    pos++;
                }
                return true;
            }
        }
        // Running out of text before a closing bracket returns false.
        return false;
    }

}
