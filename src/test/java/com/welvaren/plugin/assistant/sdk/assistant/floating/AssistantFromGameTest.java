package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.veltevio.game.GameHarness;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assistant as the game's enter-game log brings it up (manifest level "level_10"), joined to the SDK's user: its sprite, its menu's pages and the chat. */
@RunWith(RobolectricTestRunner.class)
public class AssistantFromGameTest {
    private final AssistantSession session = AssistantSession.getInstance();
    private GameHarness game;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.start();
        user = game.login();
    }

    /** The game's enter-game log at that role level; from level 10 on, the assistant shows. */
    public static void enterGame(GameHarness game, String level) throws Exception {
        game.call("logEnterGame", "{\"roleId\":\"r-1\",\"roleName\":\"Ann\",\"roleLevel\":\"" + level + "\",\"serverId\":\"s-1\",\"extra\":\"\"}");
        if (Integer.parseInt(level) >= 10) GameHarness.until(() -> AssistantSession.getInstance().isShowing());
    }

    private Button menuItem(String text) {
        session.sprite.getButton().performClick();
        assertTrue(session.config.contains(session.menuView));
        return GameHarness.find(session.menuView, Button.class, text);
    }

    @Test
    public void enterGameAtTheConfiguredLevelShowsTheAssistantWithTheSdkUser() throws Exception {
        enterGame(game, "9");
        // below the level the SDK does not set the assistant up on this game
        assertNotSame(game.activity, Plugin.getInstance().getShowContext());
        assertFalse(session.isShowing());

        enterGame(game, "10");
        assertTrue(session.config.contains(session.sprite.getView()));
        // the user came over the message bus from the SDK's login
        assertEquals(user.getString("name"), AssistantManager.getInstance().getUser().username);
        assertEquals(new JSONObject(user.getString("ext")).getString("accessToken"), AssistantManager.getInstance().getUser().accessToken);
    }

    @Test
    public void menuItemsOpenTheirPageWithTheUserParamsAndTheChat() throws Exception {
        enterGame(game, "12");
        menuItem("Account").performClick();
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        assertEquals(game.backend.baseUrl() + "api/plugin/page", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("account", url.getQueryParameter("p"));
        assertEquals(AssistantManager.getInstance().getUser().accessToken, url.getQueryParameter("oauth_token"));
        assertEquals(user.getString("uid"), url.getQueryParameter("suid"));
        assertEquals("s-1", url.getQueryParameter("server_id"));
        assertFalse(session.config.contains(session.menuView));

        menuItem("Support").performClick();
        assertTrue(GameHarness.dialog().isShowing());
    }
}
