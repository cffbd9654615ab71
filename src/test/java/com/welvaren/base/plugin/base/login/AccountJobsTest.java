/*
 * Runs the account flows end to end. A test sends a game message through GameHarness and finds the
 * SDK's screens by reading BaseLoginAdapterImpl's fields reflectively. It fills and clicks their
 * views, then reads the answer the game gets, while the backend serves accounts, mailed codes and
 * account limits. The helpers build on one another. shown waits for a view, or a screen's
 * layoutAll, to be visible. screen gets a holder field and calls its getter through shown.
 * loginView also ticks the agreement box, and submit types the credentials and confirms. Most
 * flows log in first, because switchUser then shows the welcome-back screen, whose switch button
 * leads to the login screen.
 */
package com.welvaren.base.plugin.base.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import backend.LoginApi;

import com.veltevio.game.GameHarness;
import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.login.protocol.UserProtocolHelper;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.vk.VkEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.veltevio.game.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the start: a game message, the SDK's views, the backend stand-in, the answer to the
 * game; and the rules they rest on: when the welcome-back screen comes up, and which login events each way reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counter appended after the time, so two addresses made within the same nanosecond still
     * differ and each registration gets a new account.
     */
    private static int n;

    private static String mail() {
        return "player" + System.nanoTime() + "-" + (n++) + "@mail.example";
    }

    /** What get gives (a view, or one of the SDK's screens), once it shows. */
    private static Object shown(Callable<Object> get) throws Exception {
        until(() -> {
            Object v = get.call();
            // Objects that are not Views are judged by their layoutAll field, so both plain views
            // and SDK screen objects count only once actually visible.
            return v != null && ((View) (v instanceof View ? v : field(v, "layoutAll"))).isShown();
        });
        // Called again after the wait, so the object returned is the current one.
        return get.call();
    }

    /** A screen the account adapter holds, e.g. ("mViewLogin", "getLoginView"), once it shows. */
    private static Object screen(String field, String getter) throws Exception {
        return shown(() -> {
            Object holder = field(BaseLoginAdapterImpl.getInstance(), field);
            // Yields null while the adapter has not built the holder yet, which keeps the wait
            // going; the getter is then called by name.
            return holder == null ? null : holder.getClass().getMethod(getter).invoke(holder);
        });
    }

    /** The login screen, its agreement box ticked. */
    private static Object loginView() throws Exception {
        return agreed(screen("mViewLogin", "getLoginView"));
    }

    private static Object agreed(Object view) throws Exception {
        // Toggles only when the box is unticked; pressing it on a ticked box would untick it.
        if (!(Boolean) field(view, "agreed")) press(view, "agreeToggle");
        return view;
    }

    private static void press(Object view, String button) throws Exception {
        click((View) field(view, button));
    }

    /** Types the account and password into the login screen and presses its confirm button. */
    private static void submit(String user, String pwd) throws Exception {
        submit(loginView(), user, pwd);
    }

    private static void submit(Object view, String user, String pwd) throws Exception {
        ((InputBar) field(view, "userInput")).edtInput.setText(user);
        ((InputBar) field(view, "passwordInput")).edtInput.setText(pwd);
        press(view, "confirmButton");
    }

    /** Switch from the welcome-back screen to the login screen. */
    private static void toLoginScreen(GameHarness env) throws Exception {
        env.send("switchUser", "{}");
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
    }

    private static String uid(JSONObject answer) throws Exception {
        // Code 1 marks a successful login answer. The whole answer is used as the failure message
        // so it shows what arrived instead.
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        return answer.getJSONObject("params").getString("uid");
    }

    private static String name(JSONObject answer) throws Exception {
        return answer.getJSONObject("params").getString("name");
    }

    /** Logs in a new registered account through the switch flow; its answer. */
    private static JSONObject registered(GameHarness env, String mail, String pwd) throws Exception {
        // The prior login is needed so that switchUser shows the welcome-back screen that
        // toLoginScreen expects.
        env.login();
        toLoginScreen(env);
        press(loginView(), "registerTabButton");
        submit(mail, pwd);
        return env.answer("switchUser");
    }

    /** The user agreement's view, once its dialog shows. */
    private static Object protocolView() throws Exception {
        // The dialog is kept in a static field, so it is read with get(null).
        Field dialog = UserProtocolHelper.class.getDeclaredField("protocolView");
        dialog.setAccessible(true);
        Callable<Object> view = () -> dialog.get(null) == null ? null : field(dialog.get(null), "mProtocolView");
        // Waits for the agree button inside the protocol view to show, then returns the view
        // holding it.
        shown(() -> view.call() == null ? null : field(view.call(), "mBtnAgree"));
        return view.call();
    }

    /** Waits until the latest dialog shows and holds a view of that type. */
    private static <T extends View> List<T> awaitViews(Class<T> type) throws Exception {
        // dialog() is called again on every check, so a dialog that replaces another during the
        // wait is still seen.
        until(() -> dialog() != null && dialog().isShowing() && !views(type).isEmpty());
        return views(type);
    }

    @Test
    public void registerAndLogInWithTwoAccountsEachReachingTheGameWithItsOwnSuid() throws Exception {
        GameHarness env = GameHarness.start();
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
        // No register tab press here, so submitting on the login tab logs in to the existing first
        // account.
        submit(a, "secret1");
        JSONObject again = env.answer("switchUser");
        assertEquals(suidA, again.getJSONObject("params").getString("uid"));
        assertEquals(a, again.getJSONObject("params").getString("name"));
        assertNotEquals(suidA, suidB);
        assertNotEquals(guest.getJSONObject("params").getString("uid"), suidA);
    }

    @Test
    public void guestLoginGivesTheDeviceOneTempAccount() throws Exception {
        GameHarness env = GameHarness.start();
        JSONObject guest = env.call("login", "{}").getJSONObject("params");
        // Guest accounts are named with an @tmp suffix and flagged in the ext field, which is
        // itself a JSON string.
        assertTrue(guest.getString("name").endsWith("@tmp"));
        assertEquals("yes", new JSONObject(guest.getString("ext")).getString("isTempAccount"));
        toLoginScreen(env);
        // The try button logs in as a guest again, and the device keeps its one guest uid.
        press(loginView(), "tryButton");
        assertEquals(guest.getString("uid"), env.answer("switchUser").getJSONObject("params").getString("uid"));
    }

    @Test
    public void theStoredUserLogsInByItselfOnTheNextStart() throws Exception {
        GameHarness env = GameHarness.start();
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));

        // The restarted harness still has the stored user, so login answers directly with that
        // account.
        GameHarness next = env.restart();
        JSONObject auto = next.call("login", "{}");
        assertEquals(suid, auto.getJSONObject("params").getString("uid"));
        assertEquals(a, auto.getJSONObject("params").getString("name"));
    }

    @Test
    public void googleAndFacebookLogInThroughTheirSignInStandIns() throws Exception {
        GameHarness env = GameHarness.start();
        env.login();
        toLoginScreen(env);
        press(loginView(), "googleButton");
        // The sign-in starts an activity, and the harness answers it before the switch answer is
        // read; the Facebook login below has no such step.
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
        GameHarness env = GameHarness.start();
        env.login();
        toLoginScreen(env);
        // These two sign-ins are started through the adapter's methods directly rather than
        // through a button.
        BaseLoginAdapterImpl.getInstance().vkClientLogin(env.activity);
        env.answerStartedScreen();
        assertTrue(name(env.answer("switchUser")).endsWith("@vk"));
        toLoginScreen(env);
        BaseLoginAdapterImpl.getInstance().huaWeiClientLogin(env.activity);
        assertTrue(name(env.answer("switchUser")).endsWith("@huawei"));
    }

    /** With VK social off, a join-group or share call leaves the next VK login to answer its caller. */
    private static void vkLoginAfterASocialCall(boolean share) throws Exception {
        GameHarness env = GameHarness.start();
        env.login();
        // VK's social function is turned off and the SDK info refreshed before the join-group or
        // share call is made.
        ThirdSdkControlCenter.disableFunctions(ThirdSdkConstant.TYPE_VK, ThirdSdkConstant.FUNC_SOCIAL);
        ThirdSdkControlCenter.refreshSdkInfo();
        if (share) {
            VkEntry.getInstance().shareToVK(env.activity, new ShareContent(), null);
        } else {
            env.send("hw_api_joinVKGroup", "{\"hw_param_vk_group_id\":\"1234\"}");
        }
        toLoginScreen(env);
        BaseLoginAdapterImpl.getInstance().vkClientLogin(env.activity);
        env.answerStartedScreen();
        // The later login must still answer switchUser, whichever social call came before it.
        assertTrue(name(env.answer("switchUser")).endsWith("@vk"));
    }

    @Test
    public void vkLoginAfterAJoinGroupWithVkSocialOff() throws Exception {
        vkLoginAfterASocialCall(false);
    }

    @Test
    public void vkLoginAfterAShareWithVkSocialOff() throws Exception {
        vkLoginAfterASocialCall(true);
    }

    @Test
    public void appleAndTwitterLogInThroughTheirWebPages() throws Exception {
        GameHarness env = GameHarness.start();
        env.login();
        toLoginScreen(env);
        press(loginView(), "appleButton");
        WebView web = webView();
        // The Apple page URL carries client_id, redirect_uri and state. The redirect is played by
        // handing the client the redirect URI with the same state, a code and a fresh id token in
        // the fragment.
        android.net.Uri apple = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("YOUR_APPLE_SERVICE_ID", apple.getQueryParameter("client_id"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apple.getQueryParameter("redirect_uri") + "#state=" + apple.getQueryParameter("state")
                + "&code=c1&id_token=apple-user-" + System.nanoTime());
        assertTrue(name(env.answer("switchUser")).endsWith("@apple"));

        toLoginScreen(env);
        press(loginView(), "twitterButton");
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(webView()).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 target can be handed to the WebViewClient the way
        // the page would navigate there.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), page.getHeaderField("Location"));
        JSONObject twitter = env.answer("switchUser");
        assertTrue(name(twitter).endsWith("@twitter"));
        assertTrue(uid(twitter).length() > 0);
    }

    @Test
    public void switchOffersTheCurrentUserToGoOnWith() throws Exception {
        GameHarness env = GameHarness.start();
        String guest = uid(env.call("login", "{}"));
        env.send("switchUser", "{}");
        // The welcome-back confirm button continues with the current user, here the guest.
        press(screen("mViewWelBack", "getWelBackView"), "confirmButton");
        assertEquals(guest, uid(env.answer("switchUser")));
    }

    @Test
    public void logoutAndTheExitDialogReachTheGame() throws Exception {
        GameHarness env = GameHarness.start();
        env.login();
        assertEquals(1, env.call("logout", "{}").getInt("code"));
        env.send("showPlatformExitDialog", "{}");
        List<ImageView> buttons = awaitViews(ImageView.class);
        // The last image view in the exit dialog is pressed. The game gets code 1 and the dialog
        // closes.
        click(buttons.get(buttons.size() - 1));
        assertEquals(1, env.answer("showPlatformExitDialog").getInt("code"));
        assertFalse(dialog().isShowing());
        assertEquals(1, env.call("exit", "{}").getInt("code"));
    }

    @Test
    public void boundGuestKeepsItsSuidUnderTheNewAccount() throws Exception {
        GameHarness env = GameHarness.start();
        String guest = uid(env.call("login", "{}"));
        String a = mail();
        env.send("hw_api_bindTempAccount", "{}");
        clickText("Bind Email");
        submit(agreed(screen("mViewBindReg", "getLoginView")), a, "secret1");
        JSONObject bound = env.answer("hw_api_bindTempAccount");
        // Binding keeps the guest's uid under the new mail; a second bind call then answers 0.
        assertEquals(1, bound.getInt("code"));
        assertEquals(guest, bound.getJSONObject("params").getString("hw_param_bind_suid"));
        assertEquals(a, bound.getJSONObject("params").getString("hw_param_bind_username"));
        assertEquals(0, env.call("hw_api_bindTempAccount", "{}").getInt("code"));
    }

    @Test
    public void deletedAccountIsRefusedUntilTheDeletionIsRevoked() throws Exception {
        GameHarness env = GameHarness.start();
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        env.send("hw_api_cancelUser", "{}");
        // Every box in the deletion dialog is ticked before the continue button.
        for (CheckBox box : awaitViews(CheckBox.class)) {
            click(box);
        }
        clickText("繼續");
        clickText("取得");
        // Mailed codes are keyed by address plus a number that differs per flow: 4 here, 3 for
        // mail binding and 2 for password reset.
        until(() -> LoginApi.MAIL_CODES.containsKey(a + "|4"));
        List<EditText> fields = views(EditText.class);
        fields.get(0).setText("secret1");
        fields.get(1).setText(LoginApi.MAIL_CODES.get(a + "|4"));
        clickText("確認");
        // The input fields disappear once the request has gone through; the second confirm closes
        // the result and lets the answer arrive.
        until(() -> views(EditText.class).isEmpty());
        clickText("確認");
        assertEquals(0, env.answer("hw_api_cancelUser").getInt("code"));

        env.send("switchUser", "{}");
        // The deleted account's login stops at a prompt. The continue button and confirm revoke
        // the deletion, and logging in again returns the same uid.
        submit(a, "secret1");
        clickText("繼續登入");
        clickText("確認");
        submit(a, "secret1");
        assertEquals(suid, uid(env.answer("switchUser")));
    }

    @Test
    public void cancelAtThePendingDeletionPromptOnStartOpensTheLoginScreen() throws Exception {
        GameHarness env = GameHarness.start();
        env.login();
        toLoginScreen(env);
        press(loginView(), "googleButton");
        env.answerStartedScreen();
        env.answer("switchUser");
        int[] result = {-1};
        // Requests deletion for the logged-in account directly; a callback code of 0 marks the
        // request accepted.
        BaseLoginAdapterImpl.getInstance().cancelUserRequest(env.activity, "", "", "", (c, m, p) -> result[0] = c);
        until(() -> result[0] == 0);
        // On the next start, login meets the pending-deletion prompt. Its cancel button leads to
        // the login screen, which screen() waits to see.
        env.restart().send("login", "{}");
        clickText("取消登入");
        screen("mViewLogin", "getLoginView");
    }

    @Test
    public void mailBoundWithTheMailedCode() throws Exception {
        GameHarness env = GameHarness.start();
        String a = mail();
        registered(env, a, "secret1");
        env.send("hw_api_uploadEmail", "{}");
        EditText mailField = awaitViews(EditText.class).get(0);
        mailField.setText(a);
        clickText("取得");
        // The code for this address and flow only appears in MAIL_CODES once the backend has sent
        // it.
        until(() -> LoginApi.MAIL_CODES.containsKey(a + "|3"));
        views(EditText.class).get(1).setText(LoginApi.MAIL_CODES.get(a + "|3"));
        clickText("確認");
        assertEquals(0, env.answer("hw_api_uploadEmail").getInt("code"));
        JSONObject next = env.restart().call("login", "{}");
        // mailStatus set to 1 in the next auto-login's ext shows the mail binding was stored.
        assertEquals("1", new JSONObject(next.getJSONObject("params").getString("ext")).getString("mailStatus"));
    }

    @Test
    public void wrongPasswordLeadsToTheResetMailWhoseCodeChangesThePassword() throws Exception {
        GameHarness env = GameHarness.start();
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        toLoginScreen(env);
        submit(a, "wrong-secret");
        clickText("找回密碼");
        Object forgot = screen("mViewforgotPwd", "getViewForgetPwd");
        press(forgot, "sendButton");
        // The resend button becomes visible once the reset mail has gone out, so the code can be
        // read at that point.
        until(() -> ((View) field(forgot, "resendButton")).getVisibility() == View.VISIBLE);
        String code = LoginApi.MAIL_CODES.get(a + "|2");
        int[] result = {-1};
        // The mailed code lets changePassword set the new password; the following login with it
        // returns the same uid.
        BaseLoginAdapterImpl.getInstance().changePassword(a, "secret2", "secret2", code, (c, m, p) -> result[0] = c);
        until(() -> result[0] == 0);
        toLoginScreen(env);
        submit(a, "secret2");
        assertEquals(suid, uid(env.answer("switchUser")));
    }

    @Test
    public void consentAnswerIsKeptAgreeOrRefuse() throws Exception {
        GameHarness env = GameHarness.start();
        env.send("hw_api_requestGoogleConsentModelDialog", "{}");
        // Refusing answers 1 and turns consent mode off; agreeing answers 0 and turns it on.
        clickText("拒絕");
        assertEquals(1, env.answer("hw_api_requestGoogleConsentModelDialog").getInt("code"));
        assertFalse(ThirdSdkControlCenter.isConsentMode());
        env.send("hw_api_requestGoogleConsentModelDialog", "{}");
        clickText("同意");
        assertEquals(0, env.answer("hw_api_requestGoogleConsentModelDialog").getInt("code"));
        assertTrue(ThirdSdkControlCenter.isConsentMode());
    }

    @Test
    public void agreementRefusedFailsTheLoginAndAgreedLetsItOn() throws Exception {
        GameHarness env = new GameHarness();
        // has_show is set to false before init, so the agreement dialog comes up on the first
        // login.
        env.activity.getSharedPreferences("ssjj_protocol", 0).edit().putBoolean("has_show", false).commit();
        env.init();
        env.send("login", "{}");
        press(protocolView(), "mBtnDisAgree");
        clickText("退出遊戲");
        // Refusing and then choosing exit fails the login with 0; the second login accepts and
        // gets a guest account.
        assertEquals(0, env.answer("login").getInt("code"));
        env.send("login", "{}");
        press(protocolView(), "mBtnAgree");
        assertTrue(name(env.answer("login")).endsWith("@tmp"));
    }

    @Test
    public void limitedAccountGetsTheLimitDialogAfterLogin() throws Exception {
        GameHarness env = GameHarness.start();
        String a = mail();
        String suid = uid(registered(env, a, "secret1"));
        // A limit stored for this uid makes the login still succeed, and a dialog showing "id: L"
        // followed by the uid then appears.
        LoginApi.LIMITS.put(suid, "2");
        toLoginScreen(env);
        submit(a, "secret1");
        assertEquals(suid, uid(env.answer("switchUser")));
        until(() -> shows("id: L" + suid));
    }

    @Test
    public void captchaPassedOnThePageLetsTheGuestIn() throws Exception {
        GameHarness env = GameHarness.start();
        // Turns the captcha page on for the guest login. It is reset in finally because
        // InitConfigManager is a singleton that later tests read.
        InitConfigManager.getInstance().setDirectGuideOpen(true);
        try {
            env.send("login", "{}");
            WebView web = webView();
            // The newest token issued by the backend is taken as the one this page holds.
            String token = LoginApi.CAPTCHA_TOKENS.get(LoginApi.CAPTCHA_TOKENS.size() - 1);
            Object bridge = shadowOf(web).getJavascriptInterface("fnsdk");
            java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class);
            invoke.setAccessible(true);
            // The page's verify result is delivered through the fnsdk bridge with that token,
            // which lets the guest login finish.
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
        GameHarness env = GameHarness.start();
        String a = mail();
        env.login();
        env.send("switchUser", "{}");
        press(screen("mViewWelBack", "getWelBackView"), "topSwitchIcon");
        Object view = screen("mViewLogin", "getLoginView");
        for (ImageView button : views(ImageView.class)) {
            // The image button with this tag opens the account form, whose fields are used next.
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
        press(screen("mViewWelBack", "getWelBackView"), "topSwitchIcon");
        view = screen("mViewLogin", "getLoginView");
        ((InputBar) field(view, "userInput")).edtInput.setText(a);
        ((InputBar) field(view, "pswInput")).edtInput.setText("secret1");
        press(view, "loginButton");
        assertEquals(suid, uid(env.answer("switchUser")));
    }

    @Test
    public void storedGuestIsWelcomedBackOnceADayElseLoggedInAtOnce() throws Exception {
        GameHarness env = GameHarness.start();
        String guest = env.call("login", "{}").getJSONObject("params").getString("uid");
        GameHarness sameDay = env.restart();
        assertEquals(guest, sameDay.call("login", "{}").getJSONObject("params").getString("uid"));

        // Moving the stored guest login time two days back makes the next start show the
        // welcome-back screen instead of answering at once.
        sameDay.activity.getSharedPreferences("user_stat", 0).edit()
                .putLong("temp_login_time", System.currentTimeMillis() - 2 * 86400000L).commit();
        GameHarness nextDay = sameDay.restart();
        nextDay.send("login", "{}");
        until(() -> BaseLoginAdapterImpl.getInstance().isLogin() && dialog().isShowing());
        // The game must get no answer while the welcome-back screen waits; the confirm button then
        // answers with the same guest uid.
        assertTrue(nextDay.answers.isEmpty());
        press(screen("mViewWelBack", "getWelBackView"), "confirmButton");
        assertEquals(guest, nextDay.answer("login").getJSONObject("params").getString("uid"));
    }

    private static List<String> loginEvents() throws Exception {
        List<String> names = new ArrayList<>();
        // Keeps only sy_login records logged under this tag whose event name starts with api_. It
        // clears the log afterwards, so each check sees only the events since the previous one.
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
        GameHarness env = GameHarness.start();
        String a = "rules" + System.nanoTime() + "@mail.example";
        env.login();
        // Each way of logging in reports a start event followed by succ or fail, named after that
        // way.
        assertEquals("[api_logintemp_start, api_logintemp_succ]", loginEvents().toString());
        env.send("switchUser", "{}");
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
        press(loginView(), "registerTabButton");
        submit(a, "secret1");
        env.answer("switchUser");
        assertEquals("[api_reguser_start, api_reguser_succ]", loginEvents().toString());

        env.send("switchUser", "{}");
        press(screen("mViewWelBack", "getWelBackView"), "switchButton");
        submit(a, "wrong-secret");
        awaitText("找回密碼");
        // The failure event is read once the reset link shows, which marks the refused password
        // login.
        assertEquals("[api_loginuser_start, api_loginuser_fail]", loginEvents().toString());
        press(loginView(), "googleButton");
        env.answerStartedScreen();
        env.answer("switchUser");
        assertEquals("[api_thirdlogin_google_start, api_thirdlogin_google_succ]", loginEvents().toString());
    }
}
