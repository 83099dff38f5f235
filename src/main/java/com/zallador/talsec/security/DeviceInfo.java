/*
 * Holds two facts about the device, whether storage encryption is active and whether an executable
 * named su can be found. fromContext works both out once, and the getters only return the stored
 * fields.
 */
package com.zallador.talsec.security;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

/**
 * The device's storage security: whether its storage is encrypted and whether a su binary is present.
 */
public final class DeviceInfo {
    public final boolean encrypted;
    public final boolean rooted;

    public DeviceInfo(boolean encrypted, boolean rooted) {
        this.encrypted = encrypted;
        this.rooted = rooted;
    }

    /**
     * @return the device's state, or null when the device policy service isn't available
     */
    public static DeviceInfo fromContext(Context context) {
        DevicePolicyManager policyManager = context.getSystemService(DevicePolicyManager.class);
        if (policyManager == null) {
            return null;
        }
        int status = policyManager.getStorageEncryptionStatus();
        // Both the whole-device and the per-user active status count as encrypted; any other
        // status, such as inactive or unsupported, gives false.
        boolean encrypted = status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
        // The su search uses FileUtil.findMatch, so it tries the name as given and then each
        // directory on PATH.
        return new DeviceInfo(encrypted, FileUtil.findMatch(context, new String[] {"su"}) != null);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isRooted() {
        return rooted;
    }
}
