/*
 * Static device facts read from Build and from the resource configuration; null Build strings
 * become "". isTablet counts a screen as a tablet when its size class is large or bigger, so
 * xlarge screens qualify too.
 */
package com.welvaren.utils.common.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtil {

    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
