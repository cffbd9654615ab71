/*
 * Gates a share action on storage permissions. doSharePermissionCheck uses the path to decide
 * whether external storage access is needed, and either reports success at once or passes the two
 * storage permissions to checkPermission. checkPermission joins them with '|' and asks the SDK to
 * run "checkPermissionsHW", with the result delivered to the same listener.
 */
package com.lanvelor.fnsdk.platform.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

public class PermissionUtils {
    private static void checkPermission(Activity activity, String[] permissions, SsjjFNListener listener) {
        if (activity == null || permissions == null || permissions.length == 0) {
            if (listener != null) {
                // Code 1 reports invalid arguments; no SDK call is made.
                listener.onCallback(1, "param illegal", null);
            }
            return;
        }

        SsjjFNParams params = new SsjjFNParams();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            if (!TextUtils.isEmpty(permissions[i])) {
                builder.append(permissions[i]);
            }
            // The separator follows every entry but the last, even an empty one, so {"A", "", "B"}
            // becomes "A||B".
            if (i != permissions.length -1 ) {
                builder.append("|");
            }
        }
        params.put("permissions", builder.toString());
        params.put("needShowCustomRequestDialog", "false");
        SsjjFNSDK.getInstance().invoke(activity, "checkPermissionsHW", params, listener);
    }
    
    /**
     * 分享前的权限检查
     * 在执行分享动作之前调用，且只在listener.onCallback(0, msg, null)时做分享
     * 针对需要用到文件读写权限的路径，提前判定权限
     * **/
    public static void doSharePermissionCheck(Activity activity, String path, SsjjFNListener listener) {
        if (!TextUtils.isEmpty(path) && isPathNeedExternalReadPermission(activity, path)) {
            String[] permissions = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
            checkPermission(activity, permissions, listener);
        } else {
            // A path that needs no permission reports success code 0 directly, without calling the
            // SDK.
            listener.onCallback(0, "request suc", null);
        }
    }

    /**
     * 检查文件路径是否需要读写权限
     */
    private static boolean isPathNeedExternalReadPermission(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // True only for a path under the external storage root that does not contain the app's own
        // external files directory.
        return path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) 
                && !path.contains(activity.getExternalFilesDir("").getAbsolutePath());
    }
}
