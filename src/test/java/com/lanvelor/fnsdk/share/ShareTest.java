/*
 * Robolectric tests for the Twitter and LINE FNShareImpl classes and for ImageUtils.compressImage.
 * A share passes its outcome to the listener, which logs "ok desc" or "fail msg" in events. The
 * Twitter tests follow the share through its result: the composer is started for a result and
 * finished through TwitterShare.onActivityResult. Another test checks that a forced login is built
 * on the activity that shares. The LINE test makes Robolectric refuse intents with no matching
 * activity.
 */
package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Twitter and LINE shares through their FNShareImpl: their failures. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final FNShareListener listener = new FNShareListener() {
        @Override public void onSucceed(FNShareItem item) { events.add("ok " + item.desc); }
        @Override public void onFail(FNShareItem item, String msg) { events.add("fail " + msg); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static FNShareItem item(String type, String desc) {
        FNShareItem item = new FNShareItem();
        item.shareType = type;
        item.desc = desc;
        return item;
    }

    /** What the shares from the game (extension ShareTest) don't reach: the composed tweet, a failed post. */
    @Test
    public void failedTweetReachesTheListenerAsFailure() {
        com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter = new com.lanvelor.fnsdk.share.twitter.FNShareImpl();
        twitter.init(activity);
        FNShareItem item = item("text", "hi");
        item.link = "http://example.test/x";
        twitter.share(activity, "twitter_moments", item, listener);
        // The share starts the composer for a result, with request code 5000.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5000, started.requestCode);
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) composer.findViewById(android.R.id.content)).getChildAt(0);
        // The composed text is desc, a newline, then the link.
        assertEquals("hi\nhttp://example.test/x", ((android.widget.EditText) root.getChildAt(0)).getText().toString());
        // Reports a failed post with the same request code and the composer's result code.
        TwitterShare.onActivityResult(5000, ComposerActivity.RESULT_CODE, new Intent()
                .putExtra(ComposerActivity.EXTRA_IMAGE_RESULT, -1).putExtra(ComposerActivity.EXTRA_IMAGE_RESULT_MSG, "Post Tweet failed"));
        // The listener gets a fixed failure message, not the "Post Tweet failed" text put in the
        // intent.
        assertEquals("[fail 分享失敗： share failed]", events.toString());
    }

    @Test
    public void twitterLoginRunsOnTheActivityThatShares() throws Exception {
        com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter = new com.lanvelor.fnsdk.share.twitter.FNShareImpl();
        twitter.init(activity);
        twitter.share(activity, "twitter_moments", item("text", "hi"), listener);
        // Clearing the session makes the next share go through login, which builds mTwButton.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        twitter.share(next, "twitter_moments", item("text", "hi"), listener);
        // mTwButton is a private static field, so it is read by reflection with a null target.
        Field button = TwitterShare.class.getDeclaredField("mTwButton");
        button.setAccessible(true);
        // The login button belongs to the second activity, not to the one given to init.
        assertSame(next, ((View) button.get(null)).getContext());
    }

    @Test
    public void lineShareWithoutTheLineAppIsAFailure() {
        // With checkActivities on, Robolectric refuses intents that no activity handles, so the
        // LINE app is not found.
        shadowOf(activity.getApplication()).checkActivities(true);
        com.lanvelor.fnsdk.share.line.FNShareImpl line = new com.lanvelor.fnsdk.share.line.FNShareImpl();
        line.init(activity);
        line.share(activity, "line_moments", item("text", "come play"), listener);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("fail LINE is not available"));
    }

    @Test
    public void imageStillTooBigAtQualityZeroIsCompressedAsFarAsItGoes() {
        Bitmap big = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        // Each pixel is fully opaque with random color bits from seed 7. Noise like this barely
        // compresses, and the seed keeps it the same on every run.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) big.setPixel(x, y, 0xFF000000 | random.nextInt());
        // Even at 0 the image cannot be made small enough, and the result still has the original
        // width of 200.
        assertEquals(200, ImageUtils.compressImage(big, 0).getWidth());
    }
}
