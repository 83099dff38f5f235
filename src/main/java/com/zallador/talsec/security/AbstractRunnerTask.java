/*
 * Turns one detection result into calls on a ThreatReporter and on the inherited EventBuffer
 * methods, all tied to the reporter's keystore integrity check level. execute first passes FLAG to
 * notifyCallback with the reporter's listener, then calls reportCode and sendResult, and only
 * after that runs the two conditional steps. isBlocking and isActive both return false
 * unconditionally.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

abstract public class AbstractRunnerTask extends EventBuffer {

    /**
     * Passed with the reporter's listener to notifyCallback as the first step of execute;
     * ProtectedRunner passes 2 at the same point.
     */
    public static final int FLAG = 128;

    public static final String TAG = StringDecoder.decodeHexString("");

    public final ThreatReporter runner;

    public AbstractRunnerTask(ReportSender sender, ThreatReporter runner) {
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
     * The level is fetched anew from runner.getLevels() at each of its three uses rather than held
     * in a local.
     */
    public void execute(DetectionResult result) {

        notifyCallback(runner.getListener(), FLAG);

        runner.reportCode(runner.getLevels().getKeystoreIntegrityCheckLevel());

        sendResult(StringDecoder.decodeHexString(""), result);

        // The failure and compromised checks are independent: a result with both set gets
        // flushWithLevel and then reportStatus, and one with neither ends after sendResult.
        if (result.hasFailure()) {
            flushWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    runner.getLevels().getKeystoreIntegrityCheckLevel());
        }

        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getKeystoreIntegrityCheckLevel(),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

}
