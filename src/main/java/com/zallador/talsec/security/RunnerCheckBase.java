package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class RunnerCheckBase extends EventBuffer {

    public static final String CHECK_TEXT = StringDecoder.decodeHexString("");
    public final ThreatReporter runnerState;

    public RunnerCheckBase(ReportSender reporter, ThreatReporter runnerState) {
        super(reporter);
        this.runnerState = runnerState;
    }

    public void reportResult(DetectionResult result) {
        runnerState.reportCode(runnerState.getScanState().getSetting14());
        sendResult(StringDecoder.decodeHexString(""), result);
        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runnerState.getScanState().getSetting14());
        }
        if (result.isCompromised()) {
            runnerState.reportStatus(runnerState.getScanState().getSetting14(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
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
