/*
 * Checks that ThirdSdkControlCenter settings reach the tracking libraries, read back through their
 * recorded consent and logged maps. The consent test flips setConsentMode2 and calls
 * AppsFlyerEntry.initEvent after each flip, then expects Firebase's AD_USER_DATA status and
 * AppsFlyer's consent flags to follow the flag. The event test initializes with a config that
 * closes Facebook and starts all three entries. It then logs one event through each and expects
 * AppsFlyer to keep the name and values, Firebase to get a renamed event with typed values, and
 * Facebook to record nothing.
 */
package com.welvaren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdEventTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void consentReachesFirebaseAndAppsFlyer() {
        // Not in pure mode, and with neither a remote nor a local config string.
        ThirdSdkControlCenter.initialize(ctx, false, null, null);
        GoogleEntry.getInstance().initEvent(ctx);

        // The consent flag is set before initEvent, and initEvent is called again after every
        // change, before the checks.
        ThirdSdkControlCenter.setConsentMode2(false);
        AppsFlyerEntry.getInstance().initEvent(ctx, null);
        assertEquals(ConsentStatus.DENIED, FirebaseAnalytics.getInstance(ctx).consent.get(ConsentType.AD_USER_DATA));
        assertFalse(AppsFlyerLib.getInstance().consent.hasConsentForDataUsage);

        ThirdSdkControlCenter.setConsentMode2(true);
        AppsFlyerEntry.getInstance().initEvent(ctx, null);
        assertEquals(ConsentStatus.GRANTED, FirebaseAnalytics.getInstance(ctx).consent.get(ConsentType.AD_USER_DATA));
        assertTrue(AppsFlyerLib.getInstance().consent.hasConsentForAdsPersonalization);
    }

    @Test
    public void loggedEventReachesEachEnabledTracker() {
        // The local config, built with ThirdSdkControlCenterTest.config, closes Facebook while the
        // other entries keep their defaults.
        ThirdSdkControlCenter.initialize(ctx, false, null,
                ThirdSdkControlCenterTest.config("{\"type\":\"facebook\",\"isOpen\":false}"));
        AppsFlyerEntry.getInstance().initEvent(ctx, null);
        GoogleEntry.getInstance().initEvent(ctx);
        FacebookEntry.getInstance().initEvent(ctx);

        ParamBag bag = new ParamBag();
        bag.putString("level", "12");
        // A Double is put in the bag; AppsFlyer must return it as 3.5d and Firebase must return it
        // through getDouble, so the number's type has to survive each conversion.
        bag.putObject("score", 3.5d);
        AppsFlyerEntry.getInstance().logEvent(ctx, "reach_level", bag);
        GoogleEntry.getInstance().logEvent(ctx, "reach_level", bag);
        FacebookEntry.getInstance().logEvent(ctx, "reach_level", bag);

        assertEquals("12", AppsFlyerLib.getInstance().logged.get("reach_level").get("level"));
        assertEquals(3.5d, AppsFlyerLib.getInstance().logged.get("reach_level").get("score"));
        // Firebase names drop separators
        assertEquals("12", FirebaseAnalytics.getInstance(ctx).logged.get("reachlevel").getString("level"));
        // A delta of 0 demands exact equality, which holds because 3.5 is exact in binary floating
        // point.
        assertEquals(3.5d, FirebaseAnalytics.getInstance(ctx).logged.get("reachlevel").getDouble("score"), 0);
        // Facebook's initEvent and logEvent are both called, yet the config closed it, so no event
        // may be recorded under the name.
        assertFalse(AppEventsLogger.logged.containsKey("reach_level"));
    }
}
