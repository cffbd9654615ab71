package com.welvaren.base.plugin.base.extension.permission;

import android.app.Activity;
import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * The game's permission check: "permissions" holds the names joined by "|"; the ones not yet
 * granted are requested. Code 0 when all are granted, 1 otherwise.
 */
public class PermissionChecker {

    public static void checkPermissions(Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        String names = params == null ? null : params.get("permissions");
        if (context == null || names == null || names.trim().isEmpty()) {
            if (listener != null) listener.onCallback(1, "param illegal", null);
            return;
        }
        String[] permissions = names.split("\\|");
        if (!(context instanceof Activity)) {
            boolean granted = PermissionRequester.hasPermissions(context, permissions);
            if (listener != null) listener.onCallback(granted ? 0 : 1, granted ? "request suc" : "request failed", null);
            return;
        }
        PermissionRequester.requestPermissions((Activity) context, "", permissions, listener);
    }
}
