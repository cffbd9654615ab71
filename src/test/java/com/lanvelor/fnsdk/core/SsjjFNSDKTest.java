/*
 * Checks how FNSDK.invoke and FNSDK.isSupport route a function name through SsjjFNSDK to the main
 * adapter, the special adapter and any added store plugins. setUpAdapters installs the adapters
 * under test. The invoke helper requires exactly one answer per call and returns it as "code msg".
 * TestAdapter logs the calls it runs in a static list, which setUp clears, so the assertions can
 * tell which functions actually reached the adapter.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNAdapterJP;
import com.lanvelor.fnsdk.platform.FNSpecialAdapterJP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Routing, to the game's adapters (FNAdapterJP, FNSpecialAdapterJP) and, for the rules they can't
 * show (a pay answered at once, a command offered but not run, the store plugins), to small ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNSDKTest {
    /** The adapter: pay succeeds, "testCmd" is its invoke command, "brokenCmd" is offered but not run. */
    public static class TestAdapter extends SsjjFNAdapter {
        /**
         * The list is static so that assertions can read it without holding the adapter, and setUp
         * clears it before each test.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * Holds the product from the last pay, so the mapping from FNParam keys to product fields
         * can be checked.
         */
        static SsjjFNProduct lastProduct;

        /**
         * Answers at once, so the call shows up as "1 init succ" in the single answer invoke
         * expects.
         */
        @Override public void init(Activity a, SsjjFNInitListener l) { calls.add("init"); l.onSucceed(); }
        @Override public void login(Activity a) { calls.add("login"); }
        @Override public void logout(Activity a) { calls.add("logout"); }
        @Override public void switchUser(Activity a) { calls.add("switchUser"); }
        @Override public void pay(Activity a, SsjjFNProduct p, SsjjFNPayListener l) { lastProduct = p; l.onSucceed(); }
        @Override public void exit(SsjjFNExitListener l) { l.onCompleted(); }
        @Override public void showPlatformExitDialog(SsjjFNExitDialogListener l) { l.onExit(); }
        @Override public void showGameCenter(Activity a) { }
        @Override public void setUserListener(SsjjFNUserListener l) { }
        /**
         * Both commands are offered, but invoke runs only testCmd. brokenCmd returns false and is
         * therefore answered as not supported.
         */
        @Override public boolean isSurportFunc(String f) { return isIn(f, "testCmd", "brokenCmd"); }
        @Override public boolean invoke(Activity a, String cmd, SsjjFNParams p, SsjjFNListener l) {
            if (!"testCmd".equals(cmd)) return false;
            calls.add(cmd);
            // Answers with code 1 and the command name as the message, giving "1 testCmd".
            l.onCallback(1, cmd, p);
            return true;
        }
        @Override public void logCreateRole(String roleId, String roleName, String serverId, String extra) { }
        @Override public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String extra) { }
        @Override public void logLoginFinish(String fnId) { }
        @Override public void logRoleLevel(String roleLevel, String serverId) { }
        @Override public void logSelectServer(String info, String extra, String serverId) { }
    }

    /** A special adapter that echoes hw_api_echo (MainActivityTest's message shapes). */
    public static class TestSpecial extends SsjjFNSpecialAdapter {
        public static SsjjFNParams lastParams;

        @Override public boolean isSurportApi(String api) { return "hw_api_echo".equals(api); }
        @Override public void invoke(Activity a, String func, SsjjFNParams p, SsjjFNListener l) {
            lastParams = p;
            l.onCallback(1, "special", p);
        }
    }

    /** A store plugin: answers Hw* and also offers hw_api_getSdkConfig, which the game's adapter has first. */
    static class TestPlugin extends SsjjFNSpecialAdapter {
        /**
         * hw_api_getSdkConfig is offered here as well, but the test expects the game's special
         * adapter to answer it. Only HwTestPay comes back as "plugin".
         */
        @Override public boolean isSurportApi(String api) { return "HwTestPay".equals(api) || "hw_api_getSdkConfig".equals(api); }
        @Override public void invoke(Activity a, String func, SsjjFNParams p, SsjjFNListener l) {
            l.onCallback(1, "plugin", p);
        }
    }

    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestAdapter.calls.clear();
    }

    private void setUpAdapters(SsjjFNAdapter adapter, SsjjFNSpecialAdapter special) {
        SsjjFNSDK.getInstance().setUp(activity, adapter, special, null);
    }

    private String invoke(String func, FNParam param) {
        answers.clear();
        FNSDK.invoke(func, param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam p) {
                answers.add(code + " " + msg);
            }
        });
        // Fails on a function that answers nothing or answers twice. The test for
        // onRequestPermissionsResult therefore calls FNSDK.invoke directly.
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void eachFunctionReachesItsAdapter() {
        setUpAdapters(new TestAdapter(), new FNSpecialAdapterJP());
        SsjjFNSDK.getInstance().addSpecialAdapter(new TestPlugin());

        assertEquals("1 init succ", invoke("init", new FNParam()));
        FNParam pay = new FNParam();
        pay.put("productId", "gem_60");
        pay.put("price", "0.99");
        pay.put("productType", "inapp");
        // productId and price land in the product's fields, while productType is kept as an extra,
        // read through get.
        assertEquals("1 pay succ", invoke("pay", pay));
        assertEquals("gem_60", TestAdapter.lastProduct.productId);
        assertEquals("0.99", TestAdapter.lastProduct.price);
        assertEquals("inapp", TestAdapter.lastProduct.get("productType"));

        assertEquals("1 testCmd", invoke("testCmd", new FNParam()));
        // In this environment FNSpecialAdapterJP answers with code 1 and a message that no config
        // key was found.
        assertEquals("1 get sdk config failed: no valid config key found", invoke("hw_api_getSdkConfig", new FNParam()));
        assertEquals("1 plugin", invoke("HwTestPay", new FNParam()));
        // Only init and testCmd log here: pay records lastProduct instead, and the other calls did
        // not go to TestAdapter.
        assertEquals("[init, testCmd]", TestAdapter.calls.toString());
        // reportException counts as supported although no adapter offers it; the last test shows
        // the core answers it on its own.
        for (String f : new String[]{"init", "pay", "testCmd", "hw_api_getSdkConfig", "HwTestPay", "reportException"}) {
            assertTrue(f, FNSDK.isSupport(f));
        }
    }

    @Test
    public void whatNoRouteTakesIsNotSupported() {
        setUpAdapters(new TestAdapter(), new TestSpecial());
        assertEquals("-1 not support: noSuchFunc", invoke("noSuchFunc", new FNParam()));
        assertFalse(FNSDK.isSupport("noSuchFunc"));
        // an optional function the adapter does not offer, and a command it offers but can't run
        assertEquals("-1 not support: switchUser", invoke("switchUser", new FNParam()));
        // TestAdapter overrides switchUser, but its isSurportFunc does not list it, so it is
        // neither supported nor run.
        assertFalse(FNSDK.isSupport("switchUser"));
        assertEquals("-1 not support: brokenCmd", invoke("brokenCmd", new FNParam()));
        // The empty log shows that neither switchUser nor brokenCmd ran.
        assertTrue(TestAdapter.calls.isEmpty());

        // no adapters: only the core's own function is there
        setUpAdapters(null, null);
        assertEquals("-1 not support: init", invoke("init", new FNParam()));
        assertFalse(FNSDK.isSupport("login"));
        // Even with no adapters, reportException is answered as "1 reported".
        assertEquals("1 reported", invoke("reportException", new FNParam()));
    }

    @Test
    public void theGamesAdaptersOfferTheirOwnFunctions() {
        setUpAdapters(new FNAdapterJP(), new FNSpecialAdapterJP());
        // hw_api_storePraise is offered on the game's channel "11" only
        for (String f : new String[]{"switchUser", "onRequestPermissionsResult", "hw_api_storePraise"}) {
            assertTrue(f, FNSDK.isSupport(f));
        }
        // testCmd exists only in TestAdapter, so the game's adapters do not offer it.
        assertFalse(FNSDK.isSupport("testCmd"));
        // the permission result is the adapter's own command, which answers nothing
        FNParam p = new FNParam();
        p.put("requestCode", "7");
        answers.clear();
        FNSDK.invoke("onRequestPermissionsResult", p, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                answers.add(code + " " + msg);
            }
        });
        // No answer at all, which the invoke helper would reject.
        assertTrue(answers.toString(), answers.isEmpty());
    }

    @Test
    public void anEmptyVkGroupIdIsAnsweredAsFailure() {
        setUpAdapters(new FNAdapterJP(), new FNSpecialAdapterJP());
        FNParam p = new FNParam();
        p.put("hw_param_vk_group_id", "");
        // An empty group id gets code 0 and a message that ends with the empty id.
        assertEquals("0 Invail groupId: ", invoke("hw_api_joinVKGroup", p));
    }
}
