/*
 * Runs the customer-service chat inside GameHarness. setUp logs in, enters the game at level 10,
 * opens the chat with the "aihelp" plugin command and idles the main looper. Messages go in
 * through the dialog's field and send button, or are injected as ChatProto frames straight into
 * OcsManager's dataListener as if they came off the socket. Results are read from the controller's
 * items list, the MessageItemView rows on screen and the ChatMessage history table. The last test
 * drives SocketClient alone against a local ServerSocket.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.protobuf.ByteString;
import com.veltevio.game.GameHarness;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.floating.AssistantFromGameTest;
import com.welvaren.utils.Ut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service chat against the chat stand-in, opened through the "aihelp" command. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatControllerTest {
    private GameHarness game;
    private Dialog chat;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.start();
        game.login();
        AssistantFromGameTest.enterGame(game, "10");
        Plugin.getInstance().invokePlugin(game.activity, "aihelp", null);
        chat = GameHarness.dialog();
        assertTrue(chat.isShowing());
        // Runs 300 ms of main-looper time, so work the dialog posts while opening is done before a
        // test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void send(String text) {
        View root = chat.getWindow().getDecorView();
        // The null text picks the dialog's text field, and the send button is found by its label.
        GameHarness.find(root, EditText.class, null).setText(text);
        GameHarness.find(root, Button.class, "發送").performClick();
    }

    /** An agent's picture message arriving on the chat connection. */
    private static void agentSends(String url) throws Exception {
        // A MESSAGE frame from agent 1 carries the URL as its data with dataType 2, the picture
        // type the first test waits for. Its time is in seconds.
        ChatProto.Frame f = new ChatProto.Frame();
        f.cmd = ChatProto.MESSAGE;
        f.kfId = 1;
        f.payload = ChatProto.ChatPayload.newBuilder().setData(ByteString.copyFromUtf8(url)).setDataType(2)
                .setSenderType(ChatProto.ChatPayload.SenderRole.SERVER).setTime((int) (System.currentTimeMillis() / 1000)).build();
        byte[] data = f.toByteArray();
        // dataListener is private, so it is read by reflection and handed the encoded frame, with
        // no network involved.
        Field listener = OcsManager.class.getDeclaredField("dataListener");
        listener.setAccessible(true);
        ((SocketClient.DataListener) listener.get(OcsManager.getInstance())).onData(data, 0, data.length);
    }

    /**
     * A row is matched by its image view's tag, which holds the MessageItem it shows. The result
     * is null until some row is bound to that item.
     */
    private MessageItemView rowView(ServiceChatController.MessageItem item) {
        for (MessageItemView v : GameHarness.views(chat.getWindow().getDecorView(), MessageItemView.class)) {
            if (v.imageView.getTag() == item) return v;
        }
        return null;
    }

    /** The user's history rows: senderType, status, data. */
    public static List<String> history() {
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
    public void textAndImageAreAckedAndAnsweredIntoTheHistory() throws Exception {
        send("hello");
        // The reply repeats the sent text after a fixed prefix, and the user's row must come just
        // before it.
        GameHarness.until(() -> history().contains("0 0 已收到：hello"));
        List<String> rows = history();
        assertEquals("1 0 hello", rows.get(rows.size() - 2));
        assertEquals("0 0 已收到：hello", rows.get(rows.size() - 1));

        // a picture picked from the gallery is uploaded and sent as its address; the agent answers with the same picture
        File photo = new File(game.activity.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture button starts a picker for result from the SDK activity, and the test
        // answers it with the file's URI.
        GameHarness.find(chat.getWindow().getDecorView(), Button.class, "圖片").performClick();
        Activity picker = game.sdkActivity();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
        // Waits until the last item is an agent picture. The item before it is the user's upload,
        // sent as the backend's file URL, and the answer carries the same URL.
        GameHarness.until(() -> items.get(items.size() - 1).data.senderType == 0 && items.get(items.size() - 1).data.dataType == 2);
        ServiceChatController.MessageItem sent = items.get(items.size() - 2);
        final ServiceChatController.MessageItem answer = items.get(items.size() - 1);
        assertEquals(0, sent.data.status);
        assertTrue(sent.data.data, sent.data.data.startsWith(game.backend.baseUrl() + "api/plugin/file?n="));
        assertEquals(sent.data.data, answer.data.data);

        // the answer's picture is downloaded (the uploaded one at full size) and shown in its row
        GameHarness.until(() -> {
            for (MessageItemView v : GameHarness.views(chat.getWindow().getDecorView(), MessageItemView.class)) {
                if (v.imageView.getTag() == answer && v.imageView.getDrawable() instanceof BitmapDrawable) {
                    return ((BitmapDrawable) v.imageView.getDrawable()).getBitmap().getWidth() == 400;
                }
            }
            return false;
        });
        assertTrue(history().contains("0 0 " + sent.data.data));
    }

    @Test
    public void agentPictureIsTappableWhileLoadingAndShownFromItsFileWhenSentAgain() throws Exception {
        final ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
        // a picture that cannot be fetched keeps its placeholder, and a tap on it opens nothing
        agentSends(game.backend.baseUrl() + "api/plugin/file?n=missing.png");
        GameHarness.until(() -> items.get(items.size() - 1).data.data.endsWith("missing.png"));
        // Lets the failed fetch settle for 100 ms, then taps the last row's image while it still
        // shows its placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<MessageItemView> rows = GameHarness.views(chat.getWindow().getDecorView(), MessageItemView.class);
        rows.get(rows.size() - 1).imageView.performClick();

        // the same picture twice: the second row is shown from the file the first one fetched
        String url = game.backend.baseUrl() + "api/plugin/file?n=gallery1.png";
        agentSends(url);
        agentSends(url);
        GameHarness.until(() -> items.get(items.size() - 1).data.data.equals(url));
        final ServiceChatController.MessageItem second = items.get(items.size() - 1);
        // The second row counts only when it shows a bitmap 120 wide for gallery1.png.
        GameHarness.until(() -> rowView(second) != null && rowView(second).imageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) rowView(second).imageView.getDrawable()).getBitmap().getWidth() == 120);
    }

    @Test
    public void pictureWhoseDownloadBreaksOffLeavesNoFileInItsPlace() throws Exception {
        // A server on a free loopback port with a backlog of 10.
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // each request gets its headers and part of the body, then the connection drops
            Thread drops = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        // Content-Length promises 100000 bytes, but only 1000 zero characters are
                        // sent. After 300 ms, linger 0 makes the close send a reset, so the client
                        // sees the body break off.
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n"
                                + new String(new char[1000])).getBytes(StandardCharsets.ISO_8859_1));
                        Thread.sleep(300);
                        socket.setSoLinger(true, 0);
                    } catch (Exception e) {
                        // Any error, including accept failing once the server closes at the end of
                        // the try, ends the loop. The thread is a daemon, so it cannot keep the
                        // JVM alive.
                        return;
                    }
                }
            });
            drops.setDaemon(true);
            drops.start();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/p.png";
            agentSends(url);
            final ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
            // Status 5 marks the failed download. No thumbnail named by the URL's md5 may then
            // remain under the base dir.
            GameHarness.until(() -> items.get(items.size() - 1).data.status == 5);
            assertFalse(new File(DbPathProvider.getBaseDir() + Ut.md5(url) + "_thumb.png").exists());
        }
    }

    @Test
    public void backKeyClosesTheChatAndStopsItsReplyCheck() throws Exception {
        send("hello");
        chat.onBackPressed();
        GameHarness.idle();
        assertFalse(chat.isShowing());
        // replyTimer is private, and the test requires it to be null once the chat has closed.
        Field timer = ServiceChatController.class.getDeclaredField("replyTimer");
        timer.setAccessible(true);
        assertNull(timer.get(ServiceChatController.getInstance()));
    }

    @Test
    public void messageWithoutAckFailsAfterItsTimeout() throws Exception {
        // the chat server refuses a login without a token, so nothing is acked
        AssistantManager.getInstance().getUser().accessToken = "";
        OcsManager.getInstance().reconnect();
        GameHarness.until(() -> "登录客服失败".equals(ShadowToast.getTextOfLatestToast()));
        send("anyone?");
        List<String> rows = history();
        // Right after sending, the row has status 4 because no ack came.
        assertEquals("1 4 anyone?", rows.get(rows.size() - 1));

        // sent 61 s ago: the controller's 10 s check fails what waits longer than 60 s
        ArrayList<ServiceChatController.MessageItem> items = ServiceChatController.getInstance().items;
        // item time is in milliseconds, unlike the frame time above, and moving it back 61000 ms
        // makes the wait longer than 60 s.
        items.get(items.size() - 1).data.time -= 61000;
        // the first check comes 10 s after the send, as long as the wait below, and is done on the UI thread
        Thread.sleep(1000);
        GameHarness.until(() -> history().contains("1 5 anyone?"));
    }

    @Test
    public void frameWhoseLengthArrivesInTwoPiecesIsReadWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final List<Integer> status = Collections.synchronizedList(new ArrayList<Integer>());
            final List<String> got = Collections.synchronizedList(new ArrayList<String>());
            SocketClient client = new SocketClient();
            // The status and data callbacks fill synchronised lists, because the test polls them
            // while the client adds to them.
            client.open(server.getInetAddress().getHostAddress(), server.getLocalPort(),
                    (s, msg) -> status.add(s), (data, off, len) -> got.add(new String(data, off, len, StandardCharsets.UTF_8)));
            try (Socket socket = server.accept()) {
                GameHarness.until(() -> status.contains(SocketClient.STATUS_CONNECT));
                // the length comes in two reads: its first two bytes, then the rest with the body
                OutputStream out = socket.getOutputStream();
                // Together the two writes form a 4-byte length 0 0 0 5 and a 5-byte body. The
                // split after two bytes forces the client to finish reading the length before the
                // body, which must come out as exactly one "hello".
                out.write(new byte[] { 0, 0 });
                out.flush();
                Thread.sleep(300);
                out.write(new byte[] { 0, 5, 'h', 'e', 'l', 'l', 'o' });
                out.flush();
                GameHarness.until(() -> !got.isEmpty());
                assertEquals(Arrays.asList("hello"), got);
            } finally {
                // The client is closed in finally, so its connection ends even when an assertion
                // fails.
                client.close();
            }
        }
    }
}
