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
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public void execute(DetectionResult result) {

        session.reportCode(session.getScanState().getSetting13());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    session.getScanState().getSetting13());
        }

        if (result.isCompromised()) {
            session.reportStatus(session.getScanState().getSetting13(), StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }
    }

}
