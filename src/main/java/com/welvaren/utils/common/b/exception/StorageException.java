/*
 * Wraps a message and also stores the given numeric code in the inherited code field.
 */
package com.welvaren.utils.common.b.exception;

import com.welvaren.utils.common.error.base.BaseException;

public class StorageException extends BaseException {

    public StorageException(int code, String message) {
        super(message);
        this.code = code;
    }

}
