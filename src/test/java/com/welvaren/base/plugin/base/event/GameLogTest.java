package com.welvaren.base.plugin.base.event;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.veltevio.game.GameHarness;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import backend.BackendServer;
import backend.InitApi;
import backend.ReportApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game's log calls and the SDK's reports, from the game's messages to the trackers and the backend. */
@RunWith(RobolectricTestRunner.class)
public class GameLogTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    private static JSONObject auc(final String event) throws Exception {
        GameHarness.until(() -> InitApi.AUC_RECORDS.containsKey(event));
        return InitApi.AUC_RECORDS.get(event);
    }

    /**
     * True when any FNLog2 entry in Robolectric's log holds that text.
     */
    private boolean fnLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FNLog2")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void gameLogsReachTheTrackersTheAucLogAndTheFnLog() throws Exception {
        game.init();
        // The uid the SDK's guest login gave; the AUC records carry it, while the game's own uid
        // from logLoginFinish, fn-31, shows up in the FN log.
        String uid = game.login().getString("uid");
        Map<String, Map<String, Object>> af = AppsFlyerLib.getInstance().logged;
        Map<String, Bundle> firebase = FirebaseAnalytics.getInstance(game.activity).logged;
        // The open-game event must reach AppsFlyer and the AUC log before the game's log calls are
        // made.
        GameHarness.until(() -> af.containsKey(EventNames.sOpenGameEvent));
        auc("open_game");

        game.call("logLoginFinish", "{\"uid\":\"fn-31\"}");
        game.call("logSelectServer", "{\"info\":\"i\",\"extra\":\"e\",\"serverId\":\"s-7\"}");
        assertEquals("s-7", af.get("Server").get("server_id"));
        assertEquals("s-7", AppEventsLogger.logged.get("Server").getString("server_id"));
        assertEquals("s-7", firebase.get("Server").getString("server_id"));
        assertEquals("s-7", TikTokBusinessSdk.tracked.get("Server").properties.get("server_id"));
        assertEquals("s-7", auc("select_server").getString("serverId"));
        assertEquals(uid, auc("select_server").getString("uid"));

        // One event, a name per tracker: "Create role" to AppsFlyer and Facebook, "Createrole" to
        // Firebase, "CREATE_ROLE" to TikTok, "create_role" to the AUC log.
        game.call("logCreateRole", "{\"roleId\":\"r-5\",\"roleName\":\"Ann\",\"serverId\":\"s-7\",\"extra\":\"\"}");
        assertEquals("r-5", af.get("Create role").get("role_id"));
        assertEquals("Ann", AppEventsLogger.logged.get("Create role").getString("role_name"));
        assertEquals("r-5", firebase.get("Createrole").getString("role_id"));
        assertEquals("Ann", TikTokBusinessSdk.tracked.get("CREATE_ROLE").properties.get("role_name"));
        assertEquals("Ann", auc("create_role").getString("roleName"));
        assertTrue(fnLogged("\"uid\":\"fn-31\",\"roleName\":\"Ann\""));

        game.call("logEnterGame", "{\"roleId\":\"r-5\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"serverId\":\"s-8\",\"extra\":\"\"}");
        assertTrue(fnLogged("roleId = r-5, roleName = Ann, roleLevel = 3, serverId = s-8"));
        // Level 4 becomes an event named level_4 at AppsFlyer, Facebook and TikTok; the AUC record
        // keeps the level and the server s-8 from the message.
        game.call("logRoleLevel", "{\"roleLevel\":\"4\",\"serverId\":\"s-8\"}");
        assertTrue(af.containsKey("level_4"));
        assertTrue(AppEventsLogger.logged.containsKey("level_4"));
        assertTrue(TikTokBusinessSdk.tracked.containsKey("level_4"));
        assertEquals("4", auc("role_level_change").getString("roleLevel"));
        assertEquals("s-8", auc("role_level_change").getString("serverId"));
    }

    @Test
    public void purchaseEventCarriesTheGamesAmountAndOrderId() throws Exception {
        game.init();
        game.login();
        // Sent without waiting for an answer; the TikTok purchase event is the signal waited on,
        // and the other trackers are read right after it.
        game.send("func_logPayFinish", "{\"param_pay_money\":\"4.99\",\"param_pay_orderid\":\"ord-42\"}");
        GameHarness.until(() -> TikTokBusinessSdk.tracked.containsKey("Purchase"));

        // AppsFlyer gets the amount as the game's string "4.99"; Facebook, Firebase and TikTok get
        // the number 4.99.
        assertEquals("4.99", AppsFlyerLib.getInstance().logged.get("af_purchase").get("af_revenue"));
        assertEquals("ord-42", AppsFlyerLib.getInstance().logged.get("af_purchase").get("af_order_id"));
        assertEquals(4.99, AppEventsLogger.logged.get("fb_mobile_purchase").getDouble("_valueToSum"), 0);
        assertEquals(4.99, FirebaseAnalytics.getInstance(game.activity).logged.get("Purchase").getDouble("value"), 0);
        assertEquals(4.99, TikTokBusinessSdk.tracked.get("Purchase").properties.get("value"));
        assertEquals("ord-42", TikTokBusinessSdk.tracked.get("Purchase").properties.get("order"));
        GameHarness.until(() -> !ReportApi.DCS_REPORTS.isEmpty());
        Map<String, String> dcs = ReportApi.DCS_REPORTS.get(0);
        assertEquals("event_purchase", dcs.get("event_id"));
        // Only the start of the DCS event name is fixed: money, then order id, each as key:value
        // ended by a bar.
        assertTrue(dcs.get("event_name"), dcs.get("event_name").startsWith("money:4.99|order_id:ord-42|"));
    }

    @Test
    public void customEventCarriesItsObjectParamsToTikTok() throws Exception {
        game.init();
        // No login here; the int 3 put with addObj must reach TikTok's properties as the Integer
        // 3, not as text.
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.addObj("gift_count", 3);
        SdkManager.getInstance().logEvent(game.activity, "Gift", params);
        GameHarness.until(() -> TikTokBusinessSdk.tracked.containsKey("Gift"));
        assertEquals(3, TikTokBusinessSdk.tracked.get("Gift").properties.get("gift_count"));
    }

    @Test
    public void failedServerCallIsReportedToTheApmEndpoint() throws Exception {
        // The config path is rerouted before init is sent, answering code -2; the SDK reports the
        // failure to the APM endpoint with code 202004 and a message naming the config URL.
        game.backend.route("/api/game/config", ex -> BackendServer.reply(ex, "{\"code\":-2,\"msg\":\"closed\"}"));
        game.send("init", "{}");
        GameHarness.until(() -> !ReportApi.APM_REPORTS.isEmpty());
        Map<String, String> apm = ReportApi.APM_REPORTS.get(0);
        assertEquals("202004", apm.get("code"));
        assertTrue(apm.get("code_msg"), apm.get("code_msg").contains(game.backend.baseUrl() + "api/game/config"));
    }

    @Test
    public void apmReportOfAMessageWithQuotesIsJson() throws Exception {
        // The reply lacks its closing brace, so the raw body, quotes and all, lands in the report;
        // code_msg must still parse as JSON, with the body in msg and the config URL in url.
        game.backend.route("/api/game/config", ex -> BackendServer.reply(ex, "{\"code\":-2,\"msg\":\"closed\""));
        game.send("init", "{}");
        GameHarness.until(() -> !ReportApi.APM_REPORTS.isEmpty());
        String raw = ReportApi.APM_REPORTS.get(0).get("code_msg");
        JSONObject codeMsg = new JSONObject(raw);
        assertTrue(raw, codeMsg.getString("msg").contains("{\"code\":-2,\"msg\":\"closed\""));
        assertEquals(game.backend.baseUrl() + "api/game/config", codeMsg.getString("url"));
    }
}
