package com.veltevio.game;

import android.os.Looper;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSDKTest;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.veltevio.flplatform.util.frameworks.JSErrorHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PREFIX = "g_nativeCaller.callback('";
    private final List<String> jsLines = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.setListener(new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String js) {
                jsLines.add(js);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Cocos2dxJavascriptJavaBridge.setListener(null);
    }

    /** The answer JSON inside a g_nativeCaller.callback('…'); line, unescaped. */
    private static JSONObject answerOf(String js) throws Exception {
        assertTrue(js, js.startsWith(PREFIX) && js.endsWith("');"));
        String s = js.substring(PREFIX.length(), js.length() - 3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            sb.append(c);
        }
        return new JSONObject(sb.toString());
    }

    private JSONObject call(String message) throws Exception {
        jsLines.clear();
        NativeCaller.call(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(jsLines.toString(), 1, jsLines.size());
        return answerOf(jsLines.get(0));
    }

    @Test
    public void gameMessageReachesFnsdkAndItsAnswerTheEngine() throws Exception {
        JSONObject answer = call("{\"func\":\"reportException\",\"params\":{\"crashDesc\":\"it's\"}}");
        assertEquals("reportException", answer.getString("func"));
        assertEquals(1, answer.getInt("code"));
        assertEquals("reported", answer.getString("msg"));
    }

    @Test
    public void jsErrorIsCollectedListedReportedAndCleared() throws Exception {
        ShadowLog.clear();
        JSErrorHelper.clearAllErrors();
        JSErrorHelper.reportError("{\"location\":\"game.js:7\",\"message\":\"boom\",\"stack\":\"at f\"}");

        assertEquals(1, JSErrorHelper.getErrorCount());
        assertEquals("boom", new JSONArray(JSErrorHelper.getAllErrors()).getJSONObject(0).getString("message"));
        File log = new File(activity.getExternalFilesDir(null), "js_errors/js_error_"
                + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom"));

        shadowOf(Looper.getMainLooper()).idle();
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
        for (int i = 0; i < 12; i++) JSErrorHelper.reportError("{\"message\":\"e" + i + "\"}");
        assertEquals(10, JSErrorHelper.getErrorCount());
        JSONArray recent = new JSONArray(JSErrorHelper.getRecentErrors(2));
        assertEquals("e10", recent.getJSONObject(0).getString("message"));
        assertEquals("e11", recent.getJSONObject(1).getString("message"));
        assertEquals("e2", new JSONArray(JSErrorHelper.getAllErrors()).getJSONObject(0).getString("message"));
    }

    @Test
    public void messageParamsKeepTheirShapeAndTheAnswerItsParams() throws Exception {
        SsjjFNSDK.getInstance().setUp(activity, SsjjFNSDKTest.TestAdapter.class.getName(),
                SsjjFNSDKTest.TestSpecial.class.getName(), null);
        JSONObject answer = call("{\"func\":\"hw_api_echo\",\"params\":{\"n\":5,"
                + "\"hw_param_invoke_method_params\":{\"k\":\"v\"},\"hw_param_translate_content\":[{\"text\":\"a\"}]}}");
        assertEquals(1, answer.getInt("code"));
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
        JSONObject answer = call("{\"params\":{}}");
        assertEquals("", answer.getString("func"));
        assertEquals(0, answer.getInt("code"));
        assertFalse(answer.getString("msg").isEmpty());
        assertEquals(0, call("not json").getInt("code"));
    }
}
