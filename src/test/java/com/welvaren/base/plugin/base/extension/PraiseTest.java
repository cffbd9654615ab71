package com.welvaren.base.plugin.base.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;

import backend.InitApi;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the store rating guide (score above and below the limit), direct rating, and the game-config gate. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
    private ExtEnv env;

    @After
    public void tearDown() throws Exception {
        InitApi.GAME_CONFIG.put("open_praise_guide", "yes");
        InitApi.GAME_CONFIG.put("open_mock_guide", "yes");
        // the flags only ever turn off in a run of the app; the next test is a new start
        InitConfigManager.getInstance().setPraiseGuideOpen(true);
        InitConfigManager.getInstance().setMockGuideOpen(true);
        env.stop();
    }

    private static AlertDialog dialog() {
        ExtEnv.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RatingBar stars(AlertDialog dialog) {
        return (RatingBar) ExtEnv.find(dialog.getWindow().getDecorView(), RatingBar.class);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ExtEnv.idle();
    }

    /** Rates in the SDK's own star dialog; returns the dialog shown after it. */
    private AlertDialog rate(int stars) {
        env.send("hw_api_storePraiseGuide", "{\"hw_param_limitRate\":\"3\"}");
        AlertDialog rating = dialog();
        stars(rating).setRating(stars);
        click(rating, DialogInterface.BUTTON_POSITIVE);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertStoreOpened() {
        Intent store = shadowOf(env.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + env.activity.getPackageName(), store.getDataString());
    }

    @Test
    public void highScoreLeadsToTheStoreAndLowScoreEndsThere() throws Exception {
        env = new ExtEnv();
        AlertDialog store = rate(4);
        click(store, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, env.next("hw_api_storePraiseGuide").getInt("code"));
        assertStoreOpened();

        AlertDialog rating = rate(2);
        assertEquals(1, env.next("hw_api_storePraiseGuide").getInt("code"));
        assertTrue(rating == ShadowDialog.getLatestDialog() || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(env.activity).getNextStartedActivity());

        assertEquals(1, env.call("hw_api_storePraise", "{}").getInt("code"));
        assertStoreOpened();
    }

    @Test
    public void gameConfigGatesTheGuide() throws Exception {
        InitApi.GAME_CONFIG.put("open_mock_guide", "no");
        env = new ExtEnv();
        env.send("hw_api_storePraiseGuide", "{}");
        AlertDialog store = dialog();
        assertNull(stars(store));
        click(store, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("praise cancel", env.next("hw_api_storePraiseGuide").getString("msg"));
        env.stop();

        InitApi.GAME_CONFIG.put("open_praise_guide", "no");
        env = new ExtEnv();
        ShadowDialog.reset();
        env.send("hw_api_storePraiseGuide", "{}");
        ExtEnv.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(env.answers.isEmpty());
    }
}
