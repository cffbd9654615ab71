/*
 * Drives the SDK's in-app web screens through game messages and checks what reaches the game. One
 * test covers the SDK web view and its custom-scheme links; the other covers the H5 game page and
 * the JavaScript bridge calls it makes. Each test sends a message, waits for the SDK activity and
 * finds its WebView. It fetches the loaded URL over HTTP to check the served page, then fires the
 * page's links or bridge calls and reads the answers the game receives for that API name.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.veltevio.game.GameHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK web view with its callback and close links, HF H5 game and its JS events. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // A fresh harness for every test, so answers queued by one test are not read by the next.
        game = GameHarness.start();
    }

    /** The page the web view loads, fetched as the WebView would. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails here, so a missing page shows up as a failed fetch
        // rather than as a failed content check further on.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void sdkWebViewAnswersItsCallbackAndCloseLinks() throws Exception {
        // a second open within a second of the last one is dropped: the game asks again later
        for (int i = 0; i < 3 && shadowOf(game.activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The URL points at the backend's page; the SDK adds a query string to it, including
            // did, which is checked below.
            game.send("hw_api_openSdkWebview", "{\"hw_param_url\":\"" + game.backend.baseUrl() + "web/sdk/page.html\",\"hw_param_title\":\"News\"}");
            GameHarness.idle();
        }
        Activity screen = game.sdkActivity();
        WebView web = GameHarness.find(screen.getWindow().getDecorView(), WebView.class, null);
        ShadowWebView shadow = shadowOf(web);
        String loaded = shadow.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(game.backend.baseUrl() + "web/sdk/page.html?") && loaded.contains("did="));
        String page = fetch(loaded);
        assertTrue(page.contains("welvaren://close"));

        // the page's callback link carries its data in Base64, which the SDK decodes for the game
        Matcher link = Pattern.compile("welvaren://callback_[^']*").matcher(page);
        assertTrue(page, link.find());
        // A true return means the client consumed the custom-scheme link instead of letting the
        // WebView navigate to it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link.group()));
        JSONObject callback = game.answer("hw_api_openSdkWebview");
        // Code 102 is the callback answer; its params carry the decoded callback value and the
        // exact URL the page was loaded from.
        assertEquals(102, callback.getInt("code"));
        assertEquals("done", callback.getJSONObject("params").getString("hw_param_webview_callback"));
        assertEquals(loaded, callback.getJSONObject("params").getString("hw_param_source_url"));

        // The close link is consumed too; it answers 101 and finishes the SDK screen.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "welvaren://close"));
        assertEquals(101, game.answer("hw_api_openSdkWebview").getInt("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hfGameShowsItsPageAndPassesItsEventsToTheGame() throws Exception {
        // Id, mode and chapter are all sent, but only the id is checked in the loaded URL.
        game.send("hw_api_showHFGame", "{\"hw_param_hFGameId\":\"g7\",\"hw_param_hFGameMode\":\"story\",\"hw_param_hFGameChapter\":\"2\"}");
        GameHarness.idle();
        Activity screen = game.sdkActivity();
        WebView web = GameHarness.find(screen.getWindow().getDecorView(), WebView.class, null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(game.backend.baseUrl() + "mobile/hfgame/index.html?") && loaded.contains("hFGameId=g7"));
        // The served page must use onHFGameEnter, the event name the bridge call below sends.
        assertTrue(fetch(loaded).contains("onHFGameEnter"));

        // fnsdk is the name the SDK registered its bridge under. Its invoke method is called
        // reflectively, as the page's JavaScript would call it, with a JSON whose _api_ field
        // names the event.
        Object bridge = shadowOf(web).getJavascriptInterface("fnsdk");
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "{\"_api_\":\"onHFGameEnter\",\"roleId\":\"hf-1\"}");
        JSONObject enter = game.answer("hw_api_showHFGame");
        // Enter answers 105, with the page's roleId passed on as role_id.
        assertEquals(105, enter.getInt("code"));
        assertEquals("hf-1", enter.getJSONObject("params").getString("role_id"));

        invoke.invoke(bridge, "{\"_api_\":\"onHFGameLogData\",\"stage\":\"boss\"}");
        // Log data reaches the game as the event's JSON serialised into a string under data.
        assertEquals("boss", new JSONObject(game.answer("hw_api_showHFGame").getJSONObject("params").getString("data")).getString("stage"));

        // The id and role from the enter event are kept by the SDK, so this synchronous call
        // returns both inside a JSON string.
        JSONObject info = game.call("hw_api_getHFGameInfo", "{}");
        assertEquals(0, info.getInt("code"));
        JSONObject hf = new JSONObject(info.getJSONObject("params").getString("hw_param_hFGameInfo"));
        assertEquals("g7", hf.getString("hFGameId"));
        assertEquals("hf-1", hf.getString("hfGameRoleId"));

        invoke.invoke(bridge, "{\"_api_\":\"onHFGameExit\",\"score\":\"9\"}");
        JSONObject exit = game.answer("hw_api_showHFGame");
        // Exit answers 109 with _keep_ set to false and closes the screen.
        assertEquals(109, exit.getInt("code"));
        assertEquals("false", exit.getJSONObject("params").getString("_keep_"));
        assertTrue(screen.isFinishing());
    }
}
