/*
 * Holds one process-wide chat session that ties the socket client, the local history database and
 * the chat screen's listener together. open prepares the database and starts or restarts the
 * connection. On connect, the status listener sends a login frame; the data listener then decodes
 * each reply, updates the login state, stores incoming messages and marks acknowledged ones.
 * Socket callbacks change fields directly and post the listener calls to the main looper. Outgoing
 * messages are built with createTextBuilder or createImageBuilder and go out only after a
 * LOGIN_ACK with code 0.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ChatProto.ChatPayload;
import com.welvaren.plugin.assistant.ocs.ChatProto.Frame;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.model.OcsInfo;
import com.welvaren.plugin.assistant.sdk.log.Logger;

/**
 * The chat session: owns the socket to the chat server, logs the user in, sends the controller's
 * messages, keeps received messages in the history and marks acknowledged ones sent. The server's
 * address and upload endpoint come from the OcsInfo item of the plugin data, the user from
 * AssistantManager. Listener calls arrive on the main thread.
 */
public class OcsManager {
    public interface SessionListener {
        /** 0 logged in (pending rows are resent), 2 login refused. */
        void onState(int status);

        /** 4 connect failed, 5 connection lost. */
        void onError(int code, String message);

        void onMessage(ServiceChatController.MessageItem item);

        void onAck(int msgId);
    }

    private static final String TAG = "OcsManager";
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static OcsManager instance = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SocketClient client = null;
    /**
     * Volatile because the socket callbacks read it while setSessionListener may change it. Null
     * means no chat screen is listening, and incoming messages then count as unread.
     */
    private volatile SessionListener listener = null;
    private OcsInfo info = null;
    private volatile boolean loggedIn = false;
    /**
     * Counts failed connects and refused logins; a successful login resets it to 0.
     */
    private int failCount = 0;
    private int queueSize = 0;
    private int msgSeq = 0;
    /**
     * The agent and session of the latest server message, copied into each new user message by
     * createMessage.
     */
    private int kfId = 0;
    private String kfName = "";
    private String sessionId = "";

    public static OcsManager getInstance() {
        if (instance == null) {
            instance = new OcsManager();
        }
        return instance;
    }

