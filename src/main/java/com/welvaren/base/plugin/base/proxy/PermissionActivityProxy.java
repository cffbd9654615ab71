/*
 * Routes a runtime permission request through the SDK activity. requestPermissions builds an
 * intent tagged with action "request_permission" and hands it, with the uuid, request, permission
 * set and callback, to PermissionActivityHelper.launch. When SdkHandleActivity creates this proxy
 * for that action, the proxy forwards onCreate, onNewIntent, onResume, onRequestPermissionsResult
 * and onDestroy to one helper. A failed launch is reported to the callback as a false result.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionResultDispatcher;
import com.welvaren.utils.common.permission.core.activity.PermissionActivityHelper;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.Set;

public class PermissionActivityProxy extends ActivityProxy {

    /**
     * Assigned only in onCreate. Every other forwarded callback dereferences it, so onCreate must
     * run first.
     */
    private PermissionActivityHelper helper;

    public PermissionActivityProxy(Activity activity) {
        super(activity);
    }

    /**
     * 通过SDK activity申请权限
     */
    public static void requestPermissions(
            Activity activity,
            int uuid,
            PermissionRequest permissionRequest,
            Set<String> hashSet,
            PermissionResultDispatcher.PermissionResultCallback resultCallback
    ) {
        final Activity innerActivity = activity;

        // With a null activity the method returns without calling resultCallback, so that callback
        // never hears back.
        if (innerActivity == null) {
            return;
        }

        try {
            // Builds the same target and extras that fillIntent sets, and SdkHandleActivity
            // depends on them to recognise the request.
            Intent intent = new Intent();
            intent.putExtra("_ssjj_from_", "base");
            intent.putExtra("_ssjj_action_", "request_permission");
            intent.setClassName(innerActivity, "com.welvaren.sdk.SdkActivity");
            PermissionActivityHelper.launch(innerActivity, intent, uuid, permissionRequest, hashSet, resultCallback);
        } catch (Exception e) {
            Ut.logBaseException(
                    "启动权限activity失败," + permissionRequest.getDescription(),
                    e
            );
            PermissionResultDispatcher.dispatchResult(false, resultCallback);
        } catch (Throwable t) {
            Ut.logBaseException(
                    "启动权限activity失败，找不到activity" + permissionRequest.getDescription(),
                    t
            );
            PermissionResultDispatcher.dispatchResult(false, resultCallback);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PermissionActivityHelper();
        helper.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Does not call super, whose body is empty.
        helper.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        helper.onNewIntent(newIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        // Either array may be null, and both are passed on unchanged.
        helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

}
