package com.welvaren.third.google.core.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.db.OrderDatabase;
import com.welvaren.third.google.core.pay.core.model.OrderRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {
    @Test
    public void purchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        GooglePayManager pay = GooglePayManager.getInstance();
        pay.init(activity, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        final List<String> states = new ArrayList<String>();
        pay.pay(activity, new OrderRecord("gem_60", "s1", "u1", "r1", "10", "tok", "did", "cb"),
                (code, msg, bag) -> states.add(bag.getString("code")));
        ShadowLooper.idleMainLooper();

        assertEquals(PayState.STATE_ORDER_CLIENT_CANCEL.getCode(), states.get(states.size() - 1));
        // the local record waits for a purchase that never came
        assertEquals("u1", OrderDatabase.getInstance(activity).getOrder("gem_60").getUid());
    }
}
