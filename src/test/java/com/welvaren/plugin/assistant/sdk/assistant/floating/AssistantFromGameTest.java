package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.game.GameHarness;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ServiceChatControllerTest;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;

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

/** The assistant as the game's enter-game log brings it up (manifest level "level_10"), joined to the SDK's user: its sprite and language, its menu's pages, the chat with the red dot, and the gallery. */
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
        // it greets in the game's language, and in the one the game selects from then on
        assertEquals("こんにちは～ ようこそ！(*^__^*)", greeting());
        assertEquals(1, game.call("hw_api_selectLanguage", "{\"hw_param_language_type\":\"en\"}").getInt("code"));
        GameHarness.until(session::isShowing);
        assertEquals("Hi~ Welcome! (*^__^*)", greeting());
    }

    private String greeting() {
        return GameHarness.find(session.bubble.getContainer(), TextView.class, null).getText().toString();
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
        Dialog chat = GameHarness.dialog();
        assertTrue(chat.isShowing());

        // the user closes the chat once the message is sent: the agent's answer comes later and lights the red dot
        BadgeView dot = GameHarness.find(session.sprite.getView(), BadgeView.class, null);
        assertEquals(View.GONE, dot.getVisibility());
        GameHarness.find(chat.getWindow().getDecorView(), EditText.class, null).setText("bye");
        GameHarness.find(chat.getWindow().getDecorView(), Button.class, "發送").performClick();
        GameHarness.until(() -> ServiceChatControllerTest.history().contains("1 0 bye"));
        GameHarness.find(chat.getWindow().getDecorView(), Button.class, "關閉").performClick();
        assertFalse(chat.isShowing());
        GameHarness.until(() -> dot.getVisibility() == View.VISIBLE);

        // the gallery opens on the backend's first picture, downloaded and shown
        menuItem("Gallery").performClick();
        final View gallery = GameHarness.dialog().getWindow().getDecorView();
        GameHarness.until(() -> {
            ImageView image = GameHarness.find(gallery, ImageView.class, null);
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120;
        });
    }
}
