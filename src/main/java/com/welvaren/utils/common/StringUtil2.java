/*
 * Null-tolerant text helpers: emptiness and placeholder checks; pattern tests for email, UUID and
 * HTML; HTML escaping in both directions; and number and boolean parsing that returns a default
 * instead of throwing. Every method is static, and the class holds no state beyond the precompiled
 * patterns.
 */
package com.welvaren.utils.common;

import com.welvaren.utils.common.crypto.CryptoUtil;

import java.util.regex.Pattern;

public class StringUtil2 {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Allows exactly one @, with non-empty sides and no whitespace, e.g. a@b passes.
     */
    private static final Pattern SIMPLE_EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+$");
    /**
     * Five hex groups of 8-4-4-4-12 digits, in any case. Unlike the email checks, the text is not
     * trimmed first.
     */
    private static final Pattern UUID = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    /**
     * Matches anything shaped like an opening or closing tag, e.g. "<b>" or "</ p>"; "a < b" does
     * not match because no ">" follows.
     */
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Not empty, and not the text "null". */
    public static boolean isValue(String text) {
        // The "null" test trims first, so " NULL " counts as no value, yet whitespace alone such
        // as "  " does count as a value.
        return !isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    /** A value the game really set: not empty, "null" or "undefined". */
    public static boolean isValueFromGame(String text) {
        return isValue(text) && !"undefined".equalsIgnoreCase(text.trim());
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** One "@" with text on both sides. */
    public static boolean isSimplifiedEmail(String text) {
        return text != null && SIMPLE_EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isUuidFormat(String text) {
        return text != null && UUID.matcher(text).matches();
    }

    public static boolean isHtml(String text) {
        // Uses find, not matches, so one tag anywhere in the text is enough.
        return text != null && HTML.matcher(text).find();
    }

    public static boolean hasDigit(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Turns the HTML escapes and line breaks back into plain text. */
    public static String htmlReplace(String text) {
        if (text == null) {
            return "";
        }
        // Any-case <br>, <br/> and <br /> become line breaks. &amp; is decoded last, so "&amp;lt;"
        // becomes "&lt;" rather than "<".
        return text.replaceAll("(?i)<br\\s*/?>", "\n").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** Plain text made safe for HTML, line breaks as <br>. */
    public static String replaceStrToHtml(String text) {
        if (text == null) {
            return "";
        }
        // & is escaped first so the entities added by later steps are not escaped again. \r\n is
        // replaced before \n, so a Windows line break gives one <br> with no stray \r.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;").replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String upperCaseFirstLetter(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String getRandomString(int length) {
        return CryptoUtil.randomCharAndNum(length);
    }

    /** "true"/"1" or "false"/"0" (any case); anything else gives defValue. */
    public static boolean parseBoolean(String text, boolean defValue) {
        // Only those four spellings decide after trimming; anything else, such as "yes" or "2",
        // gives defValue.
        if (text != null) {
            String t = text.trim();
            if ("true".equalsIgnoreCase(t) || "1".equals(t)) {
                return true;
            }
            if ("false".equalsIgnoreCase(t) || "0".equals(t)) {
                return false;
            }
        }
        return defValue;
    }

    public static int parseInt(String text) {
        return parseIntWithDefault(text, 0);
    }

    public static int parseIntWithDefault(String text, int defValue) {
        try {
            // Null text throws inside the try and also gives defValue, as do out-of-range numbers
            // such as "3000000000".
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String text) {
        return parseLongWithDefault(text, 0L);
    }

    public static long parseLongWithDefault(String text, long defValue) {
        try {
            // Same rule as for int: null, non-numeric or out-of-range text gives defValue.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloat(String text) {
        return parseFloatWithDefault(text, 0f);
    }

    public static float parseFloatWithDefault(String text, float defValue) {
        try {
            // Surrounding whitespace is trimmed before parsing; null or non-numeric text gives
            // defValue.
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double parseDouble(String text) {
        return parseDoubleWithDefault(text, 0d);
    }

    /** A null defValue gives 0 when text is no number. */
    public static double parseDoubleWithDefault(String text, Double defValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defValue == null ? 0d : defValue;
        }
    }
}
