/*
 * Carries length-prefixed messages over one TCP connection: each frame is a 4-byte big-endian
 * length followed by that many payload bytes. open stores the endpoint and listeners and calls
 * restart, which closes any current connection and starts a ConnectThread. When the connection
 * succeeds, that thread starts a SendThread, which drains sendQueue, and a ReceiveThread, which
 * hands each incoming frame to the DataListener. state is shared by all threads and reported
 * through the StatusListener. Each thread checks that it is still the one stored in its field
 * before changing state or reporting, so threads of a replaced connection leave the new one alone.
 */
package com.welvaren.plugin.assistant.ocs;

import com.welvaren.utils.Ut;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketClient {

    public interface DataListener {
        void onData(byte[] data, int off, int len);
    }

    public interface StatusListener {
        void onStatus(int status, String msg);
    }


    private String host = "";
    private int port = 80;
    private int state = STATUS_CONNECTING;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_CONNECT = 3;
    public static final int STATUS_CONN_FAIL =4;
    public static final int STATUS_CLOSEING = 5;
    public static final int STATUS_CLOSE = 6;

    private Socket socket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private DataListener dataListener;
    private StatusListener statusListener;
    private Thread connectThread = null;
    private Thread sendThread = null;
    private Thread receiveThread = null;
    /**
     * Unbounded. send adds to it, SendThread drains it, and close clears it.
     */
    private LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    /**
     * SendThread waits on this lock while the queue is empty; send notifies it after adding.
     */
    private final Object sendLock = new Object();

    /**
     * Big-endian: 300 becomes 00 00 01 2C.
     */
    private static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * Inverse of intToBytes, giving 0 for fewer than 4 bytes. A set top bit yields a negative
     * value, e.g. FF FF FF FF gives -1.
     */
    private static int bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length < 4)
            return 0;
        return (bytes[3] & 0xff)
                + ((bytes[2] & 0xff) << 8)
                + ((bytes[1] & 0xff) << 16)
                + ((bytes[0] & 0xff) << 24);
    }

    /**
     * Loops because one read may return fewer bytes than asked. It returns exactly size bytes, or
     * throws EOFException when the stream ends early, reading at most 8192 bytes at a time. A size
     * of 0 returns an empty array.
     */
    private static byte[] readFrame(InputStream in, int size) throws IOException {
        int chunkSize = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private class ReceiveThread extends Thread {

        @Override
        public void run() {
            Ut.logAssistantI("sdk", "receive start");

            while (true) {
                try {
                    // The thread runs only while the connection is marked connected and has a
                    // stream.
                    if (state == STATUS_CLOSE || state != STATUS_CONNECT || inputStream == null)
                        break;

                    try {
                        byte[] buffer;

                        // readFrame either returns 4 bytes or throws, so this loop ends only on a
                        // negative length or an exception, such as EOFException at end of stream.
                        while ((buffer = readFrame(inputStream, 4)).length == 4) {
                            int sz = bytesToInt(buffer);
                            Ut.logAssistantI("sdk", "receive size: " + sz);
                            if (sz < 0)
                                break;
                            // A zero length delivers an empty array to the listener.
                            byte[] data = readFrame(inputStream, sz);
                            if (dataListener != null) {
                                dataListener.onData(data, 0, data.length);
                            }
                        }

                        // Leaving the frame loop ends the thread.
                        break;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }

            //通知状态
            // Only a thread of the current connection reports: one that restart() replaced may end
            // after the new connection is up, and would mark that one closing.
            if (statusListener != null && state != STATUS_CLOSEING && receiveThread == this) {
                // state changes before the callback, so the other worker sees CLOSEING and only
                // one of the two reports.
                state = STATUS_CLOSEING;
                statusListener.onStatus(state, "");
            }

            Ut.logAssistantI("sdk" ,"client receive end");
        }
    }

    private class SendThread extends Thread{
        @Override
        public void run() {
            Ut.logAssistantI("sdk", "send start");

            while (true) {
                try {
                    if (state == STATUS_CLOSE || state != STATUS_CONNECT || outputStream == null)
                        break;

                    byte[] buff;
                    // Each message leaves as its length prefix followed by the payload, and the
                    // queue is drained in FIFO order.
                    while ((buff = sendQueue.poll()) != null) {
                        Ut.logAssistantI("sdk", "send size: " + buff.length);

                        byte[] sizeBuf = intToBytes(buff.length);
                        outputStream.write(sizeBuf);
                        outputStream.flush();

                        outputStream.write(buff);
                        outputStream.flush();
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    Ut.logAssistantI("sdk", "conn off line");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                try {
                    // The queue is checked under the same lock that send notifies under, so data
                    // added after the drain either prevents the wait or wakes it. The interrupt
                    // from close also ends the wait, and the next state check then stops the
                    // thread.
                    synchronized (sendLock) {
                        if (sendQueue.isEmpty())
                            sendLock.wait();
                    }
                } catch (Exception e) {

                }
            }

            //通知状态
            // As in ReceiveThread: only a thread of the current connection reports.
            if (statusListener != null && state != STATUS_CLOSEING && sendThread == this) {
                // As in ReceiveThread, setting CLOSEING first lets only one worker report.
                state = STATUS_CLOSEING;
                statusListener.onStatus(state, "");
            }

            Ut.logAssistantI("sdk", "send end");
        }
    }

    private class ConnectThread extends Thread{
        @Override
        public void run() {
            // A client closed before this thread ran does not connect.
            if (state != STATUS_CLOSE) {
                Ut.logAssistantI("sdk", "conn start " + host + ":" + port);

                try {
                    state = STATUS_CONNECTING;
                    if (statusListener != null)
                        statusListener.onStatus(state, "conn start");

                    Socket s = new Socket();
                    // The socket is published before the blocking connect, so close can close it
                    // and abort the attempt. A thread already replaced by restart gives up.
                    synchronized (SocketClient.this) {
                        if (connectThread != this)
                            return;
                        socket = s;
                    }
                    // Waits at most 15 seconds for the connection.
                    s.connect(new InetSocketAddress(host, port),15000);
                    synchronized (SocketClient.this) {
                        // A restart during the connect makes this socket stale, so it is closed
                        // here rather than used.
                        if (connectThread != this) {
                            s.close();
                            return;
                        }
                        state = STATUS_CONNECT;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure is reported only by the current thread; a replaced one returns
                    // silently.
                    synchronized (SocketClient.this) {
                        if (connectThread != this)
                            return;
                        state = STATUS_CONN_FAIL;
                    }

                    Ut.logAssistantI("sdk", "conn fail");
                    if (statusListener != null)
                        statusListener.onStatus(state, "conn fail: " + e.getMessage());
                }

                // The streams and worker threads are set up under the lock, so close or restart
                // cannot interleave. The final status, either CONNECT or CONN_FAIL, is reported
                // after the lock is released.
                if (state == STATUS_CONNECT) {
                    synchronized (SocketClient.this) {
                        if (connectThread != this)
                            return;
                        try {
                            outputStream = socket.getOutputStream();
                            inputStream = socket.getInputStream();
                            sendThread = new SendThread();
                            receiveThread = new ReceiveThread();
                            sendThread.start();
                            receiveThread.start();
                            Ut.logAssistantI("sdk", "conn ok");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Ut.logAssistantI("sdk", "conn err");
                            state = STATUS_CONN_FAIL;
                        }
                    }

                    if (statusListener != null)
                        statusListener.onStatus(state, "");
                }
            }
        }
    }


    private void connect() {
        restart();
    }

    public int send(byte[] data) {
        // Always returns 0. Data queued while disconnected waits for the next SendThread, unless
        // close clears it first.
        sendQueue.add(data);
        synchronized (sendLock) {
            sendLock.notifyAll();
        }
        return 0;
    }

    /**
     * Closing the socket unblocks pending reads and writes. Nulling the thread fields makes the
     * identity checks in the workers fail, so they end without reporting. The queue is cleared
     * even when the client was already closed.
     */
    public synchronized void close() {
        if (state != STATUS_CLOSE) {
            try {
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }

            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }

            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }

            try {
                if (connectThread != null && connectThread.isAlive())
                    connectThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connectThread = null;
            }

            try {
                if (sendThread != null && sendThread.isAlive())
                    sendThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sendThread = null;
            }

            try {
                if (receiveThread != null && receiveThread.isAlive())
                    receiveThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiveThread = null;
            }

            state = STATUS_CLOSE;
        }

        sendQueue.clear();
    }

    /**
     * Calling open again replaces the listeners and reconnects.
     */
    public void open(String host, int port, StatusListener statusListener, DataListener dataListener) {
        this.host = host;
        this.port = port;
        this.dataListener = dataListener;
        this.statusListener = statusListener;
        connect();
    }

    public synchronized void restart() {
        // close sets STATUS_CLOSE, so state is set to another value, 1. Without this, the new
        // ConnectThread would skip connecting.
        close();
        state = 1;
        connectThread = new ConnectThread();
        connectThread.start();
    }

    public boolean isDisconnected() {
        // Counts as connected only when state is CONNECT and both worker threads are alive.
        if (state != SocketClient.STATUS_CONNECT) {
            return true;
        }

        if (sendThread == null || !sendThread.isAlive()) {
            return true;
        }

        if (receiveThread == null || !receiveThread.isAlive()) {
            return true;
        }

        return false;
    }
}
