package com.welvaren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.base.plugin.base.proxy.FileChooserActivityProxy;
import com.welvaren.plugin.assistant.sdk.assistant.media.ClickTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the SdkActivity that the intent names and hands the picker it opened a picked image. */
    private SdkActivity pick(Intent intent, Uri image) {
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        Intent picker = chooser(activity);
        assertNotNull(picker);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        return activity;
    }

    /** The next image chooser started, or null. */
    private static Intent chooser(Activity activity) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(r.intent.getAction())) return r.intent;
        }
        return null;
    }

    @Test
    public void fromPicksTheHandler() {
        final List<Uri> picked = new ArrayList<>();
        ValueCallback<Uri> assistantCallback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                picked.add(uri);
            }
        };
        Uri image = Uri.parse("content://media/1");

        // assistant: its own handler (opened from the chat's activity) delivers the picked image to the assistant
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ClickTracker.track(chat, assistantCallback);
        assertTrue(pick(shadowOf(chat).getNextStartedActivity(), image).isFinishing());
        assertEquals(1, picked.size());
        assertEquals(image, picked.get(0));

        // base: the base proxy takes the same action, and the assistant waiting for a pick gets nothing
        ClickTracker.track(chat, assistantCallback);
        shadowOf(chat).getNextStartedActivity();
        Intent base = new Intent();
        ActivityProxy.fillIntent(app, base, "openFileChooser");
        assertTrue(pick(base, image).isFinishing());
        assertEquals(1, picked.size());

        // base, opened with its own callback: the picked image reaches that callback
        FileChooserActivityProxy.openFileChooser(chat, assistantCallback);
        assertTrue(pick(shadowOf(chat).getNextStartedActivity(), image).isFinishing());
        assertEquals(2, picked.size());

        // base with an action it does not know: finished at once, nothing started
        ActivityProxy.fillIntent(app, base, "noSuchAction");
        SdkActivity unknown = Robolectric.buildActivity(SdkActivity.class, base).setup().get();
        assertTrue(unknown.isFinishing());
        assertNull(chooser(unknown));
    }
}
