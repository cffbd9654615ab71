package com.welvaren.plugin.assistant.ocs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.AssistantTestEnv;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
    private Activity activity;
    private Dialog chat;

    @Before
    public void setUp() throws Exception {
        activity = AssistantTestEnv.activity();
        AssistantTestEnv.start(activity, 10);
        assertTrue(AssistantTestEnv.await(() -> AssistantSession.getInstance().isShowing()));
    }

    @After
    public void tearDown() {
        ServiceChatController.getInstance().close();
        AssistantTestEnv.stop();
    }

    private void openChat() {
        Plugin.getInstance().invokePlugin(activity, "aihelp", null);
        chat = ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void send(String text) {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        find(root, Button.class, "發送").performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((Button) v).getText()))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user's history rows: senderType, status, data. */
    private static List<String> history() {
        List<String> rows = new ArrayList<>();
        Cursor c = ChatMessage.queryByUser(OcsManager.getInstance().getDatabase(), 1001);
        while (c.moveToNext()) {
            rows.add(c.getInt(c.getColumnIndex("senderType")) + " " + c.getInt(c.getColumnIndex("status")) + " "
                    + c.getString(c.getColumnIndex("data")));
        }
        c.close();
        return rows;
    }

    @Test
    public void textIsAckedAndAnsweredIntoTheHistory() throws Exception {
        openChat();
        send("hello");
        assertTrue(AssistantTestEnv.await(() -> history().contains("0 0 已收到：hello")));
        List<String> rows = history();
        assertEquals("1 0 hello", rows.get(rows.size() - 2));
        assertEquals("0 0 已收到：hello", rows.get(rows.size() - 1));
    }

    @Test
    public void messageWithoutAckFailsAfterItsTimeout() throws Exception {
        openChat();
        // the chat server refuses a login without a token, so nothing is acked
        AssistantManager.getInstance().getUser().accessToken = "";
        OcsManager.getInstance().reconnect();
        assertTrue(AssistantTestEnv.await(() -> "登录客服失败".equals(ShadowToast.getTextOfLatestToast())));
        send("anyone?");
        List<String> rows = history();
        assertEquals("1 4 anyone?", rows.get(rows.size() - 1));

        // sent 61 s ago: the controller's 10 s check fails what waits longer than 60 s
        ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
        items.get(items.size() - 1).data.time -= 61000;
        assertTrue(AssistantTestEnv.await(() -> history().contains("1 5 anyone?")));
    }
}
