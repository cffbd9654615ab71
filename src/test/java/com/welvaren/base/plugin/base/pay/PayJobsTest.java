package com.welvaren.base.plugin.base.pay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lanvelor.fnsdk.tool.haiwai_huawei.FNToolConfig;
import com.welvaren.sdk.SdkActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay jobs from the game's message on (J18-J21): Google pay and replenish, third-party web pay, store pay, currency code. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    static final String THIRD_PAY_CONFIG = "{\"official_pay\":\"yes\",\"third_pay\":\"yes\",\"third_pay_level\":20,\"areas\":[{\"type\":\"KR\","
            + "\"name\":\"Korea\",\"code\":\"KR\",\"currency_code\":\"KRW\",\"country_code\":\"KR\",\"channels\":[{\"name\":\"Adyen\","
            + "\"channel\":\"adyen\",\"extra_info\":\"card\",\"original_price\":\"0.99\"}]}]}";
    private PayTestEnv env;

    @After
    public void tearDown() throws Exception {
        if (env != null) env.stop();
    }

    @Test
    public void googlePayEndsUnpaidAndTheGameHearsTheFailure() throws Exception {
        env = new PayTestEnv();
        env.login("u1");
        env.pay("gem_unpaid", "10");

        JSONObject answer = env.answer("pay");
        assertEquals(0, answer.getInt("code"));
        assertEquals("充值失敗", answer.getString("msg"));
        assertEquals(1, PayTestEnv.calls("/psgw/pay/google/prepay"));
        assertEquals(0, PayTestEnv.calls("/psgw/pay/google/order"));
    }

    @Test
    public void purchaseFailingItsSignatureCheckIsNeitherSentNorConsumed() throws Exception {
        env = new PayTestEnv();
        env.login("u1");
        BillingClient.setTestPurchase("GPA.0001", "c2lnbmF0dXJl");
        env.pay("gem_forged", "10");

        assertEquals(0, env.answer("pay").getInt("code"));
        assertEquals(0, PayTestEnv.calls("/psgw/pay/google/order"));
        assertTrue(ownedProducts().contains("gem_forged"));
    }

    @Test
    public void replenishPassAtEnterGameKeepsAnUnverifiedPurchaseUnsent() throws Exception {
        env = new PayTestEnv();
        env.login("u1");
        BillingClient.setTestPurchase("GPA.0002", "c2lnbmF0dXJl");
        env.pay("gem_left", "10");
        env.answer("pay");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ShadowLog.clear();

        env.send("logEnterGame", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"serverId\":\"s1\"}");
        env.answer("logEnterGame");
        PayTestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FNLog2")) {
                    if (item.msg.contains("google_pay_check_order") && item.msg.contains("gem_left")) return true;
                }
                return false;
            }
        });
        assertEquals(0, PayTestEnv.calls("/psgw/pay/google/order"));
        assertTrue(ownedProducts().contains("gem_left"));
    }

    @Test
    public void thirdPartyChooserLeadsToAWebChannelsOrderAndPayPage() throws Exception {
        env = new PayTestEnv();
        PayApi.payConfig = THIRD_PAY_CONFIG;
        env.login("u1");
        env.pay("gem_web", "30");

        PayTestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent intent = shadowOf(env.activity).getNextStartedActivity();
        assertNotNull(intent);
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) screen.getWindow().getDecorView();
        find(root, Button.class, "Adyen").performClick();

        PayTestEnv.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, WebView.class, null) != null;
            }
        });
        assertEquals(1, PayTestEnv.calls("/psgw/pay/currency_exchange"));
        assertEquals(1, PayTestEnv.calls("/psgw/pay/adyen"));
        String page = shadowOf(find(root, WebView.class, null)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(env.backend.baseUrl() + "web/pay/page?order_number="));

        find(root, Button.class, "X").performClick();
        find(root, Button.class, "X").performClick();
        assertEquals(0, env.answer("pay").getInt("code"));
    }

    @Test
    public void storePayThroughItsPluginEndsUnpaid() throws Exception {
        FNToolConfig.supportPay = true;
        try {
            env = new PayTestEnv();
            env.login("u1");
            env.pay("gem_store", "10");

            JSONObject answer = env.answer("pay");
            assertEquals(0, answer.getInt("code"));
            assertEquals(0, PayTestEnv.calls("/psgw/pay/google/prepay"));
            assertEquals(0, PayTestEnv.calls("/psgw/pay/huawei/order"));
        } finally {
            FNToolConfig.supportPay = false;
        }
    }

    @Test
    public void currencyCodeOfTwoProductIdsComesFromTheStore() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            env = new PayTestEnv();
            env.send("hw_api_getPurchaseProductCurrencyCode", "{\"hw_param_product_id\":\"gem_a|gem_b\"}");
            JSONObject answer = env.answer("hw_api_getPurchaseProductCurrencyCode");
            assertEquals(answer.toString(), "JPY", answer.getJSONObject("params").getString("hw_param_product_currency_code"));
        } finally {
            Locale.setDefault(before);
        }
    }

    private List<String> ownedProducts() {
        final List<String> products = new ArrayList<>();
        final BillingClient client = BillingClient.newBuilder(env.activity).build();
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

    /** The first view of that type (with that text, if given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
