package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Tells whether USB debugging is on in the device's global settings.
 */
public class AdbSettingsCheck extends DefaultRunner {
    public AdbSettingsCheck(ReportSender sender, ThreatReporter runner) {
        super(sender, runner);
    }

    @Override
    public void execute(Context context) {
        execute(timeTask(() -> new DetectionResult(!isAdbEnabled(context), true, true)));
    }

    public final boolean isAdbEnabled(Context context) {
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1) {
            addStringEvent(TAG, Settings.Global.ADB_ENABLED);
            return true;
        }
        return false;
    }
}
