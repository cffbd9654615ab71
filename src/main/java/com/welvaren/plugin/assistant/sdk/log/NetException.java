/*
 * Classifies network failures with a type byte and, for HTTP status failures, the status code.
 * Type 1 is an unknown host or a refused connection, 2 is another socket error, 3 is a non-200
 * status with no cause, and 4 is everything else. wrap picks the type from the cause's class. The
 * private constructor limits creation to these factories.
 */
package com.welvaren.plugin.assistant.sdk.log;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HttpException;

public class NetException extends Exception {
    private byte type;
    private int code;

    private NetException(byte type, int code, Exception e) {
        super(e);
        this.type = type;
        this.code = code;
    }

    public static NetException ofStatus(int code) {
        return new NetException((byte) 3, code, null);
    }

    public static NetException ofError(Exception e) {
        return new NetException((byte) 4, 0, e);
    }

    public static NetException ofSocket(Exception e) {
        return new NetException((byte) 2, 0, e);
    }

    public static NetException wrap(Exception e) {
        // ConnectException is itself a SocketException, so it must be tested before the socket
        // check to land in type 1.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new NetException((byte) 1, 0, e);
        }

        if (e instanceof HttpException) {
            return ofError(e);
        }

        if (e instanceof SocketException) {
            return ofSocket(e);
        }
        return ofError(e);
    }
}
