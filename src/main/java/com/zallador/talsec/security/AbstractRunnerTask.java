package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

abstract public class AbstractRunnerTask extends EventBuffer {

    public static final int KEY_BITS = 128;

    public static final String TAG = StringDecoder.decodeHexString("");

    public final ThreatReporter session;

    public AbstractRunnerTask(ReportSender reportSender, ThreatReporter reportCollector) {
        super(reportSender);
        this.session = reportCollector;

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void execute(DetectionResult result) {

        sendWithLevel(session.getSessionId(), KEY_BITS);

        session.registerCheck(session.getConfig().getRunnerTaskLevel());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            flushWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    session.getConfig().getRunnerTaskLevel());
        }

        if (result.isCompromised()) {
            session.reportThreat(session.getConfig().getRunnerTaskLevel(),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

}
