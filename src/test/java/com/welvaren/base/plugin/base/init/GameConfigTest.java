/*
 * Checks the init stage against the backend's config endpoints. One test sets every reader to the
 * opposite of what the backend's game config will send. It then runs initGameConfig and asserts
 * that each flag, URL and login-button setting has changed. The other test makes the global mail
 * config download fail on one start and checks that the next start fetches and saves it. Both
 * tests first run applicationInit with the same region and client id params.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.veltevio.game.GameHarness;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.MailboxInfoStore;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import com.sun.net.httpserver.HttpHandler;

import backend.BackendServer;
import backend.InitApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    /** Each field of the backend's game config reaches the getter its readers call. */
    @Test
    public void gameConfigFieldsLandWhereTheirReadersReadThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer backend = GameHarness.backend();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "8");
        params.add("clientId", "YOUR_CLIENT_ID");
        BaseInitSdkAdapterImpl adapter = new BaseInitSdkAdapterImpl();
        // Initialises the adapter, then the singletons whose getters are read after the config is
        // applied.
        adapter.applicationInit(context, params);
        AppInfo.getInstance().init(context);
        ThirdUIController.getInstance().init(context);
        // every reader starts at the opposite of what the config sets
        InitConfigManager m = InitConfigManager.getInstance();
        // Starting each value opposite to the config means a field that never gets applied leaves
        // its assert failing, rather than passing on a default.
        m.setPraiseGuideOpen(true);
        m.setMockGuideOpen(true);
        m.setDirectGuideOpen(false);
        m.setPrivacyGuideOpen(true);
        m.setCheckedGuideOpen(true);
        m.setFirebasePushOpen(false);
        CustomUiManager.addData(CustomUiManager.KEY_IS_DEFAULT_PROTOCOL_CHECKED, true);
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(false);
        RealNameManager.getInstance().loadConfig(null);
        ThirdUIController.getInstance().setLoginBtnShowByService("facebook", "");
        ThirdUIController.getInstance().setLoginBtnShowByService("google", "yes");

        // GAME_CONFIG is static and can still hold entries from another test, so it is cleared
        // before being filled.
        InitApi.GAME_CONFIG.clear();
        InitApi.GAME_CONFIG.put("open_praise_guide", "no");
        InitApi.GAME_CONFIG.put("open_mock_guide", "no");
        // the key is the one initGameConfig reads, hidden as it hides it
        InitApi.GAME_CONFIG.put("open_direct_guide",
                new JSONObject().put(Ut.decodeBase64ToString("b3Blbl92ZXJpZnlfY2FwdGNoYQ=="), "yes"));
        InitApi.GAME_CONFIG.put("open_privacy_guide", "no");
        InitApi.GAME_CONFIG.put("open_checked_guide", "no");
        // Both URLs point back at the backend, so the asserts can compare them with its base URL.
        InitApi.GAME_CONFIG.put("re_p_url", backend.baseUrl() + "re");
        InitApi.GAME_CONFIG.put("web_p_url", backend.baseUrl() + "web");
        // Some fields are objects rather than strings; here the status key inside the object is
        // read, and the real-name status then reads as true.
        InitApi.GAME_CONFIG.put("open_rns_guide", new JSONObject().put("status", "yes"));
        InitApi.GAME_CONFIG.put("fb_app_id", "YOUR_FB_APP_ID");
        // With open_google_login set to no, the Google button set to yes above goes off. The
        // presence of fb_app_id turns the Facebook button on.
        InitApi.GAME_CONFIG.put("open_google_login", "no");
        InitApi.GAME_CONFIG.put("open_gl_cs_model", "yes");
        InitApi.GAME_CONFIG.put("open_firebase_push", "yes");

        adapter.initGameConfig(context);
        // The config is applied off the calling thread, so the test waits until the firebase flag
        // has flipped before reading the other values.
        GameHarness.until(m::isFirebasePushOpen);

        assertTrue(m.isFirebasePushOpen());
        assertFalse(m.isShowPraise());
        assertFalse(m.isShowFakePraise());
        // The captcha key inside open_direct_guide turns on both captcha getters.
        assertTrue(m.isHWCaptchaOpen() && m.isHwCaptchaEnabled());
        // With open_privacy_guide and open_checked_guide set to no, the protocol and its default
        // tick go off, including the custom UI value set to true above.
        assertFalse(m.isProtocolEnabled() || m.isShowProtocol());
        assertFalse(m.isAgreementDefaultChecked());
        assertFalse(CustomUiManager.getBoolData(CustomUiManager.KEY_IS_DEFAULT_PROTOCOL_CHECKED));
        assertEquals(backend.baseUrl() + "re", m.getReplenishUrl());
        assertEquals(backend.baseUrl() + "web", m.getServiceUrl());
        assertEquals("true", RealNameManager.getInstance().getRealNameStatus());
        assertTrue(ThirdUIController.getInstance().getLoginBtnShow("facebook"));
        assertFalse(ThirdUIController.getInstance().getLoginBtnShow("google"));
        // open_gl_cs_model set to yes turns on consent-mode collection of user info.
        assertTrue(AppInfo.getInstance().getIsCollectUserInfoByyConsentMode());
    }

    /** A mail config that fails to download on one start is downloaded on the next. */
    @Test
    public void mailConfigMissedOnOneStartIsFetchedOnTheNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer backend = GameHarness.backend();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "8");
        params.add("clientId", "YOUR_CLIENT_ID");
        new BaseInitSdkAdapterImpl().applicationInit(context, params);
        // The routes map is read reflectively to keep the real handler, so it can be put back for
        // the second start.
        Map<String, HttpHandler> routes = GameHarness.field(backend, "routes");
        HttpHandler global = routes.get("/api/mail/config_global.plist");
        // A 503 reply makes the global mail config download fail on the first start.
        backend.route("/api/mail/config_global.plist", ex -> BackendServer.reply(ex, 503, "{}"));
        BaseInitSdkAdapterImpl.getEmailConfig(context);
        // The mailinfo request shows that the first round has reached the backend.
        GameHarness.until(() -> GameHarness.SERVED.contains("/api/mail/config_mailinfo.plist"));
        GameHarness.quiet();

        // Second start, with the real global handler restored.
        backend.route("/api/mail/config_global.plist", global);
        BaseInitSdkAdapterImpl.getEmailConfig(context);
        // The version file has been requested twice only once the second round has run. The saved
        // global config must then hold the real content, which is recognised by query_word.
        GameHarness.until(() -> Collections.frequency(GameHarness.SERVED, "/api/mail/config_version.plist") == 2);
        GameHarness.quiet();
        String saved = new MailboxInfoStore(context).getSavedValue(context, "config_global");
        assertTrue(saved, saved.contains("query_word"));
    }
}
