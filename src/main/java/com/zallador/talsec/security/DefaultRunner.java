/*
 * Follows the same sequence as AbstractRunnerTask, keyed on the reporter's ADB settings check
 * level, but it makes no listener callback. execute calls reportCode, then sendResult, then
 * sendWithLevel if the result has a failure, then reportStatus if it is compromised. isBlocking
 * and isActive return false.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

abstract public class DefaultRunner extends EventBuffer {

    public static final String TAG = StringDecoder.decodeHexString("");

    public final ThreatReporter runner;

    public DefaultRunner(ReportSender sender, ThreatReporter runner) {
        super(sender);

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

    /**
     * Because no notifyCallback step comes first, reportCode is the first call made on the
     * reporter.
     */
    public void execute(DetectionResult result) {

        runner.reportCode(runner.getLevels().getAdbSettingsCheckLevel());

        sendResult(StringDecoder.decodeHexString(""), result);

        // This uses sendWithLevel where the keystore task uses flushWithLevel, with the same level
        // argument.
        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    runner.getLevels().getAdbSettingsCheckLevel());
        }

        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getAdbSettingsCheckLevel(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }
    }

}
