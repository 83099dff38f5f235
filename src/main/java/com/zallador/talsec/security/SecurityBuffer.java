/*
 * Lays out an 8-byte buffer. Bytes 0 to 3 hold the package name's String.hashCode and bytes 4 to 7
 * hold the flag int that the shared SettingsStore writes. Only absolute getInt and putInt calls
 * are used, so the buffer's position never moves.
 */
package com.zallador.talsec.security;

import java.nio.ByteBuffer;

/**
 * The buffer that the app reads the protection state from: the hash of its package name, then the
 * flags of the checks.
 */
public class SecurityBuffer {
    public static final int FLAGS_OFFSET = 4;

    public final ByteBuffer byteBuffer;
    public final SettingsStore settingsStore;

    public SecurityBuffer(SecurityContext.AppInfo appInfo) {
        // FLAGS_OFFSET + 4 leaves room for exactly one int of flags after the hash; the ten keys
        // use bits 0 to 9.
        byteBuffer = ByteBuffer.allocate(FLAGS_OFFSET + 4);
        byteBuffer.putInt(0, appInfo.getPackageName().hashCode());
        settingsStore = new SettingsStore(byteBuffer, FLAGS_OFFSET);
    }

    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }
}
