/*
 * Checks calls that return SDK information or pass work on to other components, through
 * GameHarness call, send and answer. The first test reuses the did from getSdkData to show that
 * hw_api_invoke runs the named method. The second answers a permission request on the SDK's own
 * activity. The third follows the customer-service unread count as the AIHelp SDK posts a reply
 * and the service is opened.
 */
package com.welvaren.base.plugin.base.extension;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK;

import com.veltevio.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** SDK config and data, Firebase token, generic invoke, permission check, czkg, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    private GameHarness game;

    @Test
    public void sdkDataConfigTokenAndInvokeReachTheGame() throws Exception {
        game = GameHarness.start();
        JSONObject data = game.call("hw_api_getSdkData", "{}").getJSONObject("params");
        assertFalse(data.getString("did").isEmpty());
        assertFalse(data.getString("sdkVersion").isEmpty());

        // Each key sent with an empty value comes back filled, here with "true".
        JSONObject config = game.call("hw_api_getSdkConfig", "{\"hw_param_show_pmt_pp\":\"\",\"hw_param_show_rns_entry\":\"\"}");
        assertEquals("true", config.getJSONObject("params").getString("hw_param_show_pmt_pp"));
        assertEquals("true", config.getJSONObject("params").getString("hw_param_show_rns_entry"));

        JSONObject token = game.call("hw_api_getFirebaseToken", "{}");
        assertEquals(1, token.getInt("code"));
        assertFalse(token.getJSONObject("params").getString("hw_param_firebaseToken").isEmpty());

        // Invoke wraps the named method's result in hw_param_invoke_method_result and answers 0.
        // An unknown method name answers 1.
        JSONObject invoked = game.call("hw_api_invoke", "{\"hw_param_invoke_method_name\":\"getSdkData\",\"hw_param_invoke_method_params\":{}}");
        assertEquals(data.getString("did"), invoked.getJSONObject("params").getJSONObject("hw_param_invoke_method_result").getString("did"));
        assertEquals(0, invoked.getInt("code"));
        assertEquals(1, game.call("hw_api_invoke", "{\"hw_param_invoke_method_name\":\"noSuchCall\"}").getInt("code"));
    }

    @Test
    public void permissionCheckAsksTheUserThroughTheSdkScreen() throws Exception {
        game = GameHarness.start();
        // Without the permission, the check opens the SDK activity, which requests it. The test
        // grants CAMERA and delivers the result with the request code that the activity used.
        game.send("checkPermissionsHW", "{\"permissions\":\"" + Manifest.permission.CAMERA + "\"}");
        Activity screen = game.sdkActivity();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, game.answer("checkPermissionsHW").getInt("code"));
        // granted now: answered at once
        assertEquals(0, game.call("checkPermissionsHW", "{\"permissions\":\"" + Manifest.permission.CAMERA + "\"}").getInt("code"));
    }

    @Test
    public void czkgWebsiteAndCustomerService() throws Exception {
        game = GameHarness.start();
        String uid = game.login().getString("uid");
        assertEquals("true", game.call("hw_api_getCzkgInfo", "{}").getJSONObject("params").getString("hw_param_show_pmt_pp"));
        game.call("hw_api_open_cz_website", "{}");
        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(game.backend.baseUrl() + "web/cz", browser.getDataString());

        // Registering the state callback answers at once with 0 unread. Later answers under the
        // same name are pushed: 1 after AIHelp posts a reply, and back to 0 once the service is
        // opened.
        game.send("setCallbackHWCustomerServiceState", "{}");
        assertEquals("0", game.answer("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        AIHelpSDK.postReply();
        assertEquals("1", game.answer("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        game.send("hw_api_openCustomerServices", "{\"hw_param_serverId\":\"7\",\"hw_param_roleId\":\"r9\",\"hw_param_storyNode\":\"s1\"}");
        assertEquals("0", game.answer("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        // Opening the service passes the role and story node as JSON custom fields and the
        // logged-in uid as the user id, and it starts the robot conversation.
        assertEquals("robot", AIHelpSDK.conversation);
        JSONObject fields = new JSONObject(AIHelpSDK.customFields);
        assertEquals("r9", fields.getString("role_id"));
        assertEquals("s1", fields.getString("story_node"));
        assertEquals(uid, AIHelpSDK.userId);
    }
}
