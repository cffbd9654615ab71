package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.welvaren.plugin.assistant.AssistantTestEnv;
import com.welvaren.plugin.assistant.Plugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating sprite and its menu, loaded from the backend stand-in's plugin data. */
@RunWith(RobolectricTestRunner.class)
public class AssistantSessionTest {
    private final AssistantSession session = AssistantSession.getInstance();

    @After
    public void tearDown() {
        AssistantTestEnv.stop();
    }

    @Test
    public void spriteShowsFromTheConfiguredLevelOn() throws Exception {
        Activity activity = AssistantTestEnv.activity();
        Bundle meta = new Bundle();
        meta.putString("com.welvaren.level", "level_10");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;

        AssistantTestEnv.start(activity, 10);
        assertTrue(AssistantTestEnv.await(() -> session.isShowing()));
        assertTrue(session.config.contains(session.sprite.getView()));

        Plugin.getInstance().hide();
        Plugin.getInstance().show(activity, 9);
        assertFalse(session.isShowing());
    }

    @Test
    public void menuItemOpensItsPageWithTheUserParams() throws Exception {
        Activity activity = AssistantTestEnv.activity();
        AssistantTestEnv.start(activity, 10);
        assertTrue(AssistantTestEnv.await(() -> session.isShowing()));

        session.sprite.getButton().performClick();
        assertTrue(session.config.contains(session.menuView));
        Button account = null;
        for (int i = 0; i < session.menuView.getChildCount(); i++) {
            Button b = (Button) session.menuView.getChildAt(i);
            if ("Account".contentEquals(b.getText())) {
                account = b;
            }
        }
        assertNotNull(account);
        account.performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        assertEquals(AssistantTestEnv.backend().baseUrl() + "api/plugin/page", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("account", url.getQueryParameter("p"));
        assertEquals("tok-1001", url.getQueryParameter("oauth_token"));
        assertEquals("1001", url.getQueryParameter("suid"));
        assertEquals("7", url.getQueryParameter("server_id"));
        assertFalse(session.config.contains(session.menuView));
    }
}
