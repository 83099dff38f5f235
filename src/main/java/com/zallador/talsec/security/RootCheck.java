/*
 * Times the su search with timeTask, records any path found as a string event under stateKey, and
 * hands the result to applyResult.
 */
package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Looks for a su binary on the device.
 */
public class RootCheck extends CheckTask {
    public RootCheck(ReportSender sender, SettingsStore store, ThreatReporter runner) {
        super(sender, store, runner);
    }

    @Override
    public void execute(Context context) {
        applyResult(timeTask(() -> {
            String su = FileUtil.findMatch(context, new String[] {"su"});
            if (su != null) {
                addStringEvent(stateKey, su);
            }
            // The first argument is true only when no su path was found; the other two are always
            // true.
            return new DetectionResult(su == null, true, true);
        }));
    }
}
