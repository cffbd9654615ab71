/*
 * Drives the SDK's rewarded-video and language calls through GameHarness, which starts the game,
 * logs in and sends JSON requests whose answers carry a code and params. The language test checks
 * two results of a switch: the SDK's own text table in BaseLanguageUtils and the language field
 * the AIHelp SDK is left with.
 */
package com.welvaren.base.plugin.base.extension;

import com.lanvelor.fnsdk.tool.aihelp.AIHelpSDK;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import com.veltevio.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Rewarded video through the ad stand-in, language switch. */
@RunWith(RobolectricTestRunner.class)
public class AdAndLanguageTest {
    private GameHarness game;

    @Test
    public void rewardedVideoPlaysToItsReward() throws Exception {
        game = GameHarness.start();
        game.login();
        // After login the video is reported available. The show answer echoes the placement name
        // from the request and carries a reward amount of "1".
        assertEquals(1, game.call("hw_api_isRewardedVideoAvailable", "{}").getInt("code"));
        JSONObject played = game.call("hw_api_showRewardedVideo", "{\"hw_param_video_placementName\":\"daily\",\"hw_param_video_position\":\"shop\"}");
        assertEquals(1, played.getInt("code"));
        assertEquals("daily", played.getJSONObject("params").getString("hw_param_video_placementName"));
        assertEquals("1", played.getJSONObject("params").getString("hw_param_video_rewardAmount"));
    }

    @Test
    public void languageSwitchChangesTheSdkTextsAndTheThirdPartySdks() throws Exception {
        game = GameHarness.start();
        assertEquals(1, game.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"en\"}").getInt("code"));
        assertEquals("Link account", BaseLanguageUtils.getValue("アカウントの連携"));
        assertEquals("en", AIHelpSDK.language);
        assertEquals(1, game.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"jp\"}").getInt("code"));
        assertEquals("アカウントの連携", BaseLanguageUtils.getValue("アカウントの連携"));
        // An unknown language code answers 0 and leaves AIHelp on jp, the last code that was
        // accepted.
        assertEquals(0, game.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"xx\"}").getInt("code"));
        assertEquals("jp", AIHelpSDK.language);
    }
}
