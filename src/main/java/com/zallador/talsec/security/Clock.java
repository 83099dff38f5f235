/*
 * update takes a boxed Integer, so the level may be null.
 */
package com.zallador.talsec.security;

/**
 * Marks when events were last flushed, and at which level.
 */
public interface Clock {
    void update(Integer level);
}
