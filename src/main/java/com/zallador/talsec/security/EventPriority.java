/*
 * Holds only the nested Level enum; the private constructor prevents instances.
 */
package com.zallador.talsec.security;

/**
 * How urgent a recorded check event is.
 */
public final class EventPriority {
    public enum Level {
        NORMAL,
        ELEVATED
    }

    private EventPriority() {
    }
}
