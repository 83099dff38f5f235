package com.zallador.talsec.security;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Aggregates security status from the hardware detector into a check result.
 */
public class SecurityStatusCheck extends AbstractStateCheck {
	public final HardwareProfile detector;

	public SecurityStatusCheck(Context context, 
			SettingsStore settingsStore,
			ThreatReporter threatReporter) {
		super(settingsStore, threatReporter);
		this.detector = new HardwareProfile(context);
	}

	/**
	 * Run the check on the current thread.
	 *
	 * @param context application context
	 */
	@Override
	public void execute(Context context) {
		evaluate();
	}

	public void evaluate() {
		boolean isCompromised;
		HardwareProfile.Status status = detector.getStatus();
        
        switch (status) {
            case DETECTED:
            case LIKELY_DETECTED:
                isCompromised = true;
                break;
            default:
				// the decoded values are not used
				StringDecoder.decodeHexString("");
				StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
				status.toString();
				// falls through
            case NOT_DETECTED:
            case UNDETERMINED:
				isCompromised = false;
				break;
		}


		super.applyResult(isCompromised);
	}
}
