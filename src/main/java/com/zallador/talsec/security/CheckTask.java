/*
 * Base for a check whose outcome is pushed out through the runner and the inherited sender, and
 * kept as a boolean in the settings store. applyResult runs a fixed sequence: notify the listener
 * with FLAG 4, report the root-check level as a code, store the compromised flag, send the result,
 * then send a failure event and a status report only when their conditions hold. isActive depends
 * on whether the runner's root-check level counts as high.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class CheckTask extends EventBuffer {
    public static final int FLAG = 4;
    public static final String stateKey = StringDecoder.decodeHexString("");
    public static final String valueKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final ThreatReporter runner;
    public final SettingsStore settingsStore;

    public CheckTask(ReportSender sender, SettingsStore store, ThreatReporter runner) {
        super(sender);

        settingsStore = store;
        this.runner = runner;
    }

    public void applyResult(DetectionResult result) {
        notifyCallback(runner.getListener(), FLAG);
        runner.reportCode(runner.getLevels().getRootCheckLevel());

        // The stored flag is the compromised state, written before any event is sent.
        reportFlag(result.isCompromised());
        sendResult(StringDecoder.decodeHexString(""), result);

        // Failure and compromise are tested separately, so one result can trigger both extra
        // reports, either one, or neither.
        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getLevels().getRootCheckLevel());
        }

        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getRootCheckLevel(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return isHighLevel(runner.getLevels().getRootCheckLevel());
    }

    public final void reportFlag(boolean isFlagFailed) {
        settingsStore.putBoolean(SettingKeys.Key.CHECK_FLAG, isFlagFailed);
    }
}
