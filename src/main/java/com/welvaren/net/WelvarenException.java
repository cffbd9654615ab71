/*
 * Unchecked exception that carries either a message or a cause. It reaches dialog listeners
 * through onWelvarenException.
 */
package com.welvaren.net;

public class WelvarenException extends RuntimeException {

    public WelvarenException(String message) {
        super(message);
    }

    public WelvarenException(Throwable cause) {
        super(cause);
    }
}
