/*
 * Works out which runtime permissions are still missing and asks for them through
 * PermissionActivityProxy, mapping the outcome to listener code 0 or 1. request builds its
 * start-up list from the API level and the manifest, and the PermissionType overload flattens the
 * types into names. Both end in the String[] requestPermissions, which drops names already granted
 * and opens the proxy only when something is left. A context that is not an Activity gets a plain
 * check instead of a prompt.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvaren.base.plugin.base.proxy.PermissionActivityProxy;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionType;
import com.welvaren.utils.common.permission.core.PermissionResultDispatcher;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission requests through the SDK activity (PermissionActivityProxy). The listener
 * gets 0 when every permission is granted, 1 otherwise.
 */
public class PermissionRequester {

    public static boolean hasPermissions(Context context, String[] permissions) {
        return Ut.hasPermissions(context, permissions);
    }

    /**
     * The start-up request: notifications from Android 13, else storage; only what the manifest
     * declares is asked for.
     */
    public static void request(Context context, SsjjHaiWaiListener listener) {
        // TIRAMISU is API 33, so a device on API 32 asks for WRITE_EXTERNAL_STORAGE instead of
        // POST_NOTIFICATIONS.
        String[] wanted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{"android.permission.POST_NOTIFICATIONS"}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> declared = new ArrayList<String>();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's declared names. If
            // the lookup fails, the error is logged and declared stays empty, which leads to the
            // direct-check branch below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) declared.addAll(Arrays.asList(info.requestedPermissions));
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        // retainAll keeps only the wanted names that the manifest declares. For example, on API 33
        // with POST_NOTIFICATIONS undeclared, the list becomes empty.
        declared.retainAll(Arrays.asList(wanted));
        if (!(context instanceof Activity) || declared.isEmpty()) {
            // The check still uses the full wanted array, so an undeclared permission that is not
            // granted yields code 1.
            if (listener != null) listener.onCallback(hasPermissions(context, wanted) ? 0 : 1, "", null);
            return;
        }
        requestPermissions((Activity) context, "", declared.toArray(new String[0]), listener);
    }

    public static void requestPermissions(Activity activity, String description, PermissionType[] types, SsjjHaiWaiListener listener) {
        List<String> permissions = new ArrayList<String>();
        for (PermissionType type : types) {
            permissions.addAll(Arrays.asList(type.getPermissions()));
        }
        requestPermissions(activity, description, permissions.toArray(new String[0]), listener);
    }

    public static void requestCameraPermission(Activity activity, SsjjHaiWaiListener listener) {
        requestPermissions(activity, "", new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void requestPermissions(Activity activity, String description, String[] permissions, final SsjjHaiWaiListener listener) {
        // The LinkedHashSet drops duplicates, such as two PermissionTypes sharing a name, and
        // keeps the given order.
        Set<String> missing = new LinkedHashSet<String>();
        for (String permission : permissions) {
            if (!Ut.hasPermissions(activity, permission)) missing.add(permission);
        }
        // This also covers an empty input array: with nothing to ask for, the listener gets 0 at
        // once.
        if (missing.isEmpty()) {
            if (listener != null) listener.onCallback(0, "granted", null);
            return;
        }
        // Masking nanoTime with 0x7fffffff keeps the request code within 31 bits, so it is never
        // negative.
        PermissionActivityProxy.requestPermissions(activity, (int) (System.nanoTime() & 0x7fffffff),
                new PermissionRequest(description), missing, new PermissionResultDispatcher.PermissionResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        // One boolean covers the whole missing set, so code 0 means every missing
                        // permission was granted.
                        if (listener != null) listener.onCallback(granted ? 0 : 1, granted ? "granted" : "denied", null);
                    }
                });
    }
}
