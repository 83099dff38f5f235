/*
 * Compares strings while tolerating null: two nulls match, and null never matches a non-null
 * string.
 */
package com.zallador.talsec.security;

import java.util.Objects;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * @return true when both strings are equal or both are null
     */
    public static boolean matches(String first, String second) {
        return Objects.equals(first, second);
    }
}
