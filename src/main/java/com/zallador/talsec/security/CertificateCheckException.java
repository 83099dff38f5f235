/*
 * The int code stays readable as a public final field next to the message and cause.
 */
package com.zallador.talsec.security;

/**
 * A failure with a numeric code.
 */
public class CertificateCheckException extends Exception {
    public final int code;

    public CertificateCheckException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
