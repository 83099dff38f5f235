/*
 * Reads one integer from Settings.Secure and treats the value 1 as enabled. execute calls
 * checkSetting, which times the read with timeTask and wraps the negated result in a
 * DetectionResult. It then passes the result to reportResult in RunnerCheckBase. A string event is
 * buffered only when the setting is enabled.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public class SecureSettingCheck extends RunnerCheckBase {
    public SecureSettingCheck(ReportSender sender, ThreatReporter runner) {
        super(sender, runner);
    }

    @Override
    public void execute(Context context) {
        checkSetting(context);
    }

    public void checkSetting(Context ctx) {
        DetectionResult result = timeTask(() -> {
            boolean settingEnabled = isSettingEnabled(ctx);
            // The first argument is false when the setting is enabled; the other two are always
            // true.
            return new DetectionResult(!settingEnabled, true, true);
        });
        super.reportResult(result);
    }

    public final boolean isSettingEnabled(Context ctx) {
        // The default of 0 applies when the setting is absent, so a missing setting counts as
        // disabled; any other value, such as 2, also counts as disabled.
        if (Settings.Secure.getInt(ctx.getContentResolver(), StringDecoder.decodeHexString(""), 0) == 1) {
            addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
            return true;
        }
        return false;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
