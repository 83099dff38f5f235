/*
 * Records the last level passed to update and the wall-clock time in milliseconds. Both fields are
 * volatile, so other threads see the newest writes, but the two are not written as one unit.
 */
package com.zallador.talsec.security;

/**
 * A {@link Clock} on the system time.
 */
public class SystemClock implements Clock {
    public volatile long lastUpdate;
    public volatile Integer lastLevel;

    @Override
    public void update(Integer level) {
        lastLevel = level;
        lastUpdate = System.currentTimeMillis();
    }
}
