/*
 * Turns a string into its header form through one method; each implementation chooses the
 * encoding.
 */
package com.zallador.talsec.security;

/**
 * Encodes the digest of a report payload for its upload header.
 */
public interface PayloadEncoder {
    String encode(String value);
}
