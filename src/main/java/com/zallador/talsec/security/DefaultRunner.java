package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

abstract public class DefaultRunner extends EventBuffer {

    public static final String TAG = StringDecoder.decodeHexString("");

    public final ThreatReporter session;

    public DefaultRunner(ReportSender reportSender, ThreatReporter reportCollector) {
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

        session.registerCheck(session.getConfig().getDefaultRunnerLevel());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    session.getConfig().getDefaultRunnerLevel());
        }

        if (result.isCompromised()) {
            session.reportThreat(session.getConfig().getDefaultRunnerLevel(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }
    }

}
