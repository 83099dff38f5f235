package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Base class for runner tasks that report status changes.
 */
public abstract class BaseCheckTask extends EventBuffer {
	public static final String NAME_PRIMARY = StringDecoder.decodeHexString("");
	public static final String NAME_SECONDARY = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	/**
	 * Assigned flag number for this runner.
	 */
	public static final int FLAG = 0x01;

	/**
	 * Repository used to persist previous state.
	 */
	public final SettingsStore settings;

	/**
	 * Reporter group used for status updates.
	 */
	public final ThreatReporter runner;

	/**
	 * Construct base check task with settings and reporter.
	 *
	 * @param sender        report sender
	 * @param settings      persistent settings store
	 * @param runner        reporter for status updates
	 */
	public BaseCheckTask(ReportSender sender,
			SettingsStore settings,
			ThreatReporter runner) {
		super(sender);
		this.settings = settings;
		this.runner = runner;
	}

	public void runSteps(DetectionResult result) {
		notifyCallback(runner.getListener(), FLAG);
		runner.reportCode(runner.getLevels().getRootDetectorLevel());
		saveFlag(result.isCompromised());

		sendResult(NAME_PRIMARY, result);
		if (result.hasFailure()) {
			sendWithLevel(NAME_SECONDARY, runner.getLevels().getRootDetectorLevel());
		}
		if (result.isCompromised()) {
			runner.reportStatus(runner.getLevels().getRootDetectorLevel(), NAME_SECONDARY);
		}
	}

	public final void saveFlag(boolean pHasChanged) {
		settings.putBoolean(SettingKeys.Key.BASE_CHECK, pHasChanged);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(runner.getLevels().getRootDetectorLevel());
	}

	@Override
	public boolean isBlocking() {
		return true;
	}
}
