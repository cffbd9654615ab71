package com.welvaren.base.plugin.base.login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.welvaren.base.plugin.base.login.LoginTestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: when the welcome-back screen comes up, and which login events each way of logging in reports. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @After
    public void tearDown() throws Exception {
        LoginTestEnv.finish();
    }

    @Test
    public void storedGuestIsWelcomedBackOnceADayElseLoggedInAtOnce() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String guest = env.call("login", "{}").getJSONObject("params").getString("uid");
        LoginTestEnv sameDay = LoginTestEnv.restart(env);
        assertEquals(guest, sameDay.call("login", "{}").getJSONObject("params").getString("uid"));

        sameDay.activity.getSharedPreferences("user_stat", 0).edit()
                .putLong("temp_login_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        LoginTestEnv nextDay = LoginTestEnv.restart(sameDay);
        nextDay.send("login", "{}");
        await(() -> BaseLoginAdapterImpl.getInstance().isLogin() && dialog().isShowing());
        assertTrue(nextDay.answers.isEmpty());
        press(screen("mViewWelBack", "getWelBackView"), "confirmButton");
        assertEquals(guest, nextDay.answer("login").getJSONObject("params").getString("uid"));
    }

    private static List<String> loginEvents() throws Exception {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FNLog2")) {
            JSONObject record = new JSONObject(item.msg);
            if ("sy_login".equals(record.optString("event")) && record.optString("eventname").startsWith("api_")) {
                names.add(record.getString("eventname"));
            }
        }
        ShadowLog.clear();
        return names;
    }

    @Test
    public void eachWayOfLoggingInReportsItsOwnLoginEvents() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = "rules" + System.nanoTime() + "@mail.example";
        env.call("login", "{}");
        assertEquals("[api_logintemp_start, api_logintemp_succ]", loginEvents().toString());
        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
        press(loginView(), "registerTabButton");
        submit(a, "secret1");
        env.answer("switchUser");
        assertEquals("[api_reguser_start, api_reguser_succ]", loginEvents().toString());

        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
        submit(a, "wrong-secret");
        clickText("再試一次");
        assertEquals("[api_loginuser_start, api_loginuser_fail]", loginEvents().toString());
        press(loginView(), "googleButton");
        env.answerStartedScreen();
        env.answer("switchUser");
        assertEquals("[api_thirdlogin_google_start, api_thirdlogin_google_succ]", loginEvents().toString());
    }
}
