package com.welvaren.base.plugin.base.extension;

import com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J34 rewarded video through the ad stand-in, J35 language switch. */
@RunWith(RobolectricTestRunner.class)
public class AdAndLanguageTest {
    private ExtEnv env;

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    @Test
    public void rewardedVideoPlaysToItsReward() throws Exception {
        env = new ExtEnv();
        env.login("3001");
        assertEquals(1, env.call("hw_api_isRewardedVideoAvailable", "{}").getInt("code"));
        JSONObject played = env.call("hw_api_showRewardedVideo", "{\"hw_param_video_placementName\":\"daily\",\"hw_param_video_position\":\"shop\"}");
        assertEquals(1, played.getInt("code"));
        assertEquals("daily", played.getJSONObject("params").getString("hw_param_video_placementName"));
        assertEquals("1", played.getJSONObject("params").getString("hw_param_video_rewardAmount"));
    }

    @Test
    public void languageSwitchChangesTheSdkTextsAndTheThirdPartySdks() throws Exception {
        env = new ExtEnv();
        assertEquals(1, env.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"en\"}").getInt("code"));
        assertEquals("Link account", BaseLanguageUtils.getValue("アカウントの連携"));
        assertEquals("en", AIHelpSDK.language);
        assertEquals(1, env.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"jp\"}").getInt("code"));
        assertEquals("アカウントの連携", BaseLanguageUtils.getValue("アカウントの連携"));
        assertEquals(0, env.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"xx\"}").getInt("code"));
        assertEquals("jp", AIHelpSDK.language);
    }
}
