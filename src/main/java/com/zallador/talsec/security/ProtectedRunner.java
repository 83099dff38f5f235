package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class ProtectedRunner extends EventBuffer {

    public static final String TAG = StringDecoder.decodeHexString("");

    public static final int MODE_TWO = 2;

    public final ThreatReporter session;
    public final SettingsStore prefs;

    public ProtectedRunner(ReportSender reportSender, SettingsStore settingsManager, ThreatReporter reportCollector) {
        super(reportSender);

        this.prefs = settingsManager;
        this.session = reportCollector;
    }

    public void execute(DetectionResult result) {

        sendWithLevel(session.getSessionId(), MODE_TWO);

        session.registerCheck(session.getConfig().getProtectedRunnerLevel());
        setFlag(result.hasFailure());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            sendEvents(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), session.getConfig().getProtectedRunnerLevel(), false);
        }

        if (result.isCompromised()) {
            session.reportThreat(session.getConfig().getProtectedRunnerLevel(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isActive() {
        return isHighLevel(session.getConfig().getProtectedRunnerLevel());
    }

    public void log(String report) {
        super.addStringEvent(report, StringDecoder.decodeHexString(""));
    }

    public final void setFlag(boolean flag) {
        prefs.putBoolean(Settings.Key.PROTECTED_RUNNER_FAILURE, flag);
    }
}
