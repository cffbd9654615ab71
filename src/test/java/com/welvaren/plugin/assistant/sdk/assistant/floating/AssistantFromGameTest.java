package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.app.Dialog;
import android.widget.Button;

import com.welvaren.base.plugin.base.event.GameStart;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.AssistantTestEnv;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ServiceChatController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The assistant as the game's enter-game log brings it up (manifest level "level_10"), joined to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AssistantFromGameTest {
    private final AssistantSession session = AssistantSession.getInstance();
    private GameStart game;

    @Before
    public void setUp() throws Exception {
        game = new GameStart();
        game.send("init", "{}");
        game.login("4101");
    }

    @After
    public void tearDown() throws Exception {
        AssistantTestEnv.stop();
        game.stop();
    }

    private void enterGame(String level) throws Exception {
        game.send("logEnterGame", "{\"roleId\":\"r-1\",\"roleName\":\"Ann\",\"roleLevel\":\"" + level + "\",\"serverId\":\"s-1\",\"extra\":\"\"}");
    }

    @Test
    public void enterGameAtTheConfiguredLevelShowsTheAssistantWithTheSdkUser() throws Exception {
        enterGame("9");
        // below the level the SDK does not set the assistant up on this game
        assertNotSame(game.activity, Plugin.getInstance().getShowContext());
        assertFalse(session.isShowing());

        enterGame("10");
        GameStart.until(() -> session.isShowing());
        // the user came over the message bus from the SDK's login
        assertEquals("name_4101", AssistantManager.getInstance().getUser().username);
        assertEquals("token_4101", AssistantManager.getInstance().getUser().accessToken);
    }

    @Test
    public void chatOpensFromTheAssistantsMenu() throws Exception {
        enterGame("12");
        GameStart.until(() -> session.isShowing());
        session.sprite.getButton().performClick();
        Button support = null;
        for (int i = 0; i < session.menuView.getChildCount(); i++) {
            Button b = (Button) session.menuView.getChildAt(i);
            if ("Support".contentEquals(b.getText())) support = b;
        }
        assertNotNull(support);
        support.performClick();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        ServiceChatController.getInstance().close();
    }
}
