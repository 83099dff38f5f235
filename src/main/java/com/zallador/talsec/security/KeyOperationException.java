/*
 * A checked exception that carries an int code beside the message and cause, so callers can branch
 * on the code instead of parsing the text.
 */
package com.zallador.talsec.security;

/**
 * A failure with a numeric code.
 */
public class KeyOperationException extends Exception {
    public final int code;

    public KeyOperationException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
