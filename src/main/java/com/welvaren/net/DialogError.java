package com.welvaren.net;

/** A failed login dialog or page: its message and error code (the failing url is not kept). */
public class DialogError extends Throwable {
    private final int errorCode;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
