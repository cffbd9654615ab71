package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.veltevio.game.MainActivity;
import com.veltevio.game.NativeCaller;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game as it starts against the backend stand-in: game messages in, JS answers out, the SDK's views driven. */
public class LoginTestEnv {
    private static final String PREFIX = "g_nativeCaller.callback('";
    private static BackendServer backend;
    public final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    public MainActivity activity;

    /** Starts the game and inits the SDK; agreed says the user agreed to the protocol before. */
    public static LoginTestEnv start(boolean agreed) throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        newProcess();
        LoginTestEnv env = new LoginTestEnv();
        Cocos2dxJavascriptJavaBridge.setListener(js -> env.answers.add(answerOf(js)));
        env.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        env.activity.getSharedPreferences("ssjj_protocol", 0).edit().putBoolean("has_show", agreed).commit();
        env.call("init", "{}");
        return env;
    }

    /** Static state a new process starts without: the account adapter, its databases and cached dialogs. */
    private static void newProcess() throws Exception {
        String base = "com.welvaren.base.plugin.base.";
        String[][] statics = {{"SdkManager", "sInstance"}, {"login.BaseLoginAdapterImpl", "sInstance"}, {"login.user.data.OldAccountDataHelper", "dbHelper"},
                {"login.user.data.OverseasAccountDataHelper", "dbHelper"}, {"login.user.data.OverseasUserGameDataHelper", "dbHelper"},
                {"login.protocol.UserProtocolHelper", "dialog"}, {"login.view.cancel.CancelUserManager", "cancelDialog"},
                {"login.view.cancel.CancelUserManager", "verifyDialog"}};
        for (String[] st : statics) {
            Field f = Class.forName(base + st[0]).getDeclaredField(st[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastClick = BaseLoginAdapterImpl.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** Ends a test: the requests under way answer, and the next test finds no account state of this one. */
    public static void finish() throws Exception {
        settle();
        Cocos2dxJavascriptJavaBridge.setListener(null);
        newProcess();
    }

    /** The next start of the game on the same device: a new activity, the stored data kept. */
    public static LoginTestEnv restart(LoginTestEnv before) throws Exception {
        before.activity.finish();
        return start(true);
    }

    private static JSONObject answerOf(String js) {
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
        try {
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            throw new AssertionError(js, e);
        }
    }

    /** Sends a game message and waits for its answer. */
    public JSONObject call(String func, String params) throws Exception {
        send(func, params);
        return answer(func);
    }

    public void send(String func, String params) {
        NativeCaller.call("{\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    /** The next answer of that function, taken out of the list. */
    public JSONObject answer(final String func) throws Exception {
        final JSONObject[] got = new JSONObject[1];
        await(() -> {
            for (JSONObject a : answers) {
                if (func.equals(a.optString("func"))) {
                    answers.remove(a);
                    got[0] = a;
                    return true;
                }
            }
            return false;
        });
        return got[0];
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after about 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the requests under way answer. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing that text, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing that text (a language key, shown translated) once the latest dialog shows it. */
    public static void clickText(String key) throws Exception {
        final String text = BaseLanguageUtils.getValue(key);
        await(() -> dialog() != null && text(dialog().getWindow().getDecorView(), text) != null);
        View v = text(dialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Whether a text in the latest dialog holds that part. */
    public static boolean shows(String part) {
        for (TextView t : views(TextView.class)) {
            if (t.getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The views of that type in the latest dialog, in layout order. */
    public static <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    public static void click(View v) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass may hold it
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Answers the screen the SDK started for a result: an activity of this app runs and gives its
     * result; another app's sign-in screen (e.g. Google's) answers with the intent it was given.
     */
    public void answerStartedScreen() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = r.intent;
        int code = Activity.RESULT_OK;
        if (r.intent.getComponent() != null) {
            Activity a = Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), r.intent).create().get();
            code = shadowOf(a).getResultCode();
            data = shadowOf(a).getResultIntent();
        }
        shadowOf(activity).receiveResult(r.intent, code, data);
    }

    /** The web page the latest dialog shows goes on to that URL. */
    public static void webGoesTo(String url) throws Exception {
        WebView web = webView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    public static String webUrl() throws Exception {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The web page of the latest dialog, once one shows. */
    public static WebView webView() throws Exception {
        await(() -> dialog() != null && webView(dialog().getWindow().getDecorView()) != null);
        return webView(dialog().getWindow().getDecorView());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** A screen the adapter holds, e.g. ("mViewLogin", "getLoginView"). */
    public static Object screen(String field, String getter) throws Exception {
        Object view = field(BaseLoginAdapterImpl.getInstance(), field);
        return view.getClass().getMethod(getter).invoke(view);
    }

    /** The login screen, its agreement box ticked. */
    public static Object loginView() throws Exception {
        return agreed(screen("mViewLogin", "getLoginView"));
    }

    public static Object agreed(Object view) throws Exception {
        if (!(Boolean) field(view, "agreed")) {
            press(view, "agreeToggle");
        }
        return view;
    }

    public static void press(Object view, String button) throws Exception {
        click((View) field(view, button));
    }

    /** Types the account and password into the login screen and presses its confirm button. */
    public static void submit(String user, String pwd) throws Exception {
        submit(loginView(), user, pwd);
    }

    public static void submit(Object view, String user, String pwd) throws Exception {
        ((InputBar) field(view, "userInput")).edtInput.setText(user);
        ((InputBar) field(view, "passwordInput")).edtInput.setText(pwd);
        press(view, "confirmButton");
    }
}
