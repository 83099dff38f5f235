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
	 * @param runnerContext runner context
	 * @param runner reporter for status updates
	 */
	public BaseStatusTask(RunnerContext runnerContext, ThreatReporter runner) {
		super(runnerContext);
		this.runner = runner;
	}

	/**
	 * Execute the status handling sequence for this runner.
	 *
	 * @param result detection result
	 */
	public void runSteps(DetectionResult result) {
		runner.record(runner.getStatus().getStatusEntry());

		sendResult(RESULT_NAME, result);
		if (result.hasEvent()) {
			addStateEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), runner.getStatus().getStatusEntry());
		}
		if (result.hasChanged()) {
			runner.recordDetail(runner.getStatus().getStatusEntry(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
		}
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}
}
