package com.veltevio.game;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.AssistantApi;
import backend.BackendServer;

import com.sun.net.httpserver.HttpHandler;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.config.PayServerConfig;
import com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig;
import com.welvaren.sdk.SdkActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' one start: the backend stand-in and the setting pointing at it, the game (MainActivity) and the SDK's
 * init from the game's message, game messages and their answers, the real guest login, bounded waits on real
 * conditions, and the SDK's screens and dialogs. Through App (robolectric.properties) every static of the app and
 * its stand-ins is put back before each test as a new process has it, and each test's background work ends with it.
 */
public final class GameHarness {
    private static final String PREFIX = "g_nativeCaller.callback('";
    /** Each static field of the app and its stand-ins, and the fields of what they hold: {field, owner, value, contents}. */
    private static List<Object[]> sSaved;
    private static final Set<String> OWN = new HashSet<>();
    private static BackendServer sBackend;
    /** The paths the backend stand-in has answered in this test. */
    public static final List<String> SERVED = new CopyOnWriteArrayList<>();
    public final BackendServer backend;
    public final MainActivity activity;
    public final List<JSONObject> answers = new CopyOnWriteArrayList<>();

    /** Robolectric's application in the tests: a new process's statics before each test, its work ended and its backend stopped after. */
    public static class App extends Application implements TestLifecycleApplication {
        @Override
        public void beforeTest(Method method) {
            if (!method.getDeclaringClass().getName().startsWith("host.")) reset(false);
        }

        @Override
        public void prepareTest(Object test) {
        }

        @Override
        public void afterTest(Method method) {
            try {
                quiet();
            } catch (Throwable e) {
                // a test that failed may leave work running; the next test's reset drops what it left
            }
            if (sBackend != null) {
                sBackend.stop();
                sBackend = null;
                try {
                    AssistantApi.chat().stop();
                } catch (Exception e) {
                    // closed already
                }
            }
            System.clearProperty(WelvarenPlatNetConfig.BACKEND_URL_PROPERTY);
        }
    }

