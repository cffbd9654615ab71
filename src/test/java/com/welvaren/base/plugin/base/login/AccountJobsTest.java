package com.welvaren.base.plugin.base.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import backend.LoginApi;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.login.protocol.UserProtocolHelper;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.third.ThirdSdkControlCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.welvaren.base.plugin.base.login.LoginTestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (J4-J17) from the start: a game message, the SDK's views, the backend stand-in, the answer to the game. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static int n;

    private static String mail() {
        return "player" + System.nanoTime() + "-" + (n++) + "@mail.example";
    }

    @After
    public void tearDown() throws Exception {
        LoginTestEnv.finish();
    }

    /** Switch from the welcome-back screen to the login screen. */
    private static void toLoginScreen(LoginTestEnv env) throws Exception {
        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
    }

    private static String uid(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        return answer.getJSONObject("params").getString("uid");
    }

    private static String name(JSONObject answer) throws Exception {
        return answer.getJSONObject("params").getString("name");
    }

    /** Logs in a new registered account through the switch flow; its answer. */
    private static JSONObject registered(LoginTestEnv env, String mail, String pwd) throws Exception {
        env.call("login", "{}");
        toLoginScreen(env);
        press(loginView(), "registerTabButton");
        submit(mail, pwd);
        return env.answer("switchUser");
    }

    private static Object protocolView() throws Exception {
        java.lang.reflect.Field f = UserProtocolHelper.class.getDeclaredField("dialog");
        f.setAccessible(true);
        return field(f.get(null), "mProtocolView");
    }

    @Test
    public void registerAndLogInWithTwoAccountsEachReachingTheGameWithItsOwnSuid() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail(), b = mail();
        JSONObject guest = env.call("login", "{}");
        toLoginScreen(env);
        press(loginView(), "registerTabButton");
        submit(a, "secret1");
        String suidA = env.answer("switchUser").getJSONObject("params").getString("uid");
        toLoginScreen(env);
        press(loginView(), "registerTabButton");
        submit(b, "secret2");
        String suidB = env.answer("switchUser").getJSONObject("params").getString("uid");
        toLoginScreen(env);
        submit(a, "secret1");
        JSONObject again = env.answer("switchUser");
        assertEquals(suidA, again.getJSONObject("params").getString("uid"));
        assertEquals(a, again.getJSONObject("params").getString("name"));
        assertNotEquals(suidA, suidB);
        assertNotEquals(guest.getJSONObject("params").getString("uid"), suidA);
    }

    @Test
    public void guestLoginGivesTheDeviceOneTempAccount() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        JSONObject guest = env.call("login", "{}").getJSONObject("params");
        assertTrue(guest.getString("name").endsWith("@tmp"));
        assertEquals("yes", new JSONObject(guest.getString("ext")).getString("isTempAccount"));
        toLoginScreen(env);
        press(loginView(), "tryButton");
        assertEquals(guest.getString("uid"), env.answer("switchUser").getJSONObject("params").getString("uid"));
    }

    @Test
    public void theStoredUserLogsInByItselfOnTheNextStart() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));

        LoginTestEnv next = LoginTestEnv.restart(env);
        JSONObject auto = next.call("login", "{}");
        assertEquals(suid, auto.getJSONObject("params").getString("uid"));
        assertEquals(a, auto.getJSONObject("params").getString("name"));
    }

    @Test
    public void googleAndFacebookLogInThroughTheirSignInStandIns() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        env.call("login", "{}");
        toLoginScreen(env);
        press(loginView(), "googleButton");
        env.answerStartedScreen();
        JSONObject google = env.answer("switchUser");
        assertTrue(name(google).endsWith("@google"));
        toLoginScreen(env);
        press(loginView(), "facebookButton");
        JSONObject fb = env.answer("switchUser");
        assertTrue(name(fb).endsWith("@facebook"));
        assertNotEquals(uid(google), uid(fb));
    }

    @Test
    public void vkAndHuaweiLogInThroughTheirSignInStandIns() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        env.call("login", "{}");
        toLoginScreen(env);
        BaseLoginAdapterImpl.getInstance().vkClientLogin(env.activity);
        env.answerStartedScreen();
        assertTrue(name(env.answer("switchUser")).endsWith("@vk"));
        toLoginScreen(env);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin(env.activity);
        assertTrue(name(env.answer("switchUser")).endsWith("@huawei"));
    }

    @Test
    public void appleAndTwitterLogInThroughTheirWebPages() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        env.call("login", "{}");
        toLoginScreen(env);
        press(loginView(), "appleButton");
        android.net.Uri apple = android.net.Uri.parse(webUrl());
        assertEquals("YOUR_APPLE_SERVICE_ID", apple.getQueryParameter("client_id"));
        webGoesTo(apple.getQueryParameter("redirect_uri") + "#state=" + apple.getQueryParameter("state")
                + "&code=c1&id_token=apple-user-" + System.nanoTime());
        assertTrue(name(env.answer("switchUser")).endsWith("@apple"));

        toLoginScreen(env);
        press(loginView(), "twitterButton");
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(webUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        webGoesTo(page.getHeaderField("Location"));
        JSONObject twitter = env.answer("switchUser");
        assertTrue(name(twitter).endsWith("@twitter"));
        assertTrue(uid(twitter).length() > 0);
    }

    @Test
    public void switchOffersTheCurrentUserToGoOnWith() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String guest = uid(env.call("login", "{}"));
        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "confirmButton");
        assertEquals(guest, uid(env.answer("switchUser")));
    }

    @Test
    public void logoutAndTheExitDialogReachTheGame() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        env.call("login", "{}");
        assertEquals(1, env.call("logout", "{}").getInt("code"));
        env.send("showPlatformExitDialog", "{}");
        settle();
        List<ImageView> buttons = views(ImageView.class);
        click(buttons.get(buttons.size() - 1));
        assertEquals(1, env.answer("showPlatformExitDialog").getInt("code"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void boundGuestKeepsItsSuidUnderTheNewAccount() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String guest = uid(env.call("login", "{}"));
        String a = mail();
        env.send("hw_api_bindTempAccount", "{}");
        settle();
        clickText("Bind Email");
        submit(agreed(screen("mViewBindReg", "getLoginView")), a, "secret1");
        JSONObject bound = env.answer("hw_api_bindTempAccount");
        assertEquals(1, bound.getInt("code"));
        assertEquals(guest, bound.getJSONObject("params").getString("hw_param_bind_suid"));
        assertEquals(a, bound.getJSONObject("params").getString("hw_param_bind_username"));
        assertEquals(0, env.call("hw_api_bindTempAccount", "{}").getInt("code"));
    }

    @Test
    public void deletedAccountIsRefusedUntilTheDeletionIsRevoked() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        env.send("hw_api_cancelUser", "{}");
        settle();
        for (CheckBox box : views(CheckBox.class)) {
            click(box);
        }
        clickText("繼續");
        clickText("取得");
        await(() -> LoginApi.MAIL_CODES.containsKey(a + "|4"));
        List<EditText> fields = views(EditText.class);
        fields.get(0).setText("secret1");
        fields.get(1).setText(LoginApi.MAIL_CODES.get(a + "|4"));
        clickText("確認");
        await(() -> views(EditText.class).isEmpty());
        clickText("確認");
        assertEquals(0, env.answer("hw_api_cancelUser").getInt("code"));

        env.send("switchUser", "{}");
        settle();
        submit(a, "secret1");
        clickText("繼續登入");
        clickText("確認");
        submit(a, "secret1");
        assertEquals(suid, uid(env.answer("switchUser")));
    }

    @Test
    public void mailBoundWithTheMailedCode() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        registered(env, a, "secret1");
        env.send("hw_api_uploadEmail", "{}");
        settle();
        EditText mailField = (EditText) views(EditText.class).get(0);
        mailField.setText(a);
        clickText("取得");
        await(() -> LoginApi.MAIL_CODES.containsKey(a + "|3"));
        views(EditText.class).get(1).setText(LoginApi.MAIL_CODES.get(a + "|3"));
        clickText("確認");
        assertEquals(0, env.answer("hw_api_uploadEmail").getInt("code"));
        JSONObject next = LoginTestEnv.restart(env).call("login", "{}");
        assertEquals("1", new JSONObject(next.getJSONObject("params").getString("ext")).getString("mailStatus"));
    }

    @Test
    public void wrongPasswordLeadsToTheResetMailWhoseCodeChangesThePassword() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        toLoginScreen(env);
        submit(a, "wrong-secret");
        clickText("找回密碼");
        Object forgot = screen("mViewforgotPwd", "getViewForgetPwd");
        press(forgot, "sendButton");
        await(() -> ((View) field(forgot, "resendButton")).getVisibility() == View.VISIBLE);
        String code = LoginApi.MAIL_CODES.get(a + "|2");
        int[] result = {-1};
        BaseLoginAdapterImpl.getInstance().changePassword(a, "secret2", "secret2", code, (c, m, p) -> result[0] = c);
        await(() -> result[0] == 0);
        toLoginScreen(env);
        submit(a, "secret2");
        assertEquals(suid, uid(env.answer("switchUser")));
    }

    @Test
    public void consentAnswerIsKeptAgreeOrRefuse() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        env.send("hw_api_requestGoogleConsentModelDialog", "{}");
        settle();
        clickText("拒絕");
        assertEquals(1, env.answer("hw_api_requestGoogleConsentModelDialog").getInt("code"));
        assertFalse(ThirdSdkControlCenter.isConsentMode());
        env.send("hw_api_requestGoogleConsentModelDialog", "{}");
        settle();
        clickText("同意");
        assertEquals(0, env.answer("hw_api_requestGoogleConsentModelDialog").getInt("code"));
        assertTrue(ThirdSdkControlCenter.isConsentMode());
    }

    @Test
    public void agreementRefusedFailsTheLoginAndAgreedLetsItOn() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(false);
        env.send("login", "{}");
        settle();
        press(protocolView(), "mBtnDisAgree");
        clickText("退出遊戲");
        assertEquals(0, env.answer("login").getInt("code"));
        env.send("login", "{}");
        settle();
        press(protocolView(), "mBtnAgree");
        assertTrue(name(env.answer("login")).endsWith("@tmp"));
    }

    @Test
    public void limitedAccountGetsTheLimitDialogAfterLogin() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        LoginApi.LIMITS.put(suid, "2");
        toLoginScreen(env);
        submit(a, "secret1");
        assertEquals(suid, uid(env.answer("switchUser")));
        await(() -> shows("id: L" + suid));
    }

    @Test
    public void captchaPassedOnThePageLetsTheGuestIn() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        InitConfigManager.getInstance().setDirectGuideOpen(true);
        try {
            env.send("login", "{}");
            WebView web = webView();
            String token = LoginApi.CAPTCHA_TOKENS.get(LoginApi.CAPTCHA_TOKENS.size() - 1);
            Object bridge = shadowOf(web).getJavascriptInterface("fnsdk");
            java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class);
            invoke.setAccessible(true);
            invoke.invoke(bridge, "{\"_api_\":\"innerCaptchaOnVerify\",\"verify\":true,"
                    + "\"code\":0,\"token\":\"" + token + "\",\"validate\":\"v\",\"verifyTimes\":\"1\"}");
            assertTrue(name(env.answer("login")).endsWith("@tmp"));
        } finally {
            InitConfigManager.getInstance().setDirectGuideOpen(false);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreensRegisterAndLogIn() throws Exception {
        LoginTestEnv env = LoginTestEnv.start(true);
        String a = mail();
        env.call("login", "{}");
        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "topSwitchIcon");
        Object view = screen("mViewLogin", "getLoginView");
        for (ImageView button : views(ImageView.class)) {
            if ("4399Login".equals(button.getTag())) {
                click(button);
            }
        }
        press(view, "checkBox");
        ((InputBar) field(view, "userInput")).edtInput.setText(a);
        ((InputBar) field(view, "pswInput")).edtInput.setText("secret1");
        press(view, "registerButton");
        String suid = uid(env.answer("switchUser"));
        env.send("switchUser", "{}");
        settle();
        press(screen("mViewWelBack", "getWelBackView"), "topSwitchIcon");
        view = screen("mViewLogin", "getLoginView");
        ((InputBar) field(view, "userInput")).edtInput.setText(a);
        ((InputBar) field(view, "pswInput")).edtInput.setText("secret1");
        press(view, "loginButton");
        assertEquals(suid, uid(env.answer("switchUser")));
    }
}
