/*
 * Reads facts about the running app from the PackageManager, its resources, its configuration and
 * its manifest meta-data. The lookups are wrapped so callers get an empty array, 0, null or a
 * given default instead of an exception. isAppExist and getAppVersion are plain aliases. The three
 * application meta-data getters share metaData, which queries the manifest afresh on each call;
 * getActivityMetaString queries one named activity instead.
 */
package com.welvaren.utils.common.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.welvaren.utils.common.permission.PermissionUtil;

import java.util.Locale;

/** Facts about the app and its manifest. Lookups that fail give the default or "". */
public class AppInfoUtil {

    /**
     * Shared by the getters that read this app's own package. The flags choose which optional
     * sections of PackageInfo are filled, and callers catch the not-found case.
     */
    private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    /**
     * Gives null both when the lookup throws, including for a null context, and when the manifest
     * declares no meta-data, so callers treat either case as a missing key.
     */
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks for the package with no extra flags; any exception, not only the not-found one, counts
     * as not installed.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppExist(Context context, String packageName) {
        return isInstallApp(context, packageName);
    }

    /**
     * Puts a plain-text clip labelled "text" on the clipboard, replacing whatever it held before.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static ActivityInfo[] getActivityInfos(Context context) {
        try {
            // An error gives an empty array, but the activities field is returned as it is, which
            // is null when the manifest declares no activities.
            return packageInfo(context, PackageManager.GET_ACTIVITIES).activities;
        } catch (Exception e) {
            return new ActivityInfo[0];
        }
    }

    public static String[] getRequestedPermissions(Context context) {
        try {
            // The field is null when the manifest requests no permissions, so it is replaced with
            // an empty array here.
            String[] permissions = packageInfo(context, PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions == null ? new String[0] : permissions;
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        try {
            // The label is resolved through the package manager and turned into text with
            // String.valueOf; any exception gives "".
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // versionName may be unset in the manifest, so a null becomes "".
            String name = packageInfo(context, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        try {
            // The int versionCode is returned as text, e.g. 42 gives "42"; a failed lookup gives
            // "" rather than "0".
            return String.valueOf(packageInfo(context, 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // Milliseconds since the epoch; 0 when the lookup fails.
            return packageInfo(context, 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getTargetSdkVersion(Context context) {
        try {
            // Read from the app's own ApplicationInfo; 0 only when that read throws.
            return context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The language code of the current locale, e.g. "en". */
    public static String getSystemLanguage(Context context) {
        return locale(context).getLanguage();
    }

    /** The country code of the current locale, e.g. "US". */
    public static String getSystemLanguageRegion(Context context) {
        return locale(context).getCountry();
    }

    /** Language and country, e.g. "en_US". */
    public static String getLanguageAndCountry(Context context) {
        Locale locale = locale(context);
        // Without a country only the language is returned, e.g. "en" rather than "en_".
        return locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }

    @SuppressWarnings("deprecation")
    private static Locale locale(Context context) {
        if (context != null) {
            // From API 24 the configuration holds a list of locales, and the first one is the
            // primary; older versions have only the single deprecated locale field. A null context
            // falls back to the JVM's default locale.
            if (Build.VERSION.SDK_INT >= 24) {
                return context.getResources().getConfiguration().getLocales().get(0);
            }
            return context.getResources().getConfiguration().locale;
        }
        return Locale.getDefault();
    }

    public static int getResourceIdentifier(Context context, String name, String type, String packageName) {
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 when no resource matches, and the string getters below treat 0
        // as missing.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static String getResString(Context context, String name) {
        return getResStringWithDefault(context, name, "");
    }

    public static String getResStringWithDefault(Context context, String name, String defValue) {
        // The name is looked up as a string resource in this app's own package. A null context
        // makes getResourceIdentifier return 0, so defValue comes back without dereferencing the
        // context.
        int id = getResourceIdentifier(context, name, "string", context == null ? null : context.getPackageName());
        return id == 0 ? defValue : context.getString(id);
    }

    public static String getMetaDataString(Context context, String key) {
        return getMetaDataStringWithDefault(context, key, "");
    }

    /** Numbers stored as meta-data are given as text too. */
    public static String getMetaDataStringWithDefault(Context context, String key, String defValue) {
        Bundle data = metaData(context);
        // Bundle.get returns the raw object, so a number or boolean stored in the manifest is
        // turned into text with String.valueOf, e.g. 10 gives "10".
        Object value = data == null ? null : data.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getMetaDataInt(Context context, String key) {
        return getMetaDataIntWithDefault(context, key, 0);
    }

    public static int getMetaDataIntWithDefault(Context context, String key, int defValue) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        // Numbers are narrowed with intValue, e.g. a float 3.7 gives 3. Other values are parsed as
        // text after trimming, and text that is not an int gives defValue.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defValue) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A stored Boolean is returned directly. Any other value is true only when its text is
        // "true" in any case, so "1" gives false rather than defValue.
        return value == null ? defValue : "true".equalsIgnoreCase(String.valueOf(value).trim());
    }

    /** A meta-data value declared on one activity of this app. */
    public static String getActivityMetaString(Context context, String activityName, String key) {
        try {
            // activityName must be a class in this app's package. An unknown activity throws and
            // gives "", the same as a missing key.
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), activityName), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean needRequestPermission(Context context) {
        return PermissionUtil.ifNeedRequestPermission(context);
    }
}
