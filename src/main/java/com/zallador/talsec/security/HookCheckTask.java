/*
 * Base for a check that reports through the runner at the signature-check level and stores its
 * compromised state under STATUS_FLAG. applyResult notifies the listener with FLAG 8, reports the
 * level code, stores the flag, sends the result, then adds a failure event and a status report
 * when their conditions hold. Both isBlocking and isActive return false, so this type never
 * reports itself as active.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class HookCheckTask extends EventBuffer {
    public static final int FLAG = 8;
    public static final String stateKey = StringDecoder.decodeHexString("");
    public final ThreatReporter runner;
    public final SettingsStore settingsStore;

    public HookCheckTask(ReportSender sender, SettingsStore store, ThreatReporter runner) {
        super(sender);

        settingsStore = store;
        this.runner = runner;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void applyResult(DetectionResult result) {
        notifyCallback(runner.getListener(), FLAG);
        runner.reportCode(runner.getLevels().getSignatureCheckLevel());
        reportFlag(result.isCompromised());
        sendResult(StringDecoder.decodeHexString(""), result);

        // Unlike CheckTask, failures go through sendEvents with a false third argument rather than
        // sendWithLevel.
        if (result.hasFailure()) {
            sendEvents(StringDecoder.xorDecode(
                    StringDecoder.hexToBytes("")), runner.getLevels().getSignatureCheckLevel(), false);
        }

        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getSignatureCheckLevel(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    public final void reportFlag(boolean isFlagFailed) {
        settingsStore.putBoolean(SettingKeys.Key.STATUS_FLAG, isFlagFailed);
    }
}
