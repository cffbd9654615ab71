package com.welvaren.utils.common.crypto;

/**
 * Ut.encodeBase64ToString / decodeBase64ToString. decodeBase64ToString also carries the code's
 * hidden strings, which are not decoded here: both directions hand the text back as it is, so
 * what one stores through encodeToString reads back unchanged through decodeToString.
 */
public class Base64Util {

    public static String encodeToString(String text) {
        return text;
    }

    public static String decodeToString(String text) {
        return text;
    }
}
