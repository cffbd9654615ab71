package com.welvaren.base.plugin.base.extension;

import android.Manifest;
import android.content.Intent;

import backend.PayApi;

import com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J33: SDK config and data, Firebase token, generic invoke, permission check, czkg, customer service. */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    private ExtEnv env;

    @After
    public void tearDown() throws Exception {
        if (env != null) env.stop();
    }

    @Test
    public void sdkDataConfigTokenAndInvokeReachTheGame() throws Exception {
        env = new ExtEnv();
        JSONObject data = env.call("hw_api_getSdkData", "{}").getJSONObject("params");
        assertFalse(data.getString("did").isEmpty());
        assertFalse(data.getString("sdkVersion").isEmpty());

        JSONObject config = env.call("hw_api_getSdkConfig", "{\"hw_param_show_pmt_pp\":\"\",\"hw_param_show_rns_entry\":\"\"}");
        assertEquals("false", config.getJSONObject("params").getString("hw_param_show_pmt_pp"));
        assertEquals("true", config.getJSONObject("params").getString("hw_param_show_rns_entry"));

        JSONObject token = env.call("hw_api_getFirebaseToken", "{}");
        assertEquals(1, token.getInt("code"));
        assertFalse(token.getJSONObject("params").getString("hw_param_firebaseToken").isEmpty());

        JSONObject invoked = env.call("hw_api_invoke", "{\"hw_param_invoke_method_name\":\"getSdkData\",\"hw_param_invoke_method_params\":{}}");
        assertEquals(data.getString("did"), invoked.getJSONObject("params").getJSONObject("hw_param_invoke_method_result").getString("did"));
        assertEquals(0, invoked.getInt("code"));
        assertEquals(1, env.call("hw_api_invoke", "{\"hw_param_invoke_method_name\":\"noSuchCall\"}").getInt("code"));
    }

    @Test
    public void permissionCheckAsksTheUserThroughTheSdkScreen() throws Exception {
        env = new ExtEnv();
        env.send("checkPermissionsHW", "{\"permissions\":\"" + Manifest.permission.CAMERA + "\"}");
        env.grantOnScreen(Manifest.permission.CAMERA);
        assertEquals(0, env.next("checkPermissionsHW").getInt("code"));
        // granted now: answered at once
        assertEquals(0, env.call("checkPermissionsHW", "{\"permissions\":\"" + Manifest.permission.CAMERA + "\"}").getInt("code"));
    }

    @Test
    public void czkgWebsiteAndCustomerService() throws Exception {
        String payConfig = PayApi.payConfig;
        PayApi.payConfig = "{\"official_pay\":\"yes\",\"show_pmt_pp\":\"true\",\"cz_website\":\"https://pay.example.test/cz\"}";
        try {
            env = new ExtEnv();
            env.login("2001");
            assertEquals("true", env.call("hw_api_getCzkgInfo", "{}").getJSONObject("params").getString("hw_param_show_pmt_pp"));
            env.call("hw_api_open_cz_website", "{}");
            Intent browser = shadowOf(env.activity).getNextStartedActivity();
            assertEquals("https://pay.example.test/cz", browser.getDataString());
        } finally {
            PayApi.payConfig = payConfig;
        }

        env.send("setCallbackHWCustomerServiceState", "{}");
        assertEquals("0", env.next("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        AIHelpSDK.postReply();
        assertEquals("1", env.next("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        env.send("hw_api_openCustomerServices", "{\"hw_param_serverId\":\"7\",\"hw_param_roleId\":\"r9\",\"hw_param_storyNode\":\"s1\"}");
        assertEquals("0", env.next("setCallbackHWCustomerServiceState").getJSONObject("params").getString("unreadMessageCount"));
        assertEquals("robot", AIHelpSDK.conversation);
        JSONObject fields = new JSONObject(AIHelpSDK.customFields);
        assertEquals("r9", fields.getString("role_id"));
        assertEquals("s1", fields.getString("story_node"));
        assertEquals("2001", AIHelpSDK.userId);
    }
}
