package com.welvaren.third;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkControlCenterTest {
    /** A config string as the SDK gets it, encoded with the project's own encoder. */
    static String config(String items) {
        return Ut.encodeBase64ToString("{\"thirdSdkConfig\":[" + items + "]}");
    }

    @Test
    public void configTurnsEntriesAndFeaturesOnAndOff() {
        Context ctx = RuntimeEnvironment.getApplication();
        String local = config("{\"type\":\"facebook\",\"isOpen\":false},{\"type\":\"google\",\"funcList\":[\"funcLogin\"]}");
        String remote = config("{\"type\":\"facebook\",\"funcList\":[\"funcEvent\"]}");

        ThirdSdkControlCenter.initialize(ctx, false, remote, local);
        // the remote item reopens Facebook with events only; Google keeps only the local funcList
        assertTrue(FacebookEntry.getInstance().isUseEvent());
        assertFalse(FacebookEntry.getInstance().isUseLogin());
        assertTrue(GoogleEntry.getInstance().isUseLogin());
        assertFalse(GoogleEntry.getInstance().isUsePurchase());
        assertTrue(AppsFlyerEntry.getInstance().isUseEvent());

        // pure mode ignores both configs: Google keeps billing only, every other SDK is off
        ThirdSdkControlCenter.initialize(ctx, true, remote, local);
        assertTrue(GoogleEntry.getInstance().isUsePurchase());
        assertFalse(GoogleEntry.getInstance().isUseLogin());
        assertFalse(GoogleEntry.getInstance().isUseEvent());
        assertFalse(FacebookEntry.getInstance().isUseEvent());
        assertFalse(AppsFlyerEntry.getInstance().isUseEvent());
    }
}
