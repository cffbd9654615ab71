package com.lanvelor.fnsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.line.sdk.LineShare;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** LINE and Twitter shares through FNShareImpl, reaching the LINE app and the tweet composer. */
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

    @Test
    public void lineShareSendsTheTextAndReportsOnlyAfterSharing() {
        com.lanvelor.fnsdk.share.line.FNShareImpl line = new com.lanvelor.fnsdk.share.line.FNShareImpl();
        line.init(activity);
        line.share(activity, "line_moments", item("text", "hello"), listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineShare.LINE_PACKAGE, sent.getPackage());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        FNShareItem image = item("image", "pic");
        image.imagePath = "/no/such.png";
        line.share(activity, "line_moments", image, listener);
        assertEquals("[ok hello, fail no image file: /no/such.png]", events.toString());
    }

    @Test
    public void twitterShareComposesTheItemAndPostsIt() {
        com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter = new com.lanvelor.fnsdk.share.twitter.FNShareImpl();
        twitter.init(activity);
        FNShareItem item = item("text", "hi");
        item.link = "http://example.test/x";
        twitter.share(activity, "twitter_moments", item, listener);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5000, started.requestCode);
        ComposerActivity composer = Robolectric.buildActivity(ComposerActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) composer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("hi\nhttp://example.test/x", ((android.widget.EditText) root.getChildAt(0)).getText().toString());
        View tweet = root.getChildAt(1);
        assertEquals("Tweet", ((Button) tweet).getText().toString());
        tweet.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TwitterShare.onActivityResult(5000, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        TwitterShare.onActivityResult(5000, ComposerActivity.RESULT_CODE, new Intent());
        assertEquals("[ok hi, fail 分享失敗： share failed]", events.toString());
    }
}
