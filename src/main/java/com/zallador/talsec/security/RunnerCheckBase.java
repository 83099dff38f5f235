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
        runnerState.update(runnerState.getStatus().current());
        sendResult(StringDecoder.decodeHexString(""), result);
        if (result.hasFailure()) {
            addStateEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runnerState.getStatus().current());
        }
        if (result.isCompromised()) {
            runnerState.reportThreat(runnerState.getStatus().current(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
