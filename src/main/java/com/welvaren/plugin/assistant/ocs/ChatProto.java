/*
 * Encodes and decodes the chat frames by hand with protobuf's coded streams, without generated
 * classes. A Frame carries the command and session fields and may nest one ChatPayload as the
 * length-delimited field 9. A payload is built through ChatProtoBuilder, serialized inside its
 * frame, and rebuilt field by field on parse. Both parsers stop at tag 0, the end of input, and
 * skip unknown field numbers, so frames with extra fields still decode.
 */
package com.welvaren.plugin.assistant.ocs;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The customer-service chat protocol. SocketClient frames every message as a 4-byte big-endian
 * length and this payload: one Frame in protobuf wire format.
 * <pre>
 * Frame       { 1 cmd, 2 userId, 3 token, 4 code, 5 kfId, 6 kfName, 7 sessionId, 8 msgId,
 *               9 payload (ChatPayload), 10 queueSize }
 * ChatPayload { 1 data (bytes), 2 dataType, 3 senderType (0 client, 1 server), 4 time (s), 5 msgId }
 * </pre>
 * cmd LOGIN: client, userId and token. LOGIN_ACK: server, code 0 accepted, queueSize.
 * MESSAGE: payload both ways; the server adds kfId, kfName, sessionId. ACK: server, the msgId
 * of a client message it has kept. dataType: 1 text, 2 image url, 4 evaluation, 5 notice.
 */
public final class ChatProto {
    /**
     * The cmd values. A parsed frame keeps whatever number arrives, so an unknown command passes
     * through decoding unchanged.
     */
    public static final int LOGIN = 1;
    public static final int LOGIN_ACK = 2;
    public static final int MESSAGE = 3;
    public static final int ACK = 4;

    /**
     * A mutable frame with public fields. Strings start empty and payload starts null, and
     * toByteArray reads null as no payload.
     */
    public static final class Frame {
        public int cmd;
        public int userId;
        public String token = "";
        public int code;
        public int kfId;
        public String kfName = "";
        public String sessionId = "";
        public int msgId;
        public ChatPayload payload;
        public int queueSize;

        /**
         * Writes every scalar field in order 1 to 10, zero and empty values included; only a null
         * payload is left out. The flush is needed because CodedOutputStream buffers internally,
         * and without it the returned bytes would be incomplete.
         */
        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt32(1, cmd);
            out.writeInt32(2, userId);
            out.writeString(3, token);
            out.writeInt32(4, code);
            out.writeInt32(5, kfId);
            out.writeString(6, kfName);
            out.writeString(7, sessionId);
            out.writeInt32(8, msgId);
            if (payload != null) {
                // The payload is serialized on its own first and then written as a
                // length-delimited byte field, which is how protobuf nests a message.
                out.writeByteArray(9, payload.toByteArray());
            }
            out.writeInt32(10, queueSize);
            out.flush();
            return bytes.toByteArray();
        }

        /**
         * Absent fields keep their defaults: 0, an empty string or a null payload. A field number
         * that appears twice keeps the later value.
         */
        public static Frame parseFrom(byte[] data) throws IOException {
            Frame f = new Frame();
            CodedInputStream in = CodedInputStream.newInstance(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                // The tag holds the field number above three wire-type bits. For example, the
                // payload tag 74 (field 9, wire type 2) shifts to 9.
                switch (tag >>> 3) {
                case 1: f.cmd = in.readInt32(); break;
                case 2: f.userId = in.readInt32(); break;
                case 3: f.token = in.readString(); break;
                case 4: f.code = in.readInt32(); break;
                case 5: f.kfId = in.readInt32(); break;
                case 6: f.kfName = in.readString(); break;
                case 7: f.sessionId = in.readString(); break;
                case 8: f.msgId = in.readInt32(); break;
                case 9: f.payload = ChatPayload.parseFrom(in.readBytes()); break;
                case 10: f.queueSize = in.readInt32(); break;
                default: in.skipField(tag);
                }
            }
            return f;
        }
    }

    /**
     * Fields have no setters, so a payload is filled only by parseFrom or by the builder.
     */
    public static final class ChatPayload {
        public enum SenderRole { CLIENT, SERVER }

        private ByteString data = ByteString.EMPTY;
        private int dataType;
        private SenderRole senderType = SenderRole.CLIENT;
        private int time;
        private int msgId;

        public ByteString getData() { return data; }
        public int getDataType() { return dataType; }
        public SenderRole getSenderType() { return senderType; }
        public int getTime() { return time; }
        public int getMsgId() { return msgId; }

        public static ChatProtoBuilder newBuilder() {
            return new ChatProtoBuilder();
        }

        /**
         * senderType goes out as its ordinal, so CLIENT is written as 0 and SERVER as 1, the
         * numbers the protocol uses.
         */
        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeBytes(1, data);
            out.writeInt32(2, dataType);
            out.writeInt32(3, senderType.ordinal());
            out.writeInt32(4, time);
            out.writeInt32(5, msgId);
            out.flush();
            return bytes.toByteArray();
        }

        public static ChatPayload parseFrom(ByteString bytes) throws IOException {
            ChatPayload p = new ChatPayload();
            CodedInputStream in = bytes.newCodedInput();
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag >>> 3) {
                case 1: p.data = in.readBytes(); break;
                case 2: p.dataType = in.readInt32(); break;
                // Only 1 maps to SERVER; 0 and any other number read back as CLIENT.
                case 3: p.senderType = in.readInt32() == 1 ? SenderRole.SERVER : SenderRole.CLIENT; break;
                case 4: p.time = in.readInt32(); break;
                case 5: p.msgId = in.readInt32(); break;
                default: in.skipField(tag);
                }
            }
            return p;
        }

        public static final class ChatProtoBuilder {
            private final ChatPayload p = new ChatPayload();

            public ChatProtoBuilder setData(ByteString data) { p.data = data; return this; }
            public ChatProtoBuilder setDataType(int dataType) { p.dataType = dataType; return this; }
            public ChatProtoBuilder setSenderType(SenderRole senderType) { p.senderType = senderType; return this; }
            public ChatProtoBuilder setTime(int time) { p.time = time; return this; }
            public ChatProtoBuilder setMsgId(int msgId) { p.msgId = msgId; return this; }

            /**
             * Returns a copy, so setter calls made after build do not change a payload already
             * handed out. The ByteString itself is shared, and it is immutable.
             */
            public ChatPayload build() {
                ChatPayload copy = new ChatPayload();
                copy.data = p.data;
                copy.dataType = p.dataType;
                copy.senderType = p.senderType;
                copy.time = p.time;
                copy.msgId = p.msgId;
                return copy;
            }
        }
    }
}
