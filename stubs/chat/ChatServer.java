// Stand-in for the customer-service chat server: a loopback TCP server speaking the assistant's ChatProto frames (4-byte big-endian length + Frame).
package chat;

import com.welvaren.plugin.assistant.ocs.ChatProto;
import com.welvaren.plugin.assistant.ocs.ChatProto.ChatPayload;
import com.welvaren.plugin.assistant.ocs.ChatProto.Frame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A login with a user id and a token is accepted; a message of a logged-in user is kept,
 * acknowledged by its msgId and, after a pause as an agent takes to reply, answered by agent 1:
 * a text with an echo of what it got, an image with the same picture's address.
 */
public class ChatServer {
    /** The agent's pause before an answer (ms): long enough for the user to close the chat first. */
    private static final long ANSWER_DELAY = 2000;
    private final ServerSocket server;
    private final ScheduledExecutorService answers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private final List<Frame> kept = Collections.synchronizedList(new ArrayList<Frame>());
    private int answerId = 0;

    public static ChatServer start() throws IOException {
        final ChatServer s = new ChatServer();
        Thread t = new Thread(() -> {
            while (!s.server.isClosed()) {
                try {
                    final Socket socket = s.server.accept();
                    new Thread(() -> s.serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return s;
    }

    private ChatServer() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The messages kept so far. */
    public List<Frame> kept() {
        return kept;
    }

    public void stop() throws IOException {
        answers.shutdownNow();
        server.close();
    }

    private void serve(Socket socket) {
        int userId = 0;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                Frame f = Frame.parseFrom(data);
                if (f.cmd == ChatProto.LOGIN) {
                    boolean ok = f.userId > 0 && f.token.length() > 0;
                    userId = ok ? f.userId : 0;
                    Frame ack = new Frame();
                    ack.cmd = ChatProto.LOGIN_ACK;
                    ack.code = ok ? 0 : 1;
                    write(out, ack);
                } else if (f.cmd == ChatProto.MESSAGE && userId > 0 && f.payload != null) {
                    kept.add(f);
                    Frame ack = new Frame();
                    ack.cmd = ChatProto.ACK;
                    ack.msgId = f.payload.getMsgId();
                    write(out, ack);
                    final ChatPayload got = f.payload;
                    answers.schedule(() -> {
                        try {
                            write(out, answer(got));
                        } catch (IOException e) {
                            // the client left
                        }
                    }, ANSWER_DELAY, TimeUnit.MILLISECONDS);
                }
            }
        } catch (IOException e) {
            // the client left
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private synchronized Frame answer(ChatPayload got) {
        boolean image = got.getDataType() == 2;
        Frame f = new Frame();
        f.cmd = ChatProto.MESSAGE;
        f.kfId = 1;
        f.kfName = "Agent";
        f.payload = ChatPayload.newBuilder()
                .setData(image ? got.getData() : com.google.protobuf.ByteString.copyFromUtf8("已收到：" + got.getData().toStringUtf8()))
                .setDataType(image ? 2 : 1)
                .setSenderType(ChatPayload.SenderRole.SERVER)
                .setTime((int) (System.currentTimeMillis() / 1000))
                .setMsgId(++answerId)
                .build();
        return f;
    }

    /** One write a frame, its length and body together, as the client reads a length in one read. */
    private static void write(DataOutputStream out, Frame f) throws IOException {
        byte[] data = f.toByteArray();
        byte[] frame = java.nio.ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }
}
