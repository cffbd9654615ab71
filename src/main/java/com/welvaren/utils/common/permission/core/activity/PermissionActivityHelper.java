/*
 * The static PENDING map links a caller to the activity instance. launch stores the request under
 * its uuid and puts that uuid into the intent. The activity's helper reads it in onCreate or
 * onNewIntent, asks only for the missing permissions, and finish removes the entry and dispatches
 * the result. The activity must forward onCreate, onNewIntent, onRequestPermissionsResult,
 * onResume and onDestroy to one helper instance.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvaren.utils.common.permission.PermissionUtil;
import com.welvaren.utils.common.permission.core.PermissionResultDispatcher;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a permission request inside the SDK activity: launch() parks the request under its uuid
 * and starts the activity, whose lifecycle drives one helper. Each request gets exactly one
 * result: granted when every permission is granted, else denied (also when the activity goes
 * away first).
 */
public class PermissionActivityHelper {
    private static final String EXTRA_UUID = "_welvaren_permission_uuid_";
    /**
     * This fixed code lets onRequestPermissionsResult ignore results from other requests.
     */
    private static final int REQUEST_CODE = 439911000;
    /**
     * Access is synchronized because launch may run on a different thread from the activity's
     * callbacks.
     */
    private static final Map<Integer, Pending> PENDING = new HashMap<Integer, Pending>();

    private static class Pending {
        final Set<String> permissions;
        final PermissionResultDispatcher.PermissionResultCallback callback;

        Pending(Set<String> permissions, PermissionResultDispatcher.PermissionResultCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    private Activity activity;
    /**
     * -1 means no request is in progress in this activity.
     */
    private int uuid = -1;

    public static void launch(Activity activity, Intent intent, int uuid, PermissionRequest request,
                              Set<String> permissions, PermissionResultDispatcher.PermissionResultCallback callback) {
        synchronized (PENDING) {
            // The entry is stored before startActivity so the activity can find it. Reusing a uuid
            // replaces the earlier entry, and that earlier callback is then never called.
            PENDING.put(uuid, new Pending(permissions, callback));
        }
        intent.putExtra(EXTRA_UUID, uuid);
        activity.startActivity(intent);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        request(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        request(intent);
    }

    private void request(Intent intent) {
        int id = intent == null ? -1 : intent.getIntExtra(EXTRA_UUID, -1);
        Pending pending = get(id);
        if (pending == null) {
            // An unknown uuid closes an activity that has no request yet. While a request is
            // running, it is ignored.
            if (uuid == -1) {
                activity.finish();
            }
            return;
        }
        // A different request arriving while one is still open ends the open one as denied.
        if (uuid != -1 && uuid != id) {
            finish(false);
        }
        uuid = id;
        List<String> missing = new ArrayList<String>();
        if (pending.permissions != null) {
            for (String p : pending.permissions) {
                // Below API 23, hasPermission returns true, so missing stays empty and
                // requestPermissions is never reached there.
                if (!PermissionUtil.hasPermission(activity, p)) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            // The result is sent before activity.finish. The later onDestroy then finds no entry,
            // so the caller gets no second result.
            finish(true);
            activity.finish();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Empty results, as when the dialog is interrupted, count as denied. For example,
        // [GRANTED, DENIED] gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
        }
        finish(granted);
        activity.finish();
    }

    /** Permissions granted meanwhile in the system settings also end the request. */
    public void onResume() {
        // With no request open, uuid is -1 and get returns null, so this does nothing.
        Pending pending = get(uuid);
        if (pending != null && pending.permissions != null
                && PermissionUtil.hasPermissions(activity, pending.permissions.toArray(new String[0]))) {
            finish(true);
            activity.finish();
        }
    }

    public void onDestroy() {
        // The activity going away without a result reports denied. After a normal finish the entry
        // is already gone, so nothing is sent.
        finish(false);
    }

    private static Pending get(int id) {
        synchronized (PENDING) {
            return PENDING.get(id);
        }
    }

    private void finish(boolean granted) {
        Pending pending;
        synchronized (PENDING) {
            // Removing the entry under the lock is what makes each result one-shot, whichever
            // lifecycle event reaches here first.
            pending = PENDING.remove(uuid);
        }
        uuid = -1;
        if (pending != null) {
            PermissionResultDispatcher.dispatchResult(granted, pending.callback);
        }
    }
}
