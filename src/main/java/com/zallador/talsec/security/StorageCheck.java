/*
 * Forwards a DeviceInfo snapshot taken at construction to the toggle base class, so every run
 * reports the same two values until a new check is built.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Reports a device whose storage is open: a su binary present, or storage encryption off.
 */
public class StorageCheck extends AbstractToggleCheck {
    public final DeviceInfo deviceInfo;

    public StorageCheck(DeviceInfo deviceInfo, SettingsStore store, ThreatReporter runner) {
        super(store, runner);
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void execute(Context context) {
        // The rooted flag goes to onEnabled and the encrypted flag to onDisabled; the base class
        // decides what each means.
        onEnabled(deviceInfo.isRooted());
        onDisabled(deviceInfo.isEncrypted());
    }
}
