/*
 * Permission checks all go through ifNeedRequestPermission. Where runtime permissions do not
 * apply, every permission counts as held, since the system grants them at install.
 * hasPermissionActivity tells whether this app declares the activity that PermissionActivityHelper
 * runs in.
 */
package com.welvaren.utils.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvaren.utils.common.app.AppInfoUtil;
import com.welvaren.utils.common.app.IntentUtil;

public class PermissionUtil {
    /** The activity that runs permission requests (PermissionActivityHelper). */
    private static final String PERMISSION_ACTIVITY = "com.welvaren.sdk.SdkActivity";

    /** Runtime permissions apply: Android 6+ and a target of 23+. */
    public static boolean ifNeedRequestPermission(Context context) {
        // Both conditions must hold. For example, an app targeting 22 on Android 10 returns false
        // here.
        return Build.VERSION.SDK_INT >= 23 && AppInfoUtil.getTargetSdkVersion(context) >= 23;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (!ifNeedRequestPermission(context)) {
            return true;
        }
        // checkSelfPermission exists only from API 23, and this line is reached only after the
        // check above passes.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null array gives false, but an empty array gives true because the loop never runs.
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Storage read and write; from Android 13 these are not granted to apps and not needed. */
    public static boolean hasRWSdCardPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            // From Android 13 this only reports whether context is non-null.
            return context != null;
        }
        return hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static boolean hasPermissionActivity(Context context) {
        // The activity is looked up by class name within this app's own package.
        return context != null && IntentUtil.hasActivity(context, context.getPackageName(), PERMISSION_ACTIVITY);
    }
}
