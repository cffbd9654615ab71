/*
 * Drives the store-rating guide through its AlertDialogs. rate() sends the guide with a limit of
 * 3, sets the stars in the SDK's rating dialog and presses its positive button; the dialog shown
 * next decides whether the store is offered. The helpers idle the main looper after a send or
 * click so that posted dialog work runs before the latest dialog is read. Game-config values put
 * into InitApi.GAME_CONFIG before start or restart switch off the star step or the whole guide.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;

import backend.InitApi;

import com.veltevio.game.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store rating guide (score above and below the limit), direct rating, and the game-config gate. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
    private GameHarness game;

    private static AlertDialog dialog() {
        GameHarness.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RatingBar stars(AlertDialog dialog) {
        // Searches the dialog's view tree for a RatingBar with no text filter; the result is null
        // when the dialog has none.
        return (RatingBar) GameHarness.find(dialog.getWindow().getDecorView(), RatingBar.class, null);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        GameHarness.idle();
    }

    /** Rates in the SDK's own star dialog; returns the dialog shown after it. */
    private AlertDialog rate(int stars) {
        game.send("hw_api_storePraiseGuide", "{\"hw_param_limitRate\":\"3\"}");
        AlertDialog rating = dialog();
        stars(rating).setRating(stars);
        click(rating, DialogInterface.BUTTON_POSITIVE);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertStoreOpened() {
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + game.activity.getPackageName(), store.getDataString());
    }

    @Test
    public void highScoreLeadsToTheStoreAndLowScoreEndsThere() throws Exception {
        game = GameHarness.start();
        // 4 stars is above the limit of 3, so a second dialog offers the store. Accepting it
        // answers 1 and opens the market page for the app's package.
        AlertDialog store = rate(4);
        click(store, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, game.answer("hw_api_storePraiseGuide").getInt("code"));
        assertStoreOpened();

        // 2 stars is below the limit. The guide still answers 1, but no further dialog is left
        // showing and no activity starts.
        AlertDialog rating = rate(2);
        assertEquals(1, game.answer("hw_api_storePraiseGuide").getInt("code"));
        assertTrue(rating == ShadowDialog.getLatestDialog() || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        // Direct rating skips the dialogs and opens the same store page at once.
        assertEquals(1, game.call("hw_api_storePraise", "{}").getInt("code"));
        assertStoreOpened();
    }

    @Test
    public void gameConfigGatesTheGuide() throws Exception {
        // With open_mock_guide set to no, the guide shows a store dialog without a RatingBar.
        // Declining it answers with the msg "praise cancel".
        InitApi.GAME_CONFIG.put("open_mock_guide", "no");
        game = GameHarness.start();
        game.send("hw_api_storePraiseGuide", "{}");
        AlertDialog store = dialog();
        assertNull(stars(store));
        click(store, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("praise cancel", game.answer("hw_api_storePraiseGuide").getString("msg"));

        // With open_praise_guide also off after a restart, the guide shows nothing and sends no
        // answer. ShadowDialog is reset first so the earlier dialog cannot pass as the latest one.
        InitApi.GAME_CONFIG.put("open_praise_guide", "no");
        game = game.restart();
        ShadowDialog.reset();
        game.send("hw_api_storePraiseGuide", "{}");
        GameHarness.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(game.answers.isEmpty());
    }
}
