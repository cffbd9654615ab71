/*
 * Checks that PermissionActivityHelper gives its callback exactly one result per request. A plain
 * activity launches the request, the intent it starts is built into a host activity, and the test
 * calls the helper's onCreate, onRequestPermissionsResult and onDestroy by hand. A denied camera
 * permission yields false and finishes the host. A permission granted beforehand yields true from
 * onCreate and onDestroy alone.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welvaren.utils.common.permission.core.PermissionResultDispatcher;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityHelperTest {
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final PermissionResultDispatcher.PermissionResultCallback callback =
            new PermissionResultDispatcher.PermissionResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    results.add(granted);
                }
            };

    /**
     * launch starts an activity from the game activity. Its intent is built into a host that is
     * only created, so that the test can call the helper's onCreate itself.
     */
    private Activity startRequest(int uuid) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivityHelper.launch(game, new Intent(), uuid, new PermissionRequest("camera"),
                Collections.singleton(Manifest.permission.CAMERA), callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(Activity.class, started).create().get();
    }

    @Test
    public void oneResultPerRequest() {
        Activity host = startRequest(7);
        PermissionActivityHelper helper = new PermissionActivityHelper();
        helper.onCreate(host, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        helper.onDestroy();
        // Calling onDestroy after the result adds nothing: the list holds only the single false.
        assertEquals(Collections.singletonList(false), results);
        assertTrue(host.isFinishing());

        results.clear();
        // The permission is granted before the second request, so no permission result is ever
        // delivered and the true must come from the helper alone.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivityHelper granted = new PermissionActivityHelper();
        granted.onCreate(startRequest(8), null);
        granted.onDestroy();
        assertEquals(Collections.singletonList(true), results);
    }
}
