package com.welvaren.base.plugin.base.pay;


import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules a pay rests on: the click guard, the examine and level gates. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private PayTestEnv env;

    @After
    public void tearDown() throws Exception {
        WelvarenLocalConfig.sIsOpenExamineMode = false;
        if (env != null) env.stop();
    }

    @Test
    public void clickGuardDropsASecondPayWithinOneSecond() throws Exception {
        env = new PayTestEnv();
        env.login("u1");
        env.pay("gem_click1", "10");
        env.pay("gem_click2", "10");
        env.answer("pay");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        env.pay("gem_click3", "10");
        env.answer("pay");

        assertEquals(2, PayTestEnv.calls("/psgw/pay/google/prepay"));
        assertEquals(0, env.js.size());
    }

    @Test
    public void examineModeRefusesPayBeforeAnyOrder() throws Exception {
        env = new PayTestEnv();
        env.login("u1");
        WelvarenLocalConfig.sIsOpenExamineMode = true;
        env.pay("gem_examine", "10");

        assertEquals(0, env.answer("pay").getInt("code"));
        assertEquals(0, PayTestEnv.calls("/psgw/pay/google/prepay"));
    }

    @Test
    public void levelGateOffersThirdPartyPayFromItsLevelOn() throws Exception {
        env = new PayTestEnv();
        PayApi.payConfig = PayJobsTest.THIRD_PAY_CONFIG;
        env.login("u1");
        env.pay("gem_low", "19");
        env.answer("pay");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, PayTestEnv.calls("/psgw/pay/google/prepay"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        env.pay("gem_high", "20");
        PayTestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertEquals(0, env.answer("pay").getInt("code"));
        assertEquals(1, PayTestEnv.calls("/psgw/pay/google/prepay"));
    }
}
