/*
 * Looks for the FLAG_DEBUGGABLE bit in the app's ApplicationInfo; execute times the test and
 * reports a result whose first value is true only for a build without that bit. When the bit is
 * set, the package name is recorded under KEY_TAG before true is returned.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Tells whether the app was built with the debuggable flag.
 */
public class DebugCheckFlag extends AbstractPhaseCheck {
    public DebugCheckFlag(ReportSender sender, ThreatReporter runner) {
        super(sender, runner);
    }

    @Override
    public void execute(Context context) {
        report(timeTask(() -> new DetectionResult(!isDebuggable(context), true, true)));
    }

    public final boolean isDebuggable(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            addStringEvent(KEY_TAG, context.getPackageName());
            return true;
        }
        return false;
    }
}
