package com.welvaren.third.google.core.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.veltevio.game.GameHarness;
import com.welvaren.third.google.core.pay.GooglePayManager;
import com.welvaren.third.google.core.pay.core.db.OrderDatabase;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The local order record: a Google pay that ends unpaid keeps it with its callback info encrypted, and an order takes its fields only while it is intact. */
@RunWith(RobolectricTestRunner.class)
public class LocalOrderRecordTest {
    @Test
    public void keptRecordFillsTheOrderOnlyWhileIntact() throws Exception {
        // started as the game does, so that the pay's requests carry the SDK's client id
        Activity activity = GameHarness.start().activity;
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        GooglePayManager.getInstance().init(activity, "YOUR_GOOGLE_PUBLIC_KEY");
        final List<String> states = new ArrayList<>();
        GooglePayManager.getInstance().pay(activity, new OrderRecord("gem_rec", "s1", "u1", "r1", "10", "tok", "did", "cb_secret"),
                (code, msg, bag) -> states.add(bag.getString("code")));
        // the store stand-in answers unpaid: the pay ends cancelled, and the record waits for a purchase that never came
        GameHarness.until(() -> states.contains(PayState.STATE_ORDER_CLIENT_CANCEL.getCode()));
        assertEquals(PayState.STATE_ORDER_CLIENT_CANCEL.getCode(), states.get(states.size() - 1));

        OrderRecord kept = OrderDatabase.getInstance(activity).getOrder("gem_rec");
        assertEquals("u1", kept.getUid());
        assertNotEquals("cb_secret", kept.getCallbackInfo());
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_rec\",\"purchaseState\":0}", "sig");
        HttpRequest order = new HttpRequest.Builder().url("http://127.0.0.1/").build();
        assertEquals(0, GooglePayParamsParser.parseParams(activity, purchase, "gem_rec", order, "u2", "s2", "tok2"));
        assertEquals("cb_secret", order.getParams().getParam("callback_info"));
        assertEquals("r1", order.getParams().getParam("role_id"));

        OrderDatabase.getInstance(activity).save(new OrderRecord("gem_rec", "s1", "u9", "r1", "10", "tok", "did",
                kept.getCallbackInfo(), kept.getTimestamp(), kept.getKeyChecker(), kept.getSignature()));
        HttpRequest tampered = new HttpRequest.Builder().url("http://127.0.0.1/").build();
        GooglePayParamsParser.parseParams(activity, purchase, "gem_rec", tampered, "u2", "s2", "tok2");
        assertEquals("", tampered.getParams().getParam("callback_info"));
        assertEquals("", tampered.getParams().getParam("role_id"));
    }
}
