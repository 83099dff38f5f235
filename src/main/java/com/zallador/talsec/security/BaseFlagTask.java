package com.zallador.talsec.security;

import com.zallador.talsec_security.security.runner.EventBuffer;
import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Base class for flag-based runner tasks.
 */
public abstract class BaseFlagTask extends EventBuffer {
	public static final String NAME_PRIMARY_ALT = StringDecoder.decodeHexString("");
	public static final String NAME_SECONDARY_ALT = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	/**
	 * Assigned flag number for this runner.
	 */
	public static final int FLAG = 0x10;
	/**
	 * Persistent settings store for per-device flags.
	 */
	public final SettingsStore settingsStore;

	/**
	 * Reporter group used for status updates.
	 */
	public final ThreatReporter runner;

	/**
	 * Construct base flag task with settings and runner group.
	 *
	 * @param sender         report sender
	 * @param settingsStore  persistent settings store
	 * @param runner         reporter for status flags
	 */
	public BaseFlagTask(ReportSender sender,
		SettingsStore settingsStore,
		ThreatReporter runner) {
		super(sender);
		this.settingsStore = settingsStore;
		this.runner = runner;
	}

	/**
	 * Execute the flag handling sequence for this runner.
	 *
	 * @param result detection result
	 */
	public void runStepsFlagged(DetectionResult result) {
		notifyCallback(runner.getListener(), FLAG);
		runner.reportCode(runner.getLevels().getSignatureVerifierLevel());

		sendResult(NAME_PRIMARY_ALT, result);
		if (result.hasFailure()) {
			flushWithPriority(NAME_SECONDARY_ALT, runner.getLevels().getSignatureVerifierLevel(), false);
		}
		if (result.isCompromised()) {
			runner.reportStatus(runner.getLevels().getSignatureVerifierLevel(), NAME_SECONDARY_ALT);
		}
	}

	/**
	 * Persist the detail flag of this runner.
	 *
	 * @param result flag value to store
	 */
	public void saveDetailFlag(boolean result) {
		settingsStore.putBoolean(SettingKeys.Key.FLAG_CHECK_DETAIL, result);
	}

	@Override
	public boolean isActive() {
		return isHighLevel(runner.getLevels().getSignatureVerifierLevel());
	}

	/**
	 * Persist the flag of this runner.
	 *
	 * @param result flag value to store
	 */
	public void saveFlag(boolean result) {
		settingsStore.putBoolean(SettingKeys.Key.FLAG_CHECK, result);
	}

	@Override
	public boolean isBlocking() {
		return true;
	}
}
