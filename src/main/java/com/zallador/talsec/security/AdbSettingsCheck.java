/*
 * Reads one secure system setting and hands the timed outcome to the runner sequence of
 * DefaultRunner. execute does the work on the calling thread through runCheck, and
 * isSecureSettingEnabled records an event only when the value is 1.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.provider.Settings;

import com.zallador.talsec_security.security.runner.ThreatReporter;

public class AdbSettingsCheck extends DefaultRunner {
	public AdbSettingsCheck(ReportSender sender, ThreatReporter runner) {
		super(sender, runner);
	}

	/**
	 * Run the check on the current thread.
	 *
	 * @param context application context
	 */
	@Override
	public void execute(Context context) {
		runCheck(context);
	}

	/**
	 * Perform the settings check and execute the standard runner sequence.
	 *
	 * @param context application context
	 */
	public void runCheck(Context context) {
		super.execute(timeTask(() -> {
			// The first value is negated, so a setting of 1 gives false and any other value gives
			// true; the other two values are always true.
			boolean setting = !isSecureSettingEnabled(context);

			return new DetectionResult(setting, true, true);
		}));
	}

	/**
	 * Check whether a secure Android setting is set to 1.
	 *
	 * @param context application context
	 * @return true when the setting equals 1
	 */
	public final boolean isSecureSettingEnabled(Context context) {
		// A setting that is missing reads as the default 0, so it counts as not enabled, as does
		// any value other than 1, such as 2.
		int settingValue = Settings.Secure.getInt(context.getContentResolver(),
				StringDecoder.decodeHexString(""), 0);

		if (settingValue == 1) {
			// The event is recorded only on a match, before true is returned.
			addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
					StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
			return true;
		}
		return false;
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
