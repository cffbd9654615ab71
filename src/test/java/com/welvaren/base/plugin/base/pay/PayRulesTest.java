/*
 * Checks the gates in front of a pay with the PayJobsTest helpers: the same pay message and the
 * backend's call count per path, where a Google prepay call is the sign that a pay got through.
 * Each test starts its own GameHarness. The level test swaps in the third-party config before
 * login.
 */
package com.welvaren.base.plugin.base.pay;

import com.veltevio.game.GameHarness;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules a pay rests on: the click guard, the login, examine and level gates. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private GameHarness game;

    @Test
    public void clickGuardDropsASecondPayWithinOneSecond() throws Exception {
        game = GameHarness.start();
        game.login();
        // The two pays come within one second, so only the first reaches prepay. After 1 s a third
        // gets through, which makes 2 prepay calls, and the game is left with no unread answers.
        PayJobsTest.pay(game, "gem_click1", "10");
        PayJobsTest.pay(game, "gem_click2", "10");
        game.answer("pay");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PayJobsTest.pay(game, "gem_click3", "10");
        game.answer("pay");

        assertEquals(2, PayJobsTest.calls("/psgw/pay/google/prepay"));
        assertTrue(game.answers.isEmpty());
    }

    @Test
    public void payBeforeLoginIsRefusedAndTheGameHearsTheFailure() throws Exception {
        game = GameHarness.start();
        PayJobsTest.pay(game, "gem_guest", "10");

        // Without login the game still hears the failure message, and no prepay call is made.
        assertEquals("充值失敗", game.answer("pay").getString("msg"));
        assertEquals(0, PayJobsTest.calls("/psgw/pay/google/prepay"));
    }

    @Test
    public void examineModeRefusesPayBeforeAnyOrder() throws Exception {
        game = GameHarness.start();
        game.login();
        // Examine mode is switched on after login, so the refusal comes from it and not from the
        // login gate. The wait matches an FNLog2 entry with both cz_cancel and "examine mode".
        WelvarenLocalConfig.sIsOpenExamineMode = true;
        PayJobsTest.pay(game, "gem_examine", "10");

        // refused with a cz_cancel report
        GameHarness.until(() -> ShadowLog.getLogsForTag("FNLog2").stream().anyMatch(i -> i.msg.contains("cz_cancel") && i.msg.contains("examine mode")));
        assertEquals(0, PayJobsTest.calls("/psgw/pay/google/prepay"));
    }

    @Test
    public void levelGateOffersThirdPartyPayFromItsLevelOn() throws Exception {
        game = GameHarness.start();
        PayApi.payConfig = PayJobsTest.THIRD_PAY_CONFIG;
        game.login();
        // Level 19 is one below third_pay_level 20, so no chooser appears and Google prepay runs
        // once.
        PayJobsTest.pay(game, "gem_low", "19");
        game.answer("pay");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, PayJobsTest.calls("/psgw/pay/google/prepay"));

        // 2 s keeps the next pay clear of the one-second guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        PayJobsTest.pay(game, "gem_high", "20");
        GameHarness.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Cancelling the chooser ends the pay with code 0 and adds no prepay call, so the count
        // stays at 1.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals(0, game.answer("pay").getInt("code"));
        assertEquals(1, PayJobsTest.calls("/psgw/pay/google/prepay"));
    }
}
