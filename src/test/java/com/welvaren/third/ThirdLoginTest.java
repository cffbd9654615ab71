/*
 * Drives the Google and Facebook sign-ins directly and records each answer in Answer. Answer is a
 * ResultCallback that stores the code and one named string from the returned ParamBag, then
 * releases a latch. Its await blocks for at most five seconds, so answers may arrive on another
 * thread, and a missing answer fails the test with "no answer" instead of hanging it. Before each
 * test, setUp builds a fresh activity and initializes ThirdSdkControlCenter without configs.
 */
package com.welvaren.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private Activity activity;

    /** Records one answer: code, then the bag's value of the key asked for. */
    static class Answer implements ResultCallback {
        /**
         * A count of one lets await return on the first callback; later callbacks overwrite the
         * fields, but counting down again has no effect.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final String key;
        /**
         * -1 means no callback yet; await fails before a caller could read it.
         */
        int code = -1;
        String value;

        Answer(String key) {
            this.key = key;
        }

        @Override
        public void onCallback(int code, String msg, ParamBag params) {
            this.code = code;
            // A null bag gives a null value instead of a NullPointerException.
            value = params == null ? null : params.getString(key);
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // await returns false on timeout, which makes the assertion fail with the message.
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdSdkControlCenter.initialize(activity, false, null, null);
    }

    /** The sign-ins' own rules (their logins from the game are AccountJobsTest's): a cancelled Google sign-in, Facebook's kept token. */
    @Test
    public void cancelledGoogleSignInGivesCode2AndFacebookReusesItsToken() throws Exception {
        GoogleEntry google = GoogleEntry.getInstance();
        google.initLogin(activity);
        Answer cancel = new Answer("googleLoginToken");
        google.setLoginCallback(cancel);
        // A cancelled result with no data is handed straight to onActivityResult, as a sign-in
        // screen returning would do; the answer is expected to carry code 2.
        google.onActivityResult(43999, Activity.RESULT_CANCELED, null, null);
        assertEquals(2, cancel.await().code);

        FacebookEntry fb = FacebookEntry.getInstance();
        Answer first = new Answer("facebookLoginToken");
        fb.login(activity, first);
        // The first Facebook login must succeed with a non-empty token.
        assertEquals(0, first.await().code);
        assertFalse(first.value.isEmpty());
        Answer again = new Answer("facebookLoginToken");
        fb.login(activity, again);
        assertEquals(0, again.await().code);
        // The second login must return the same token string as the first.
        assertEquals(first.value, again.value);
    }
}
