/*
 * Seven Build fields are joined and turned into a name-based MD5 UUID, so the same build values
 * always give the same id string. Two devices with identical values therefore share an id.
 */
package com.zallador.talsec.security;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Derives a device id from the build properties, which stay the same across installs.
 */
public final class DeviceIdSource {
    private DeviceIdSource() {
    }

    public static String getDeviceId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
