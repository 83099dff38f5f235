package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class HookCheckTask extends EventBuffer {
    public static final int FLAG_CODE = 8;
    public static final String stateKey = StringDecoder.decodeHexString("");
    public final ThreatReporter runner;
    public final SettingsStore reporter3;

    public HookCheckTask(ReportSender settings, SettingsStore manager, ThreatReporter runner) {
        super(settings);

        reporter3 = manager;
        this.runner = runner;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isDetected() {
        return false;
    }

    public void applyResult(DetectionResult result) {
        notifyCallback(runner.getCallback(), FLAG_CODE);
        runner.markChecked(runner.getConfig().getHookThreat());
        reportFlag(result.isCompromised());
        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            sendEvents(StringDecoder.xorDecode(
                    StringDecoder.hexToBytes("")), runner.getConfig().getHookThreat(), false);
        }

        if (result.isCompromised()) {
            runner.notifyThreat(runner.getConfig().getHookThreat(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    public final void reportFlag(boolean isFlagFailed) {
        reporter3.putFlag(SettingKeys.Flags.STATUS_FLAG, isFlagFailed);
    }
}
