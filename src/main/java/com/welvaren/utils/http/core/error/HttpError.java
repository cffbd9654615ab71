package com.welvaren.utils.http.core.error;

/**
 * A failed request: the HTTP status code of an answer outside 2xx, or CODE_NETWORK when no answer
 * came.
 */
public class HttpError extends Exception {
    /** No answer: no connection, a timeout, or another I/O failure (also saving a download). */
    public static final int CODE_NETWORK = -1;

    private final int code;

    public HttpError(int code, String message) {
        this(code, message, null);
    }

    public HttpError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
