package com.welvaren.utils.common.error.base;

/** Base of the utilities' checked errors: a message and an error code. */
public class BaseException extends Exception {
    protected int code;

    public BaseException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }
}
