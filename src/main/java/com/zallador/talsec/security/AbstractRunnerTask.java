package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

abstract public class AbstractRunnerTask extends EventBuffer {

    public static final int FLAG = 128;

    public static final String TAG = StringDecoder.decodeHexString("");

    public final ThreatReporter session;

    public AbstractRunnerTask(ReportSender reportSender, ThreatReporter reportCollector) {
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

        notifyCallback(session.getListener(), FLAG);

        session.reportCode(session.getScanState().getSetting8());

        sendResult(StringDecoder.decodeHexString(""), result);

        if (result.hasFailure()) {
            flushWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                    session.getScanState().getSetting8());
        }

        if (result.isCompromised()) {
            session.reportStatus(session.getScanState().getSetting8(),
                    StringDecoder.decodeHexString(StringDecoder.hexToBytes("")));
        }

    }

}
