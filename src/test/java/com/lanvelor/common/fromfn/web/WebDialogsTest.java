/*
 * Robolectric tests for the captcha, QR pay and policy dialogs and for the FNJSLib bridge they
 * use. A test shows a dialog, finds its WebView, and calls the "fnsdk" JavaScript interface's
 * invoke method by reflection, just as the page would. It then drains the main looper and reads
 * the answer script that the bridge loaded back into the WebView. Every answer is a
 * javascript:onCallbackFNSDK(...) URL whose JSON carries the caller's _id_ and a code. The bridge
 * tests attach a listener to a bare FNJSLib that collects the JSON in a list, so they need no
 * WebView.
 */
package com.lanvelor.common.fromfn.web;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fromfn.web.policy.ui.PolicyDialog;
import com.lanvelor.common.fromfn.web.qrcode.QrCodeParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The captcha, QR pay and policy dialogs with their pages' fnsdk bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
    /**
     * Every answer URL starts with this prefix; answerOf strips it to get the JSON.
     */
    private static final String ANSWER = "javascript:onCallbackFNSDK(";
    private Activity activity;
    /**
     * Listener calls are logged here in order. JUnit makes a fresh instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both managers come from getInstance and outlive a test, so their dialogs are closed here
        // to keep them out of the next test.
        CaptchaManager.getInstance().closeCaptcha();
        QrCodeManager.getInstance().closeQrCodeWebView();
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private static WebView webViewIn(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static WebView shownWebView() {
        // Looks only at the dialog shown most recently, so it must be called right after the show.
        return webViewIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** What the page does: fnsdk.invoke(json); returns the answer script, if any. */
    private static String pageCalls(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("fnsdk");
        Method invoke = bridge.getClass().getMethod("invoke", String.class);
        // The bridge's class need not be public, and calling its public method through reflection
        // then needs setAccessible.
        invoke.setAccessible(true);
        String before = shadowOf(web).getLastLoadedUrl();
        invoke.invoke(bridge, json);
        // Runs the work the bridge posted to the main thread, including loading the answer into
        // the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        String after = shadowOf(web).getLastLoadedUrl();
        // A null result means the last loaded URL is still the same object as before the call,
        // that is, nothing was loaded.
        return after == before ? null : after;
    }

    private static JSONObject answerOf(String script) throws Exception {
        assertTrue(script, script.startsWith(ANSWER));
        // Takes the JSON between the prefix and the last two characters of the script; a script
        // without the prefix fails the assertion, with the script as the message.
        return new JSONObject(script.substring(ANSWER.length(), script.length() - 2));
    }

    @Test
    public void captchaVerifyReachesTheResultListenerAndThePageGetsItsAnswer() throws Exception {
        CaptchaParam param = new CaptchaParam();
        param.url = "http://127.0.0.1/captcha";
        param.reLoadTime = 60000;
        // autoClose is off, and a second verify call goes to the same WebView after the first one
        // succeeds.
        param.autoClose = false;
        CaptchaManager.getInstance().showCaptcha(activity, param, new CaptchaResultListener() {
            @Override public void onVerifySucc(int code, String token, String validate, String times, String json) {
                events.add("succ " + code + " " + token + " " + validate + " " + times);
            }
            @Override public void onVerifyFail(int code, String times, String json) { events.add("fail"); }
            @Override public void onLoadErr() { events.add("loadErr"); }
            @Override public void onVerifyCancel() { events.add("cancel"); }
        });
        WebView web = shownWebView();
        assertEquals(param.url, shadowOf(web).getLastLoadedUrl());

        // With verify true, code, token, validate and verifyTimes reach onVerifySucc as "succ 0 tk
        // va 2", and the page gets its _id_ 7 back with code 1.
        JSONObject answer = answerOf(pageCalls(web, "{\"_api_\":\"innerCaptchaOnVerify\",\"_id_\":\"7\",\"verify\":true,"
                + "\"code\":0,\"token\":\"tk\",\"validate\":\"va\",\"verifyTimes\":\"2\"}"));
        assertEquals("[succ 0 tk va 2]", events.toString());
        assertEquals("7", answer.getString("_id_"));
        assertEquals(1, answer.getInt("code"));

        // With verify false, onVerifyFail is called; answerOf still requires that an answer script
        // was loaded.
        answerOf(pageCalls(web, "{\"_api_\":\"innerCaptchaOnVerify\",\"_id_\":\"8\",\"verify\":false,\"verifyTimes\":\"3\"}"));
        assertEquals("fail", events.get(1));
    }

    @Test
    public void qrPagePassesOrderResultAndCloseOn() throws Exception {
        QrCodeParam param = new QrCodeParam();
        param.mQrCodeUrl = "http://127.0.0.1/qr";
        QrCodeManager.getInstance().showQrCodeWebView(activity, param, new QrCodeManager.QrCodePayRetListener() {
            @Override public void qrcodePayOpenErr(int code, String msg) { events.add("openErr"); }
            @Override public void onQrcodePayResult(int state, String orderId, String ext) { events.add("result " + state + " " + orderId); }
            @Override public void onQrcodePayCreateOrder(String orderId, String ext) { events.add("order " + orderId + " " + ext); }
            @Override public void onQrcodePayClose(String orderId, String ext) { events.add("close " + orderId); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = shownWebView();
        assertEquals(param.mQrCodeUrl, shadowOf(web).getLastLoadedUrl());

        // Neither call has an _id_, and their return values are not checked; only the listener log
        // below is.
        pageCalls(web, "{\"_api_\":\"qrcodePayCreateOrder\",\"syOrderId\":\"o1\",\"ext\":\"x\"}");
        pageCalls(web, "{\"_api_\":\"qrcodePayResult\",\"syOrderId\":\"o1\",\"ext\":\"x\",\"state\":2}");
        // A result with state 2 leaves the dialog open; only the close call dismisses it.
        assertTrue(dialog.isShowing());
        // A result without state and ext is answered with code -1 and does not reach the listener,
        // since the log below holds only one result.
        JSONObject bad = answerOf(pageCalls(web, "{\"_api_\":\"qrcodePayResult\",\"_id_\":\"3\",\"syOrderId\":\"o1\"}"));
        assertEquals(-1, bad.getInt("code"));
        pageCalls(web, "{\"_api_\":\"qrcodePayClose\",\"syOrderId\":\"o1\",\"ext\":\"x\"}");
        assertEquals("[order o1 x, result 2 o1, close o1]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void policyDialogLoadsItsUrlWithThePolicyFunctions() throws Exception {
        PolicyDialog policy = new PolicyDialog();
        policy.init(activity, "http://127.0.0.1/policy", false);
        policy.show();
        WebView web = shownWebView();
        assertEquals("http://127.0.0.1/policy", shadowOf(web).getLastLoadedUrl());
        JSONObject answer = answerOf(pageCalls(web, "{\"_api_\":\"getPermissions\",\"_id_\":\"1\"}"));
        // The permissions come back as a JSON array under data.permissions.
        assertTrue(answer.getJSONObject("data").getJSONArray("permissions").toString().contains("android.permission.INTERNET"));
    }

    /** A bridge as the dialogs build it, answering into a list. */
    private List<String> bridgeAnswers(FNJSLib lib) {
        final List<String> answers = new ArrayList<>();
        lib.init(activity).setOnCallJSListener(new FNJSLib.OnCallJSListener() {
            @Override public void doCallToJS(String func, String json) { answers.add(json); }
        });
        for (FNJSLib.FuncWrapper w : FuncConfig.getGlobalWrapper()) lib.addFuncWrapper(w);
        lib.start();
        return answers;
    }

    @Test
    public void bridgeRules() throws Exception {
        FuncConfig.getGlobalWrapper();
        FNJSLib lib = new FNJSLib();
        List<String> answers = bridgeAnswers(lib);

        // Of these three calls, only the first two are answered. An unknown _api_ gets code -1
        // with the _api_ echoed. hasClasses echoes _keep_ and maps each other key to whether its
        // class name loads. getPermissions without an _id_ gets no answer.
        lib.onJSCallJava("{\"_api_\":\"noSuchApi\",\"_id_\":\"1\"}");
        lib.onJSCallJava("{\"_api_\":\"hasClasses\",\"_id_\":\"2\",\"_keep_\":\"1\",\"a\":\"java.lang.String\",\"b\":\"no.Such\"}");
        lib.onJSCallJava("{\"_api_\":\"getPermissions\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answers.toString(), 2, answers.size());
        JSONObject unknown = new JSONObject(answers.get(0));
        assertEquals(-1, unknown.getInt("code"));
        assertEquals("noSuchApi", unknown.getString("_api_"));
        JSONObject kept = new JSONObject(answers.get(1));
        assertEquals("1", kept.getString("_keep_"));
        // java.lang.String loads and no.Such does not, giving true and false.
        assertEquals("{\"a\":true,\"b\":false}", kept.getJSONObject("data").toString());
    }

    /** A page function that fails with an exception. */
    public static class FailingFunc extends FNJSLib.CustomFuncWrapper {
        /**
         * The page calls this function by its method name, doWork.
         */
        public void doWork(String param, FNJSLib.FuncBack back) {
            throw new IllegalStateException("broken");
        }
    }

    @Test
    public void aPageFunctionThatThrowsStillAnswersThePage() throws Exception {
        FNJSLib lib = new FNJSLib();
        List<String> answers = bridgeAnswers(lib);
        // This wrapper is added after start and is still reached by the call below.
        lib.addFuncWrapper(new FailingFunc());

        lib.onJSCallJava("{\"_api_\":\"doWork\",\"_id_\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answers.toString(), 1, answers.size());
        JSONObject failed = new JSONObject(answers.get(0));
        assertEquals("5", failed.getString("_id_"));
        // The thrown exception still produces an answer with the caller's _id_ and code -1.
        assertEquals(-1, failed.getInt("code"));
    }
}
