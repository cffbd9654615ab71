package com.welvaren.plugin.assistant.ocs;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltevio.game.GameHarness;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantFromGameTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service chat against the chat stand-in, opened through the "aihelp" command. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatControllerTest {
    private Dialog chat;

    @Before
    public void setUp() throws Exception {
        GameHarness game = GameHarness.start();
        game.login();
        AssistantFromGameTest.enterGame(game, "10");
        Plugin.getInstance().invokePlugin(game.activity, "aihelp", null);
        chat = GameHarness.dialog();
        assertTrue(chat.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void send(String text) {
        View root = chat.getWindow().getDecorView();
        GameHarness.find(root, EditText.class, null).setText(text);
        GameHarness.find(root, Button.class, "發送").performClick();
    }

    /** The user's history rows: senderType, status, data. */
    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        Cursor c = ChatMessage.queryByUser(OcsManager.getInstance().getDatabase(), OcsManager.getInstance().getUserId());
        while (c.moveToNext()) {
            rows.add(c.getInt(c.getColumnIndex("senderType")) + " " + c.getInt(c.getColumnIndex("status")) + " "
                    + c.getString(c.getColumnIndex("data")));
        }
        c.close();
        return rows;
    }

    @Test
    public void textIsAckedAndAnsweredIntoTheHistory() throws Exception {
        send("hello");
        GameHarness.until(() -> history().contains("0 0 已收到：hello"));
        List<String> rows = history();
        assertEquals("1 0 hello", rows.get(rows.size() - 2));
        assertEquals("0 0 已收到：hello", rows.get(rows.size() - 1));
    }

    @Test
    public void messageWithoutAckFailsAfterItsTimeout() throws Exception {
        // the chat server refuses a login without a token, so nothing is acked
        AssistantManager.getInstance().getUser().accessToken = "";
        OcsManager.getInstance().reconnect();
        GameHarness.until(() -> "登录客服失败".equals(ShadowToast.getTextOfLatestToast()));
        send("anyone?");
        List<String> rows = history();
        assertEquals("1 4 anyone?", rows.get(rows.size() - 1));

        // sent 61 s ago: the controller's 10 s check fails what waits longer than 60 s
        ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
        items.get(items.size() - 1).data.time -= 61000;
        GameHarness.until(() -> history().contains("1 5 anyone?"));
    }
}
