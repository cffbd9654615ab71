package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static long now() {
        return new Date().getTime();
    }

    /**
     * Whole days only, truncated toward zero: 1.5 days (129600000 ms) gives 1, and j2 < j gives a
     * negative count.
     */
    public static long daysBetween(long j, long j2) {
        try {
            return ((j2 - j) / 86400000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A non-numeric string throws NumberFormatException, which is printed and turned into "".
     */
    public static String formatDayFromSeconds(String second) {
        if (Ut.isStringEmpty(second)) return "";
        try {
            return format2(toDate(Long.valueOf(second)), "yyyy-MM-dd ");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A new formatter per call, because SimpleDateFormat is not safe to share across threads; uses
     * the default locale and time zone.
     */
    public static String format2(Date date, String str) {
        return new SimpleDateFormat(str).format(date);
    }

    /** Values below 1e10 are taken as seconds and converted to milliseconds. */
    public static Date toDate(long j) {
        if (j < 10000000000.0f) {
            j *= 1000;
        }
        return new Date(j);
    }

    /**
     * The pattern ends with a space; splitDate trims it off before splitting.
     */
    public static String formatDay(long j) {
        return format2(toDate(j), "yyyy-MM-dd ");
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

    /**
     * Returns {year, month, day} with the month counted from 1; all zeros if parsing fails.
     */
    public static int[] splitDate(long j) {
        String trim = formatDay(j).trim();
        int[] iArr = new int[3];
        if (Ut.isStringEmpty(trim)) return iArr;
        try {
            String[] split = trim.split("-");
            for (int i = 0; i < 3; i++) {
                if (split[i].charAt(0) == '0') {
                    iArr[i] = Integer.parseInt(split[i].substring(1));
                } else {
                    iArr[i] = Integer.parseInt(split[i]);
                }
            }
            return iArr;
        } catch (Exception e) {
            return iArr;
        }
    }
}
