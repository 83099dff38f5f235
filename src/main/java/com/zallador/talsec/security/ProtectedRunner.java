package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

public abstract class ProtectedRunner extends EventBuffer {

    public static final String TAG = StringDecoder.decodeHexString("");

    public static final int FLAG = 2;

    public final ThreatReporter session;
    public final SettingsStore prefs;

    public ProtectedRunner(ReportSender reportSender, SettingsStore settingsManager, ThreatReporter reportCollector) {
        super(reportSender);

        this.prefs = settingsManager;
        this.session = reportCollector;
    }

    public void execute(DetectionResult result) {

        notifyCallback(session.getListener(), FLAG);

        session.reportCode(session.getScanState().getSetting2());
        setFlag(result.hasFailure());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            sendEvents(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), session.getScanState().getSetting2(), false);
        }

        if (result.isCompromised()) {
            session.reportStatus(session.getScanState().getSetting2(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public boolean isActive() {
        return isHighLevel(session.getScanState().getSetting2());
    }

    public void log(String report) {
        super.addStringEvent(report, StringDecoder.decodeHexString(""));
    }

    public final void setFlag(boolean flag) {
        prefs.putBoolean(SettingKeys.Key.PROTECTED_RUNNER_FAILURE, flag);
    }
}
