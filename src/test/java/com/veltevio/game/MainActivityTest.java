/*
 * Tests the game's message bridge and the JS error collector on a freshly built game whose init is
 * never sent. Error tests call JSErrorHelper directly and read its count, JSON list, daily log
 * file and Logcat output; message tests push raw text through NativeCaller and read the single
 * answer the listener caught.
 */
package com.veltevio.game;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSDKTest;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.veltevio.flplatform.util.frameworks.JSErrorHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    /**
     * Runs the main looper once with no bounded wait, so the answer must be caught by then;
     * exactly one is required, and the list is cleared first so earlier answers don't count.
     */
    private JSONObject call(String message) {
        game.answers.clear();
        NativeCaller.call(message);
        GameHarness.idle();
        assertEquals(game.answers.toString(), 1, game.answers.size());
        return game.answers.get(0);
    }

    @Test
    public void jsErrorIsCollectedListedReportedAndCleared() throws Exception {
        ShadowLog.clear();
        JSErrorHelper.clearAllErrors();
        JSErrorHelper.reportError("{\"location\":\"game.js:7\",\"message\":\"boom\",\"stack\":\"at f\"}");

        assertEquals(1, JSErrorHelper.getErrorCount());
        assertEquals("boom", new JSONArray(JSErrorHelper.getAllErrors()).getJSONObject(0).getString("message"));
        // The log sits in js_errors under the app's external files dir, named with today's date as
        // yyyyMMdd in the default locale.
        File log = new File(game.activity.getExternalFilesDir(null), "js_errors/js_error_"
                + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom"));

        // Runs the looper so the report logged under JSErrorCollector is in Logcat before it is
        // read; any one matching entry is enough.
        GameHarness.idle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSErrorCollector")) {
            reported |= "reportException onBack: reported".equals(item.msg);
        }
        assertTrue(reported);

        JSErrorHelper.clearAllErrors();
        assertEquals(0, JSErrorHelper.getErrorCount());
        assertEquals("[]", JSErrorHelper.getAllErrors());
    }

    @Test
    public void jsErrorsKeepTheLatestTenAndSkipBadInput() throws Exception {
        JSErrorHelper.clearAllErrors();
        JSErrorHelper.reportError("not json");
        assertEquals(0, JSErrorHelper.getErrorCount());
        // Twelve valid reports after one rejected: only the last ten, e2 to e11, are kept, and
        // getRecentErrors(2) lists the newest two, oldest first.
        for (int i = 0; i < 12; i++) JSErrorHelper.reportError("{\"message\":\"e" + i + "\"}");
        assertEquals(10, JSErrorHelper.getErrorCount());
        JSONArray recent = new JSONArray(JSErrorHelper.getRecentErrors(2));
        assertEquals("e10", recent.getJSONObject(0).getString("message"));
        assertEquals("e11", recent.getJSONObject(1).getString("message"));
        assertEquals("e2", new JSONArray(JSErrorHelper.getAllErrors()).getJSONObject(0).getString("message"));
    }

    @Test
    public void messageParamsKeepTheirShapeAndTheAnswerItsParams() throws Exception {
        SsjjFNSDK.getInstance().setUp(game.activity, new SsjjFNSDKTest.TestAdapter(),
                new SsjjFNSDKTest.TestSpecial(), null);
        JSONObject answer = call("{\"func\":\"hw_api_echo\",\"params\":{\"n\":5,"
                + "\"hw_param_invoke_method_params\":{\"k\":\"v\"},\"hw_param_translate_content\":[{\"text\":\"a\"}]}}");
        assertEquals(1, answer.getInt("code"));
        // TestSpecial keeps the last params it was handed: the number 5 arrives as the string "5",
        // the nested object as SsjjFNParams, the array as a list of FNParam; the answer's params
        // hold them as JSON again.
        SsjjFNParams got = SsjjFNSDKTest.TestSpecial.lastParams;
        assertEquals("5", got.get("n"));
        assertEquals("v", ((SsjjFNParams) got.getObj("hw_param_invoke_method_params")).get("k"));
        assertTrue(((List<?>) got.getObj("hw_param_translate_content")).get(0) instanceof FNParam);
        JSONObject params = answer.getJSONObject("params");
        assertEquals("v", params.getJSONObject("hw_param_invoke_method_params").getString("k"));
        assertEquals("a", params.getJSONArray("hw_param_translate_content").getJSONObject(0).getString("text"));
    }

    @Test
    public void badMessageIsAnsweredAsAFailure() throws Exception {
        // A message with no func is answered with an empty func, code 0 and a message; text that
        // isn't JSON gets code 0 too.
        JSONObject answer = call("{\"params\":{}}");
        assertEquals("", answer.getString("func"));
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getString("msg").isEmpty());
        assertEquals(0, call("not json").getInt("code"));
    }
}
