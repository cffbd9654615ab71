package com.welvaren.third.util;

public class ValueConverter {
    /**
     * Gives a request-safe value: null becomes "".
     */
    public static String convert(String value) {
        return value == null ? "" : value;
    }
}
