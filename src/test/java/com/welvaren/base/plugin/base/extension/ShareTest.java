/*
 * Runs the share and VK-group calls after a login, with RealTabHost and RealTabSpec installed as
 * Robolectric shadows. shareFromDialog opens the share/like dialog, clicks the view with id 9001
 * and takes the answer. It then waits until the dialog is closed and resets ShadowDialog, so the
 * next call finds its own dialog. Third-party screens such as the tweet composer and VK sign-in
 * are built from the intents the game's activity started, and their results are relayed back.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.lanvelor.line.sdk.LineShare;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.vk.id.internal.auth.AuthActivity;
import com.welvaren.base.plugin.base.extension.share.ShareAndLikeManager;

import com.veltevio.game.GameHarness;

import backend.ExtensionApi;
import host.RealTabHost;
import host.RealTabSpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share/like dialog's Facebook share (rewarded once a day), shares from the game (Facebook, LINE, Twitter), VK group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabSpec.class})
public class ShareTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.start();
        game.login();
    }

    private JSONObject shareFromDialog() throws Exception {
        game.send("hw_api_fbShowShareDialog", "{\"hw_param_fb_roleId\":\"r1\",\"hw_param_fb_serverId\":\"s1\"}");
        // The dialog appears asynchronously, so until() waits for it to be showing before it is
        // read.
        GameHarness.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(9001).performClick();
        JSONObject answer = game.answer("hw_api_fbShowShareDialog");
        GameHarness.quiet();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        return answer;
    }

    @Test
    public void dialogShareIsRewardedOncePerDay() throws Exception {
        JSONObject first = shareFromDialog();
        assertEquals(1, first.getInt("code"));
        assertEquals("fb_shared", first.getJSONObject("params").getString("type_shared"));
        // the rewarded share's time reaches the backend after the answer
        GameHarness.until(() -> ExtensionApi.SHARES.containsKey("fb_share:s1:r1"));
        JSONObject again = shareFromDialog();
        // The same-day repeat answers 0, with msg "1" in its params.
        assertEquals(0, again.getInt("code"));
        assertEquals("1", again.getJSONObject("params").getString("msg"));
    }

    @Test
    public void sharesFromTheGameReachFacebookLineAndTwitter() throws Exception {
        assertEquals(1, game.call("share", "{\"to\":\"facebook_moments\",\"shareType\":\"link\",\"title\":\"t\",\"link\":\"https://game.example.test/\"}").getInt("code"));

        // A LINE text share goes out as an intent to the LINE package, with the description as
        // EXTRA_TEXT.
        assertEquals(1, game.call("share", "{\"to\":\"line_moments\",\"shareType\":\"text\",\"desc\":\"come play\"}").getInt("code"));
        Intent line = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(LineShare.LINE_PACKAGE, line.getPackage());
        assertEquals("come play", line.getStringExtra(Intent.EXTRA_TEXT));

        game.send("share", "{\"to\":\"twitter_moments\",\"shareType\":\"text\",\"desc\":\"hi\",\"link\":\"https://game.example.test/\"}");
        GameHarness.until(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        // Tapping the composer's Tweet button sets its result. That result is relayed to the
        // game's activity, which then answers the share with 1.
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, started.intent).setup().get();
        GameHarness.find(composer.getWindow().getDecorView(), Button.class, "Tweet").performClick();
        GameHarness.idle();
        shadowOf(game.activity).receiveResult(started.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        assertEquals(1, game.answer("share").getInt("code"));

        // A target outside those shown, weibo, answers 0.
        assertEquals(0, game.call("share", "{\"to\":\"weibo\",\"shareType\":\"text\"}").getInt("code"));
    }

    @Test
    public void joinVkGroupAfterTheVkSignIn() throws Exception {
        game.send("hw_api_joinVKGroup", "{\"hw_param_vk_group_id\":\"1234\",\"hw_param_vk_group_link\":\"https://vk.com/club1234\"}");
        GameHarness.until(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult auth = shadowOf(game.activity).getNextStartedActivityForResult();
        Activity vk = Robolectric.buildActivity(AuthActivity.class, auth.intent).setup().get();
        // Once the VK sign-in result comes back, the call answers 1 and opens the group link as
        // the data of a started activity. A request with the id club and no link answers 0 at
        // once.
        shadowOf(game.activity).receiveResult(auth.intent, shadowOf(vk).getResultCode(), shadowOf(vk).getResultIntent());
        assertEquals(1, game.answer("hw_api_joinVKGroup").getInt("code"));
        assertEquals("https://vk.com/club1234", shadowOf(game.activity).getNextStartedActivity().getDataString());
        assertEquals(0, game.call("hw_api_joinVKGroup", "{\"hw_param_vk_group_id\":\"club\"}").getInt("code"));
    }

    @Test
    public void rewardOnlyOnALaterDay() {
        // isNewDay(now, last) takes seconds. A last time of 0 counts as new. 9:00 plus 14 hours is
        // 23:00 the same day and is not new, while plus 15 hours is midnight of the next day and
        // is new. A now before last is not new.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MAY, 10, 9, 0, 0);
        long morning = day.getTimeInMillis() / 1000;
        assertTrue(ShareAndLikeManager.isNewDay(morning, 0));
        assertFalse(ShareAndLikeManager.isNewDay(morning + 3600 * 14, morning));
        assertTrue(ShareAndLikeManager.isNewDay(morning + 3600 * 15, morning));
        assertFalse(ShareAndLikeManager.isNewDay(morning, morning + 3600 * 24));
    }
}
