/*
 * Base for checks that buffer events through EventBuffer and report to a ThreatReporter at its
 * secure-setting check level. reportResult first reports that level's code, then sends the result.
 * It sends the buffer with the level when the result has a failure, and reports a status when it
 * is compromised. The two conditions are tested separately, so both can fire for one result.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class RunnerCheckBase extends EventBuffer {

    public static final String CHECK_TEXT = StringDecoder.decodeHexString("");
    /**
     * Reporter that receives the level code and, for compromised results, the status.
     */
    public final ThreatReporter runner;

    public RunnerCheckBase(ReportSender sender, ThreatReporter runner) {
        super(sender);
        this.runner = runner;
    }

    public void reportResult(DetectionResult result) {
        // The level code is reported for every result, before the result is sent.
        runner.reportCode(runner.getLevels().getSecureSettingCheckLevel());
        sendResult(StringDecoder.decodeHexString(""), result);
        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getLevels().getSecureSettingCheckLevel());
        }
        // Checked separately from hasFailure, so a result can trigger both reports.
        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getSecureSettingCheckLevel(),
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
