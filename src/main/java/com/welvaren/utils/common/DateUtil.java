/*
 * Formats epoch timestamps as day or date-time text through toDate, which treats small values as
 * seconds and larger ones as milliseconds, and format2, which builds a new SimpleDateFormat on
 * each call and so uses the default time zone. The string-taking formatters return an empty string
 * when Ut.isStringEmpty holds or when Long.valueOf cannot parse the text. splitDate reuses
 * formatDay to get year, month and day as numbers.
 */
package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static long now() {
        return new Date().getTime();
    }

    /**
     * Whole days only, truncated toward zero: 1.5 days (129600000 ms) gives 1, and end < start gives a
     * negative count.
     */
    public static long daysBetween(long start, long end) {
        try {
            return ((end - start) / 86400000);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDayFromSeconds(String second) {
        if (Ut.isStringEmpty(second)) return "";
        try {
            // The pattern ends in a space, so the result carries a trailing space; splitDate trims
            // it off.
            return format2(toDate(Long.valueOf(second)), "yyyy-MM-dd ");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String format2(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Values below 1e10 are taken as seconds and converted to milliseconds. */
    public static Date toDate(long time) {
        if (time < 10000000000.0f) {
            // For example 5000 becomes 5000000 ms; negative values are also below the bound and
            // are scaled the same way.
            time *= 1000;
        }
        return new Date(time);
    }

    public static String formatDay(long time) {
        return format2(toDate(time), "yyyy-MM-dd ");
    }

    public static String formatDateTimeFromSeconds(String seconds) {
        if (Ut.isStringEmpty(seconds)) return "";
        try {
            return format2(toDate(Long.valueOf(seconds)), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatUsDateTimeFromSeconds(String seconds) {
        if (Ut.isStringEmpty(seconds)) return "";
        try {
            return format2(toDate(Long.valueOf(seconds)), "MM/dd/yyyy HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int[] splitDate(long timestamp) {
        String day = formatDay(timestamp).trim();
        int[] result = new int[3];
        if (Ut.isStringEmpty(day)) return result;
        try {
            // The day splits on '-' into year, month and day, and a part such as 07 has its
            // leading zero dropped before parsing to 7. Any failure returns the array as filled so
            // far, with zeros in unparsed slots.
            String[] parts = day.split("-");
            for (int i = 0; i < 3; i++) {
                if (parts[i].charAt(0) == '0') {
                    result[i] = Integer.parseInt(parts[i].substring(1));
                } else {
                    result[i] = Integer.parseInt(parts[i]);
                }
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
