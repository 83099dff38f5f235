/*
 * Stores each SettingKeys.Key as one bit of an int at a fixed offset in a ByteBuffer shared with
 * its owner.
 */
package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * Keeps the checks' flags as bits of one int in a shared buffer.
 */
public class SettingsStore {
    public final ByteBuffer buffer;
    public final int offset;

    public SettingsStore(ByteBuffer buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public synchronized void putBoolean(SettingKeys.Key key, boolean value) {
        // Read-modify-write under the store's lock. Example: with flags 0b0101, setting ordinal 1
        // true gives 0b0111, and setting ordinal 2 false instead gives 0b0001.
        int bit = 1 << key.ordinal();
        int flags = buffer.getInt(offset);
        buffer.putInt(offset, value ? flags | bit : flags & ~bit);
    }
}
