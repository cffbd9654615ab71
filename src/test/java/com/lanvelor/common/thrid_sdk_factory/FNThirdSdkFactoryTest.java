/*
 * Drives store pay through the FNThirdSdkFactory singleton for the AMAZON and SAMSUNG types. Each
 * test turns on a store's static FNToolConfig.supportPay flag as it needs, and tearDown turns it
 * off again. The record callback logs each answer as "code productId" in results, so one assertion
 * checks both the order and the content of the answers.
 */
package com.lanvelor.common.thrid_sdk_factory;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Store pay through the factory and the store plugin stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FNThirdSdkFactoryTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Logs "null" for the product when the answer carries no params.
     */
    private final FNThirdSdkCallback record = new FNThirdSdkCallback() {
        @Override
        public void onCallback(int code, String msg, FNThirdSdkParams params) {
            results.add(code + " " + (params == null ? null : params.get("productId")));
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These flags are static and outlive a test, so they are turned off again here.
        com.lanvelor.fnsdk.tool.amazon.FNToolConfig.supportPay = false;
        com.lanvelor.fnsdk.tool.samsung.FNToolConfig.supportPay = false;
    }

    private static FNThirdSdkProduct product(String id) {
        FNThirdSdkProduct p = new FNThirdSdkProduct();
        p.productId = id;
        p.uid = "u1";
        p.callbackInfo = "cb";
        return p;
    }

    @Test
    public void storePayEndsUnpaid() {
        FNThirdSdkFactory factory = FNThirdSdkFactory.getInstance();
        // With supportPay off, pay is answered at once with code 1 and no params.
        factory.pay(activity, FNThirdSdkType.AMAZON, product("gem"), new FNThirdSdkParams(), record);
        assertEquals("[1 null]", results.toString());

        com.lanvelor.fnsdk.tool.amazon.FNToolConfig.supportPay = true;
        // With supportPay on, the answer goes to the pay listener set here. That is why record
        // still sees "1 null" even though pay gets a null callback.
        factory.setPayListener(activity, FNThirdSdkType.AMAZON, new FNThirdSdkParams(), record);
        factory.pay(activity, FNThirdSdkType.AMAZON, product("gem"), new FNThirdSdkParams(), null);
        assertEquals("[1 null, 1 null]", results.toString());
    }

    @Test
    public void aPurchaseSetByTheTestIsDeliveredAndConsumedOnce() {
        com.lanvelor.fnsdk.tool.samsung.FNToolConfig.supportPay = true;
        FNThirdSdkFactory factory = FNThirdSdkFactory.getInstance();
        factory.setPayListener(activity, FNThirdSdkType.SAMSUNG, new FNThirdSdkParams(), record);
        SsjjFNParams purchase = new SsjjFNParams();
        purchase.put("purchase_id", "p-1");
        // The purchase with purchase_id p-1 is seeded into the plugin, so the pay below is
        // delivered as "0 gem".
        com.lanvelor.fnsdk.tool.samsung.FNToolConfig.PLUGIN.setPurchase(purchase);
        factory.pay(activity, FNThirdSdkType.SAMSUNG, product("gem"), new FNThirdSdkParams(), null);

        // parse returns the params object itself, which allows the chained call.
        FNThirdSdkParams consume = new FNThirdSdkParams().parse("{\"productId\":\"gem\",\"original_data\":\"p-1\"}");
        assertEquals("gem", consume.get("productId"));
        factory.invoke(activity, "HwSMConsumePurchase", FNThirdSdkType.SAMSUNG, consume, record);
        // The first consume of p-1 is answered with 0 and no productId, and the second with 1,
        // since the purchase is consumed only once.
        factory.invoke(activity, "HwSMConsumePurchase", FNThirdSdkType.SAMSUNG, consume, record);
        assertEquals("[0 gem, 0 null, 1 null]", results.toString());
    }

    @Test
    public void aFunctionTheStorePluginLacksIsAnsweredAsFailure() {
        // The Samsung plugin does not offer HwSMQueryPurchases, so it is answered with code 1 and
        // no params.
        FNThirdSdkFactory.getInstance().invoke(activity, "HwSMQueryPurchases", FNThirdSdkType.SAMSUNG, new FNThirdSdkParams(), record);
        assertEquals("[1 null]", results.toString());
    }
}
