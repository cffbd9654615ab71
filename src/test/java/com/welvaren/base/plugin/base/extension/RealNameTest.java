/*
 * Covers the real-name call in two forms. By default the SDK opens a web page in its own activity;
 * after initRealNameConfig with the native config, the same call shows a form of text fields and
 * buttons. The web flow is driven by calling the WebView client's onPageFinished and
 * shouldOverrideUrlLoading by hand, while the web form itself is posted straight to the test
 * backend. The answer codes seen here are 0 once a real name is recorded or the native form
 * closes, 1 when the check after the page fails, and 2 when the web page is closed.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import backend.BackendServer;
import backend.ExtensionApi;
import backend.LoginApi;

import com.welvaren.base.plugin.base.SdkManager;

import com.veltevio.game.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name through the FunTap web flow, the Travellet native form, and their close buttons. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * The URL whose load the web client intercepts as the end of the web flow.
     * shouldOverrideUrlLoading returns true for it, so the WebView does not load it itself.
     */
    private static final String DONE_PAGE = "https://cp.gameportal.example/user/profile/notice?os=android";
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.start();
        game.login();
    }

    private static <T extends View> List<T> views(Activity screen, Class<T> type) {
        return GameHarness.views(screen.getWindow().getDecorView(), type);
    }

    /** The FunTap page shown, loaded as far as the SDK's load timer is concerned. */
    private WebView funTapPage() throws Exception {
        WebView web = GameHarness.find(game.sdkActivity().getWindow().getDecorView(), WebView.class, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webFlowOpensAgainUntilTheFormIsSentThenAnswers() throws Exception {
        game.send("hw_api_showRealNameDialog", "{}");
        WebView web = funTapPage();
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(game.backend.baseUrl() + "web/realname/funtap", page);
        // the page ends without the form sent: the check finds no real name and the page opens again
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DONE_PAGE));
        web = funTapPage();

        // The submit carries a token built from the hash of the backend's base URL together with a
        // real name, and the backend accepts it with 200. Only after that does reaching the end
        // page answer the game with 0.
        HttpURLConnection form = (HttpURLConnection) new URL(game.backend.baseUrl() + "web/realname/funtap/submit").openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("token=rn-" + game.backend.baseUrl().hashCode() + "&real_name=Tran").getBytes("UTF-8"));
        }
        assertEquals(200, form.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DONE_PAGE);
        assertEquals(0, game.answer("hw_api_showRealNameDialog").getInt("code"));
    }

    @Test
    public void webFlowAnswersWhenTheCheckAfterThePageFails() throws Exception {
        game.send("hw_api_showRealNameDialog", "{}");
        WebView web = funTapPage();
        // The check endpoint is rerouted to reply 503, so the next load of the end page answers 1
        // instead of reopening the page.
        game.backend.route("/api/realname/funtap_check", ex -> BackendServer.reply(ex, 503, "{\"message\":\"busy\"}"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, DONE_PAGE);
        assertEquals(1, game.answer("hw_api_showRealNameDialog").getInt("code"));
    }

    @Test
    public void nativeFormSendsTheCodesAndVerifies() throws Exception {
        // Switching the config before the send makes the same call open the native form.
        SdkManager.getInstance().initRealNameConfig(ExtensionApi.realNameConfig(game.backend.baseUrl(), "travellet"));
        game.send("hw_api_showRealNameDialog", "{}");
        Activity form = game.sdkActivity();
        // Fields and buttons are taken in layout order. The fields are name, birth date, phone,
        // SMS code, mail and mail code; the buttons send the SMS code, send the mail code and
        // submit.
        List<EditText> fields = views(form, EditText.class);
        List<Button> buttons = views(form, Button.class);
        fields.get(0).setText("Tran Van A");
        fields.get(1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 shows as 05 in the field.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHarness.idle();
        assertEquals("1990-05-17", fields.get(1).getText().toString());

        fields.get(2).setText("0912345678");
        buttons.get(0).performClick();
        // until() waits for the backend to record the code before the test types it in. The mail
        // code is keyed by the address joined with 5 by a bar.
        GameHarness.until(() -> ExtensionApi.SMS_CODES.containsKey("0912345678"));
        fields.get(3).setText(ExtensionApi.SMS_CODES.get("0912345678"));
        fields.get(4).setText("a@mail.example");
        buttons.get(1).performClick();
        GameHarness.until(() -> LoginApi.MAIL_CODES.containsKey("a@mail.example|5"));
        fields.get(5).setText(LoginApi.MAIL_CODES.get("a@mail.example|5"));

        buttons.get(2).performClick();
        assertEquals(0, game.answer("hw_api_showRealNameDialog").getInt("code"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void closingEitherFormAnswersTheGame() throws Exception {
        game.send("hw_api_showRealNameDialog", "{}");
        Activity page = game.sdkActivity();
        List<ImageView> icons = views(page, ImageView.class);
        // The first ImageView on the web page is its close icon. Closing answers 2 and finishes
        // the activity.
        icons.get(0).performClick();
        assertEquals(2, game.answer("hw_api_showRealNameDialog").getInt("code"));
        assertTrue(page.isFinishing());

        SdkManager.getInstance().initRealNameConfig(ExtensionApi.realNameConfig(game.backend.baseUrl(), "travellet"));
        game.send("hw_api_showRealNameDialog", "{}");
        Activity form = game.sdkActivity();
        views(form, ImageView.class).get(0).performClick();
        // the form's close icon reports as its finish (RealNameView), so the game is answered 0
        assertEquals(0, game.answer("hw_api_showRealNameDialog").getInt("code"));
        assertTrue(form.isFinishing());
    }
}