    public int getUserId() {
        try {
            // Any failure, such as a missing user or a non-numeric suid, gives 0, which isReady
            // treats as no user.
            return Integer.parseInt(AssistantManager.getInstance().getUser().suid);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the history and connects (again) when not logged in. False when the history cannot
     * open.
     */
    public boolean open(Context context) {
        info = findOcsInfo(AssistantManager.getInstance().getGuideInfo());
        // The database must be set up before getDatabase is called. A null database means the
        // history cannot be used, and nothing connects.
        ChatDatabase.init(context.getApplicationContext());
        if (getDatabase() == null) {
            return false;
        }
        // A connected, logged-in session is left alone. A missing or dropped socket, or one that
        // never logged in, is restarted.
        if (isReady() && (isDisconnected() || !loggedIn)) {
            reconnect();
        }
        return true;
    }

    public boolean isReady() {
        return info != null && info.host != null && info.host.length() > 0 && getUserId() > 0;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public SQLiteDatabase getDatabase() {
        return ChatDatabase.getDatabase();
    }

    public ChatPayload.ChatProtoBuilder createTextBuilder(String text) {
        return createBuilder(1, text);
    }

    public ChatPayload.ChatProtoBuilder createImageBuilder(String url) {
        return createBuilder(2, url);
    }

    private ChatPayload.ChatProtoBuilder createBuilder(int dataType, String data) {
        // Ids stay above both the last one handed out and the last history row. Example: msgSeq 0
        // and a last row id of 41 give 42; the next call gives at least 43, even if the first
        // message was never stored.
        msgSeq = Math.max(msgSeq + 1, ChatMessage.lastRowId(getDatabase()) + 1);
        return ChatPayload.newBuilder().setData(ByteString.copyFromUtf8(data)).setDataType(dataType)
                .setSenderType(ChatPayload.SenderRole.CLIENT).setTime((int) (now() / 1000)).setMsgId(msgSeq);
    }

    /**
     * A user message of this session, pending (4) until the server acknowledges it.
     */
    public ChatMessage createMessage() {
        ChatMessage m = new ChatMessage();
        m.userId = getUserId();
        m.userName = AssistantManager.getInstance().getUser().username;
        m.kfId = kfId;
        m.kfName = kfName;
        m.sessionId = sessionId;
        m.senderType = 1;
        m.status = 4;
        return m;
    }

    /**
     * Sent only while logged in; otherwise the row stays pending and goes out after the login.
     */
    public void send(ChatPayload payload) {
        // Nothing is queued here. When not logged in the payload is dropped, and the stored
        // pending row is what gets resent after login.
        if (client == null || !loggedIn) {
            return;
        }
        Frame f = new Frame();
        f.cmd = ChatProto.MESSAGE;
        f.userId = getUserId();
        f.payload = payload;
        write(f);
    }

    public boolean isDisconnected() {
        return client == null || client.isDisconnected();
    }

    public void reconnect() {
        // Cleared first, so send stops writing until the new login is acknowledged, even when info
        // is missing.
        loggedIn = false;
        if (info == null) {
            return;
        }
        // The client and its two listeners are created once. Later calls restart the same client,
        // which keeps the host and port it was opened with.
        if (client == null) {
            client = new SocketClient();
            client.open(info.host, info.port, statusListener, dataListener);
        } else {
            client.restart();
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public String getUploadUrl() {
        return info == null ? null : info.uploadUrl;
    }

    public String getUploadKey() {
        return info == null ? null : info.uploadKey;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getQueueSize() {
        return queueSize;
    }

    private static OcsInfo findOcsInfo(GuideInfo guideInfo) {
        if (guideInfo != null) {
            // The first action whose data is an OcsInfo wins. Without guide info or such an action
            // the result is null, and isReady stays false.
            for (ActionItem item : guideInfo.actions) {
                if (item.data instanceof OcsInfo) {
                    return (OcsInfo) item.data;
                }
            }
        }
        return null;
    }

    private void write(Frame f) {
        try {
            // Encoding and send errors are printed and dropped; the caller is not told.
            client.send(f.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private final SocketClient.StatusListener statusListener = new SocketClient.StatusListener() {
        @Override
        public void onStatus(final int status, final String msg) {
            Logger.debug(TAG, "socket status " + status + " " + msg);
            if (status == SocketClient.STATUS_CONNECT) {
                Frame f = new Frame();
                f.cmd = ChatProto.LOGIN;
                f.userId = getUserId();
                f.token = "" + AssistantManager.getInstance().getUser().accessToken;
                write(f);
            } else if (status == SocketClient.STATUS_CONN_FAIL || status == SocketClient.STATUS_CLOSEING) {
                loggedIn = false;
                if (status == SocketClient.STATUS_CONN_FAIL) {
                    failCount++;
                }
                post(new Runnable() {
                    public void run() {
                        SessionListener l = listener;
                        if (l != null) {
                            l.onError(status, msg);
                        }
                    }
                });
            }
        }
    };

    private final SocketClient.DataListener dataListener = new SocketClient.DataListener() {
        @Override
        public void onData(byte[] data, int off, int len) {
            final Frame f;
            try {
                // A frame that fails to decode is logged and skipped without touching the
                // connection.
                f = Frame.parseFrom(data);
            } catch (Exception e) {
                Logger.debug(TAG, "bad frame " + e);
                return;
            }
            if (f.cmd == ChatProto.LOGIN_ACK) {
                // Example: code 0 logs in, resets failCount and reports state 0; code 3 leaves the
                // session logged out, raises failCount and reports state 2.
                loggedIn = f.code == 0;
                queueSize = f.queueSize;
                failCount = loggedIn ? 0 : failCount + 1;
                post(new Runnable() {
                    public void run() {
                        SessionListener l = listener;
                        if (l != null) {
                            l.onState(loggedIn ? 0 : 2);
                        }
                    }
                });
            } else if (f.cmd == ChatProto.MESSAGE && f.payload != null) {
                // The agent and session follow the latest server message, so the user's next
                // messages carry them.
                kfId = f.kfId;
                kfName = f.kfName;
                sessionId = f.sessionId;
                final ChatMessage m = new ChatMessage();
                m.fromProto(f.payload);
                m.userId = getUserId();
                m.kfId = f.kfId;
                m.kfName = f.kfName;
                m.sessionId = f.sessionId;
                // unread (1) while the chat is closed, which also lights the red dot
                m.status = listener == null ? 1 : 0;
                // Stored before the post, so the history keeps the message even when no chat
                // screen is listening.
                m.insert(getDatabase());
                post(new Runnable() {
                    public void run() {
                        SessionListener l = listener;
                        if (l != null) {
                            ServiceChatController.MessageItem item = new ServiceChatController.MessageItem();
                            item.data = m;
                            l.onMessage(item);
                        } else {
                            // With no listener when the post runs, the assistant icon is marked,
                            // which goes with the unread status set above.
                            Plugin.getInstance().updateAssistantIcon(true);
                        }
                    }
                });
            } else if (f.cmd == ChatProto.ACK) {
                // The user's row with the acknowledged id changes from pending to sent (0) in the
                // history before the screen is told.
                ChatMessage.updateStatusByMsgId(getDatabase(), getUserId(), f.msgId, 0);
                post(new Runnable() {
                    public void run() {
                        SessionListener l = listener;
                        if (l != null) {
                            l.onAck(f.msgId);
                        }
                    }
                });
            }
        }
    };
}
