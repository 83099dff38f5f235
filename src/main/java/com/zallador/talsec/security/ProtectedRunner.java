/*
 * Handles debug-check results: it notifies the listener with FLAG, reports the reporter's debug
 * check level, and stores whether this result failed before sending it on. The two conditional
 * steps follow. It is the only one of these runners that reports blocking, and it is active only
 * when isHighLevel accepts the configured debug level.
 */
package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class ProtectedRunner extends EventBuffer {

    public static final String TAG = StringDecoder.decodeHexString("");

    public static final int FLAG = 2;

    public final ThreatReporter runner;
    /**
     * Only setFlag writes to this store, and only under PROTECTED_RUNNER_FAILURE.
     */
    public final SettingsStore prefs;

    public ProtectedRunner(ReportSender sender, SettingsStore store, ThreatReporter runner) {
        super(sender);

        this.prefs = store;
        this.runner = runner;
    }

    public void execute(DetectionResult result) {

        notifyCallback(runner.getListener(), FLAG);

        runner.reportCode(runner.getLevels().getDebugCheckLevel());
        // Both true and false are written, so a passing result overwrites a failure stored by an
        // earlier run. This is done before sendResult.
        setFlag(result.hasFailure());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            // The third argument to sendEvents is always false on this path.
            sendEvents(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), runner.getLevels().getDebugCheckLevel(), false);
        }

        if (result.isCompromised()) {
            runner.reportStatus(runner.getLevels().getDebugCheckLevel(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public boolean isActive() {
        // Evaluated on every call from the current debug check level rather than fixed when the
        // runner is constructed.
        return isHighLevel(runner.getLevels().getDebugCheckLevel());
    }

    /**
     * Forwards the report to the inherited addStringEvent, always with the same decoded second
     * argument.
     */
    public void log(String report) {
        super.addStringEvent(report, StringDecoder.decodeHexString(""));
    }

    public final void setFlag(boolean flag) {
        prefs.putBoolean(SettingKeys.Key.PROTECTED_RUNNER_FAILURE, flag);
    }
}
