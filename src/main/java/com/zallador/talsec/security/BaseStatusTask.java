package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Base class for status-only tasks.
 */
public abstract class BaseStatusTask extends EventBuffer {
	public static final String RESULT_NAME = StringDecoder.decodeHexString("");
	/**
	 * Reporter group used for status updates.
	 */
	public final ThreatReporter runner;

	/**
	 * Construct base status task with runner context and reporter.
	 *
	 * @param sender        report sender
	 * @param runner reporter for status updates
	 */
	public BaseStatusTask(ReportSender sender, ThreatReporter runner) {
		super(sender);
		this.runner = runner;
	}

	/**
	 * Execute the status handling sequence for this runner.
	 *
	 * @param result detection result
	 */
	public void runSteps(DetectionResult result) {
		runner.reportCode(runner.getLevels().getNetworkTransportCheckLevel());

		sendResult(RESULT_NAME, result);
		if (result.hasFailure()) {
			sendWithLevel(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getLevels().getNetworkTransportCheckLevel());
		}
		if (result.isCompromised()) {
			runner.reportStatus(runner.getLevels().getNetworkTransportCheckLevel(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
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
