package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class CheckTask extends EventBuffer {
    public static final int FLAG_CODE = 4;
    public static final String stateKey = StringDecoder.decodeHexString("");
    public static final String valueKey = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public final ThreatReporter runner;
    public final SettingsStore reporter2;

    public CheckTask(ReportSender settings, SettingsStore manager, ThreatReporter runner) {
        super(settings);

        reporter2 = manager;
        this.runner = runner;
    }

    public void applyResult(DetectionResult result) {
        notifyCallback(runner.getCallback(), FLAG_CODE);
        runner.markChecked(runner.getConfig().getCheckThreat());

        reportFlag(result.isCompromised());
        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            reportWarning(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getConfig().getCheckThreat());
        }

        if (result.isCompromised()) {
            runner.notifyThreat(runner.getConfig().getCheckThreat(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isDetected() {
        return isReported(runner.getConfig().getCheckThreat());
    }

    public final void reportFlag(boolean isFlagFailed) {
        reporter2.putFlag(SettingKeys.Flags.CHECK_FLAG, isFlagFailed);
    }
}
