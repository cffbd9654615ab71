/*
 * Drives whole pay flows: GameHarness starts the game activity and a local backend, the test sends
 * the game's JSON messages and reads its answers, and PayApi.CALLS records every backend path
 * served. Each test asserts what the game heard back and how often each pay endpoint was called,
 * and for Google purchases also what the billing client still owns. A test that sends a second pay
 * first advances the clock by two seconds, because PayRulesTest shows that a pay within one second
 * of the last is dropped.
 */
package com.welvaren.base.plugin.base.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig;
import com.veltevio.game.GameHarness;
import com.welvaren.sdk.SdkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay jobs from the game's message on: Google pay and replenish, third-party web pay, store pay, currency code. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Official and third-party pay are both on, and third-party pay is offered from level 20.
     * There is one Korean area with one Adyen channel. The chooser test splices more channels in
     * by replacing the closing "}]}]}" text.
     */
    static final String THIRD_PAY_CONFIG = "{\"official_pay\":\"yes\",\"third_pay\":\"yes\",\"third_pay_level\":20,\"areas\":[{\"type\":\"KR\","
            + "\"name\":\"Korea\",\"code\":\"KR\",\"currency_code\":\"KRW\",\"country_code\":\"KR\",\"channels\":[{\"name\":\"Adyen\","
            + "\"channel\":\"adyen\",\"extra_info\":\"card\",\"original_price\":\"0.99\"}]}]}";
    private GameHarness game;

    /** The game's pay message for a product, bought by role r1 of that level on server s1. */
    static void pay(GameHarness game, String productId, String level) {
        // callbackInfo is "cb_" plus the product id, which tells the pays apart. The level string
        // is what the third-party level gate compares against.
        game.send("pay", "{\"uid\":\"u1\",\"serverId\":\"s1\",\"price\":\"0.99\",\"callbackInfo\":\"cb_" + productId
                + "\",\"level\":\"" + level + "\",\"roleId\":\"r1\",\"productName\":\"Gems\",\"productId\":\"" + productId + "\"}");
    }

    /** How often the backend was asked for that path. */
    static int calls(String path) {
        // Counts while holding the list's own monitor, so the count never runs while another
        // holder of that lock is changing the list.
        synchronized (PayApi.CALLS) {
            return Collections.frequency(PayApi.CALLS, path);
        }
    }

    @Test
    public void googlePayEndsUnpaidAndTheGameHearsTheFailure() throws Exception {
        game = GameHarness.start();
        game.login();
        pay(game, "gem_unpaid", "10");

        // The game gets code 0 with the failure message. Prepay runs once, but no order is sent
        // because nothing was bought.
        JSONObject answer = game.answer("pay");
        assertEquals(0, answer.getInt("code"));
        assertEquals("充值失敗", answer.getString("msg"));
        assertEquals(1, calls("/psgw/pay/google/prepay"));
        assertEquals(0, calls("/psgw/pay/google/order"));
    }

    @Test
    public void purchaseFailingItsSignatureCheckIsNeitherSentNorConsumed() throws Exception {
        game = GameHarness.start();
        game.login();
        // The billing client is made to return a purchase with this order id and signature, which
        // the SDK's check is expected to reject. So no order call is made, and the product stays
        // owned because it was never consumed.
        BillingClient.setTestPurchase("GPA.0001", "c2lnbmF0dXJl");
        pay(game, "gem_forged", "10");

        assertEquals(0, game.answer("pay").getInt("code"));
        assertEquals(0, calls("/psgw/pay/google/order"));
        assertTrue(ownedProducts().contains("gem_forged"));
    }

    @Test
    public void replenishPassAtEnterGameKeepsAnUnverifiedPurchaseUnsent() throws Exception {
        game = GameHarness.start();
        game.login();
        BillingClient.setTestPurchase("GPA.0002", "c2lnbmF0dXJl");
        pay(game, "gem_left", "10");
        game.answer("pay");
        // The clock moves past the pay guard and the log is cleared, so only entries from the
        // enter-game pass can match below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ShadowLog.clear();

        // Entering the game starts the replenish pass. The wait ends on its FNLog2
        // google_pay_check_order entry for gem_left, and the purchase must still be unsent and
        // owned.
        game.send("logEnterGame", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"serverId\":\"s1\"}");
        game.answer("logEnterGame");
        GameHarness.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FNLog2")) {
                    if (item.msg.contains("google_pay_check_order") && item.msg.contains("gem_left")) return true;
                }
                return false;
            }
        });
        assertEquals(0, calls("/psgw/pay/google/order"));
        assertTrue(ownedProducts().contains("gem_left"));
    }

    /** The third-party pay screen, chosen from the pay-way chooser after the game's pay message. */
    private ViewGroup thirdPayScreen(String productId) throws Exception {
        // Level 30 clears the gate of 20, so the pay-way chooser dialog appears. Item 1 leads to
        // the started SdkActivity, which is built from that intent and whose decor view is
        // returned.
        pay(game, productId, "30");
        GameHarness.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertNotNull(intent);
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        return (ViewGroup) screen.getWindow().getDecorView();
    }

    /** The view of that type showing that text under root, once it shows. */
    private static <T extends View> T await(final ViewGroup root, final Class<T> type, final String text) throws Exception {
        // Polls until a match shows, then looks it up again to return it. Callers pass null text
        // to wait for a WebView whatever its text.
        GameHarness.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameHarness.find(root, type, text) != null;
            }
        });
        return GameHarness.find(root, type, text);
    }

    @Test
    public void thirdPartyChooserLeadsToEachChannelsOrderAndPayPageOrAnswer() throws Exception {
        game = GameHarness.start();
        StringBuilder channels = new StringBuilder();
        // Each added channel uses its code as its name, so the button labels are the codes
        // themselves.
        for (String c : new String[]{"xsolla", "welcome", "naver", "plat_coin", "card", "mycard_ingame"}) {
            channels.append(",{\"name\":\"").append(c).append("\",\"channel\":\"").append(c).append("\"}");
        }
        // The splice puts the six channels after Adyen inside the one area's channel array.
        PayApi.payConfig = THIRD_PAY_CONFIG.replace("}]}]}", "}" + channels + "]}]}");
        game.login();
        String base = game.backend.baseUrl();
        ViewGroup root = thirdPayScreen("gem_web");

        // web channels: the order call, then its pay page; WelcomePay's page is the bank's, which notifies the stand-in
        for (String c : new String[]{"Adyen", "xsolla", "welcome", "naver"}) {
            GameHarness.find(root, Button.class, c).performClick();
            String page = shadowOf(await(root, WebView.class, null)).getLastLoadedUrl();
            // The order path is the lowercased label, so "Adyen" gives /psgw/pay/adyen, and each
            // path is called once over the loop.
            assertEquals(1, calls("/psgw/pay/" + c.toLowerCase(Locale.ROOT)));
            if (c.equals("welcome")) {
                Uri bank = Uri.parse(page);
                // The bank page's notify URL points back to the backend's welcome back path.
                // Calling it with the page's P_OID is expected to answer code -1.
                assertEquals(base + "psgw/pay/welcome/back", bank.getQueryParameter("P_NOTI_URL"));
                HttpURLConnection notice = (HttpURLConnection) new URL(bank.getQueryParameter("P_NOTI_URL") + "?P_OID="
                        + bank.getQueryParameter("P_OID")).openConnection();
                assertEquals(-1, new JSONObject(new Scanner(notice.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("code"));
            } else {
                // The other web channels load the backend's own pay page for the order number.
                assertTrue(page, page.startsWith(base + "web/pay/page?order_number="));
            }
            // "X" closes the web page, so the next channel's button is on screen again.
            GameHarness.find(root, Button.class, "X").performClick();
        }

        // platform coin and cards: the order call (MyCard's after its order id) answers unpaid in the pay screen
        for (String c : new String[]{"plat_coin", "card", "mycard_ingame"}) {
            GameHarness.find(root, Button.class, c).performClick();
            // plat_coin opens no form. card and mycard_ingame open a dialog with two text fields,
            // which are filled with fixed values and confirmed.
            if (!c.equals("plat_coin")) {
                AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
                List<EditText> fields = GameHarness.views(form.getWindow().getDecorView(), EditText.class);
                fields.get(0).setText("MC0001");
                fields.get(1).setText("1234");
                form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // Once "unpaid" shows, the third child of its parent is clicked and the looper is
            // idled, so the screen is settled before the next channel.
            TextView answer = await(root, TextView.class, "unpaid");
            ((ViewGroup) answer.getParent()).getChildAt(2).performClick();
            GameHarness.idle();
        }
        // MyCard asks for its order id before ordering, once in all.
        assertEquals(1, calls("/psgw/pay/mycard/order_id"));

        GameHarness.find(root, Button.class, "X").performClick();
        // Closing the pay screen ends the pay, and the game hears code 0.
        assertEquals(0, game.answer("pay").getInt("code"));

        // NaverPay: the page's return goes to the pay-back, whose unpaid answer ends the pay screen and the pay
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The clock was moved 2 s first so this second pay is not dropped by the guard.
        root = thirdPayScreen("gem_naver");
        GameHarness.find(root, Button.class, "naver").performClick();
        WebView web = await(root, WebView.class, null);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Pulls the argument of the page's onPayReturn('...') call and turns &quot; back into
        // quotes, giving the JSON the page would hand to the bridge.
        String payReturn = html.replaceAll("(?s).*onPayReturn\\('(.*?)'\\).*", "$1").replace("&quot;", "\"");
        // Robolectric's WebView runs no page script, so the "welvaren" JavaScript bridge is found
        // and called by reflection, as the page would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("welvaren");
        java.lang.reflect.Method onPayReturn = bridge.getClass().getMethod("onPayReturn", String.class);
        onPayReturn.setAccessible(true);
        onPayReturn.invoke(bridge, payReturn);
        GameHarness.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a dialog showing "unpaid", the pay-back's answer, before the call
                // count and the game's answer are checked.
                return GameHarness.dialog() != null && GameHarness.shows("unpaid");
            }
        });
        assertEquals(1, calls("/psgw/pay/naver/back"));
        assertEquals(0, game.answer("pay").getInt("code"));
    }

    @Test
    public void storePayThroughItsPluginEndsUnpaid() throws Exception {
        // With supportPay set, the pay goes through the store plugin, so neither Google prepay nor
        // the huawei order path is asked.
        FNToolConfig.supportPay = true;
        game = GameHarness.start();
        game.login();
        pay(game, "gem_store", "10");

        JSONObject answer = game.answer("pay");
        assertEquals(0, answer.getInt("code"));
        assertEquals(0, calls("/psgw/pay/google/prepay"));
        assertEquals(0, calls("/psgw/pay/huawei/order"));
    }

    @Test
    public void currencyCodeOfTwoProductIdsComesFromTheStore() throws Exception {
        // The default locale is saved and restored in finally, so JAPAN does not leak into later
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            game = GameHarness.start();
            // Two product ids joined by "|". The expected JPY matches the Japan locale set above.
            game.send("hw_api_getPurchaseProductCurrencyCode", "{\"hw_param_product_id\":\"gem_a|gem_b\"}");
            JSONObject answer = game.answer("hw_api_getPurchaseProductCurrencyCode");
            assertEquals(answer.toString(), "JPY", answer.getJSONObject("params").getString("hw_param_product_currency_code"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Fills the list from the billing client's setup and query callbacks with the products of
     * every in-app purchase it still holds. The list is returned without waiting for those
     * callbacks.
     */
    private List<String> ownedProducts() {
        final List<String> products = new ArrayList<>();
        final BillingClient client = BillingClient.newBuilder(game.activity).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult r, List<Purchase> list) {
                                for (Purchase p : list) products.addAll(p.getProducts());
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return products;
    }
}