    /** The game started against the backend stand-in, the user having agreed to the protocol on an earlier start; init not sent yet. */
    public GameHarness() throws Exception {
        // the device has been on a while (the SDK's click guards count from its start)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        backend = backend();
        Cocos2dxJavascriptJavaBridge.setListener(js -> answers.add(parse(js)));
        RuntimeEnvironment.getApplication().getSharedPreferences("ssjj_protocol", 0).edit().putBoolean("has_show", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The game, its init answered and the SDK's background start done. */
    public static GameHarness start() throws Exception {
        GameHarness game = new GameHarness();
        game.init();
        return game;
    }

    /** The test's backend stand-in (started once a test, its answers counted in SERVED), with the setting pointing the SDK at it. */
    public static BackendServer backend() throws Exception {
        if (sBackend == null) {
            sBackend = BackendServer.start();
            SERVED.clear();
            Map<String, HttpHandler> routes = field(sBackend, "routes");
            routes.replaceAll((path, h) -> ex -> {
                h.handle(ex);
                SERVED.add(path);
            });
        }
        System.setProperty(WelvarenPlatNetConfig.BACKEND_URL_PROPERTY, sBackend.baseUrl());
        return sBackend;
    }

    /** Waits until the backend has answered path more often than before, the pay config is in, and the SDK's threads are done. */
    private static void served(String path, int before) throws Exception {
        until(() -> Collections.frequency(SERVED, path) > before && !PayServerConfig.getInstance().isLoading() && threadsDone());
        idle();
    }

    /**
     * The game's init message; its answer, once the SDK's background start (game and pay config) is done. The
     * notification permission screen that the start opens (Android 13 on) is left unanswered.
     */
    public JSONObject init() throws Exception {
        int before = Collections.frequency(SERVED, "/api/game/config");
        JSONObject answer = call("init", "{}");
        served("/api/game/config", before);
        shadowOf(activity).clearNextStartedActivities();
        return answer;
    }

    /** The game's next start on the same device: a new process (the backend keeps its accounts), the stored data kept. */
    public GameHarness restart() throws Exception {
        activity.finish();
        quiet();
        reset(true);
        return start();
    }

    /**
     * The real guest login from the game's message; the params of its answer, once the SDK's after-login work is
     * done. The real-name page that the login opens for a user without a real name is left unanswered.
     */
    public JSONObject login() throws Exception {
        int before = Collections.frequency(SERVED, "/psgw/pay/config");
        JSONObject answer = call("login", "{}");
        if (answer.getInt("code") != 1) fail(answer.toString());
        served("/psgw/pay/config", before);
        shadowOf(activity).clearNextStartedActivities();
        return answer.getJSONObject("params");
    }

    public void send(String func, String params) {
        NativeCaller.call("{\"func\":\"" + func + "\",\"params\":" + params + "}");
    }

    /** Sends a game message and waits for its answer. */
    public JSONObject call(String func, String params) throws Exception {
        send(func, params);
        return answer(func);
    }

    /** The next answer of that function, taken out of the list. */
    public JSONObject answer(final String func) throws Exception {
        final JSONObject[] got = new JSONObject[1];
        until(() -> {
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

    private static JSONObject parse(String js) {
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

    /** Runs the main looper (its clock moving on) until the condition holds; real threads answer HTTP. Fails after 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no other thread runs the app's code (the assistant's chat connection and the chat server aside, which stay open). */
    public static void quiet() throws Exception {
        until(GameHarness::threadsDone);
        idle();
    }

    private static boolean threadsDone() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread() && busy(t.getValue())) return false;
        }
        return true;
    }

    private static boolean busy(StackTraceElement[] stack) {
        for (StackTraceElement e : stack) {
            String c = e.getClassName();
            if (c.startsWith("chat.") || c.contains("ocs.SocketClient")) return false;
        }
        for (StackTraceElement e : stack) {
            if (OWN.contains(e.getClassName())) return true;
        }
        return false;
    }

    /** The SDK screen started next (SdkActivity hosting a proxy), built and shown. */
    public Activity sdkActivity() throws Exception {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SdkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Answers the screen the SDK started for a result: an activity of this app runs and gives its result; another
     * app's screen (e.g. Google's sign-in) answers with the intent it was given.
     */
    public void answerStartedScreen() throws Exception {
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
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

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The views of that type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The views of that type in the latest dialog. */
    public static <T extends View> List<T> views(Class<T> type) {
        return views(dialog().getWindow().getDecorView(), type);
    }

    /** The last (topmost) view of that type under root showing that text (any, if null), or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        T last = null;
        for (T v : views(root, type)) {
            if (text == null || text.contentEquals(((TextView) v).getText())) last = v;
        }
        return last;
    }

    /** The view of the latest dialog showing that text (a language key, shown translated), once it shows. */
    public static View awaitText(String key) throws Exception {
        final String text = BaseLanguageUtils.getValue(key);
        until(() -> dialog() != null && find(dialog().getWindow().getDecorView(), TextView.class, text) != null);
        return find(dialog().getWindow().getDecorView(), TextView.class, text);
    }

    /** Clicks the view showing that text (a language key) once the latest dialog shows it. */
    public static void clickText(String key) throws Exception {
        View v = awaitText(key);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /** Whether a text in the latest dialog holds that part. */
    public static boolean shows(String part) {
        for (TextView t : views(TextView.class)) {
            if (t.getText().toString().contains(part)) return true;
        }
        return false;
    }

    /** A user's click, a little over the SDK's click guard after the last. */
    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
        idle();
    }

    /** The web page of the latest dialog, once one shows. */
    public static WebView webView() throws Exception {
        until(() -> dialog() != null && find(dialog().getWindow().getDecorView(), WebView.class, null) != null);
        return find(dialog().getWindow().getDecorView(), WebView.class, null);
    }

    /** A field of the object or its superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** Puts every static field of the app's classes and stand-ins back as it stood when they were first all loaded, with the fields and contents of what it holds; keepServers leaves the backend's data. */
    static void reset(boolean keepServers) {
        try {
            if (sSaved != null) {
                for (Object[] s : sSaved) {
                    if (!keepServers || !server((Field) s[0])) restore((Field) s[0], s[1], s[2], s[3]);
                }
                return;
            }
            sSaved = new ArrayList<>();
            URL url = GameHarness.class.getClassLoader().getResource("com/veltevio/game/MainActivity.class");
            Path root = Paths.get(url.toURI()).getParent().getParent().getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Object p : files.filter(f -> f.toString().endsWith(".class")).toArray()) {
                    String name = root.relativize((Path) p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    OWN.add(name);
                    if (name.startsWith("host.")) continue;
                    try {
                        classes.add(Class.forName(name, true, GameHarness.class.getClassLoader()));
                    } catch (Throwable e) {
                        // a class whose start fails in the test's world keeps no state
                    }
                }
            }
            Map<Object, Boolean> seen = new IdentityHashMap<>();
            for (Class<?> c : classes) {
                for (Field f : fields(c)) {
                    if (Modifier.isStatic(f.getModifiers())) save(f, null, seen);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean server(Field f) {
        String n = f.getDeclaringClass().getName();
        return n.startsWith("backend.") || n.startsWith("chat.");
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        try {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isSynthetic() && !(Modifier.isFinal(f.getModifiers()) && (f.getType().isPrimitive() || f.getType() == String.class))) list.add(f);
            }
        } catch (Throwable e) {
            // fields of types the test's world lacks
        }
        return list;
    }

    private static void save(Field f, Object owner, Map<Object, Boolean> seen) {
        Object v;
        try {
            f.setAccessible(true);
            v = f.get(owner);
        } catch (Throwable e) {
            return;
        }
        Object contents = null;
        if (v instanceof Map) contents = new LinkedHashMap<>((Map<?, ?>) v);
        else if (v instanceof Collection) contents = new ArrayList<>((Collection<?>) v);
        else if (v instanceof AtomicReference) contents = ((AtomicReference<?>) v).get();
        else if (v instanceof AtomicBoolean) contents = ((AtomicBoolean) v).get();
        else if (v instanceof AtomicInteger) contents = ((AtomicInteger) v).get();
        else if (v instanceof AtomicLong) contents = ((AtomicLong) v).get();
        boolean settable = owner != null || !Modifier.isFinal(f.getModifiers());
        if (settable || contents != null) sSaved.add(new Object[]{f, owner, v, contents});
        walk(v, seen);
        if (contents instanceof Map) for (Object e : ((Map<?, ?>) contents).values()) walk(e, seen);
        if (contents instanceof Collection) for (Object e : (Collection<?>) contents) walk(e, seen);
    }

    /** The fields of an object of the app's own classes. */
    private static void walk(Object v, Map<Object, Boolean> seen) {
        if (v == null || !OWN.contains(v.getClass().getName()) || seen.put(v, Boolean.TRUE) != null) return;
        for (Class<?> k = v.getClass(); k != null && OWN.contains(k.getName()); k = k.getSuperclass()) {
            for (Field f : fields(k)) {
                if (!Modifier.isStatic(f.getModifiers())) save(f, v, seen);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(Field f, Object owner, Object value, Object contents) {
        try {
            if (owner != null || !Modifier.isFinal(f.getModifiers())) f.set(owner, value);
            if (value instanceof Map) {
                ((Map) value).clear();
                ((Map) value).putAll((Map) contents);
            } else if (value instanceof Collection) {
                ((Collection) value).clear();
                ((Collection) value).addAll((Collection) contents);
            } else if (value instanceof AtomicReference) {
                ((AtomicReference) value).set(contents);
            } else if (value instanceof AtomicBoolean) {
                ((AtomicBoolean) value).set((Boolean) contents);
            } else if (value instanceof AtomicInteger) {
                ((AtomicInteger) value).set((Integer) contents);
            } else if (value instanceof AtomicLong) {
                ((AtomicLong) value).set((Long) contents);
            }
        } catch (Throwable e) {
            // an unmodifiable collection or a field the world keeps
        }
    }
}
