/*
 * Fills a byte array in place with bytes from one shared SecureRandom; a null array is ignored.
 */
package com.zallador.talsec_security.security.api;

import java.security.SecureRandom;

/**
 * Overwrites sensitive bytes once they are no longer needed.
 */
public final class MemoryRewrite {
    private static final SecureRandom RANDOM = new SecureRandom();

    private MemoryRewrite() {
    }

    public static void rewriteWithRandomness(byte[] data) {
        if (data != null) {
            // The same array is overwritten, so every reference to it sees the random bytes
            // afterward.
            RANDOM.nextBytes(data);
        }
    }
}
