package com.zallador.talsec.security;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zallador.talsec_security.security.runner.RunnerConfig;
import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Assembles and exposes the full set of security checks.
 */
public final class SecurityCheckManager {
	public final TouchPermissionMonitor hookingCheck;

	public final RootDetector fileCheck;

	public final RootPathCheck emulatorCheck;

	public final SignatureVerifier hardwareCheck;

	public final DebugCheckFlag timeCheck;

	public final RootCheck signatureCheck;

	public final DebugCheck rootCheck;

	public final SignatureCheck debugCheckFlag;

	/**
	 * Security status check based on internal detection results.
	 */
	public SecurityStatusCheck detectorCheck;

	/**
	 * Storage check, created only when device info is available.
	 */
	public StorageCheck storageCheck;

	/**
	 * Hook check, created by {@link #initHook}.
	 */
	public PackageScanner hookCheck;

	/**
	 * KeyStore integrity check.
	 */
	public final KeystoreIntegrityCheck keyCheck;

	/**
	 * Shared runner context passed to the checks.
	 */
	public final ReportSender runnerContext;

	/**
	 * Reporter group passed to the checks.
	 */
	public final ThreatReporter runnerGroup;

	/**
	 * Secure settings check.
	 */
	public final SecureSettingCheck settingsCheck;

	public final AdbSettingsCheck debugCheck;

	public final NetworkTransportCheck transportCheck;

	/**
	 * Build the check manager with all required collaborators.
	 *
	 * @param context application context used for storage and checks
	 * @param settingsStore persistent settings store
	 * @param runnerContext runner context shared across checks
	 * @param deviceInfo application info source
	 * @param config runner configuration
	 * @param runnerGroup reporter group used for status updates
	 */
	public SecurityCheckManager(Context context,
			SettingsStore settingsStore,
			ReportSender runnerContext,
			AppInfoProvider deviceInfo,
			RunnerConfig config,
			ThreatReporter runnerGroup) {

    	this.runnerContext = runnerContext;
		this.runnerGroup = runnerGroup;

		DeviceInfo deviceInfo2 = DeviceInfo.fromContext(context);

		fileCheck = new RootDetector(runnerContext, settingsStore, runnerGroup,
				new StringStore(context));
		rootCheck = new DebugCheck(runnerContext, settingsStore, runnerGroup);
		signatureCheck = new RootCheck(runnerContext, settingsStore, runnerGroup);
		debugCheckFlag = new SignatureCheck(runnerContext, settingsStore, runnerGroup);
		hardwareCheck = new SignatureVerifier(runnerContext, settingsStore, runnerGroup, deviceInfo.getThreatResult(), config);
		emulatorCheck = new RootPathCheck(runnerContext, settingsStore, runnerGroup, deviceInfo.getThreatResult());
		hookingCheck = new TouchPermissionMonitor(runnerContext, context);
		keyCheck = new KeystoreIntegrityCheck(runnerContext, runnerGroup, context, deviceInfo.getDeviceData());
		detectorCheck = new SecurityStatusCheck(context, settingsStore, runnerGroup);
		timeCheck = new DebugCheckFlag(runnerContext, runnerGroup);

		if (deviceInfo2 != null) {
			storageCheck = new StorageCheck(deviceInfo2, settingsStore, runnerGroup);
		}

		settingsCheck = new SecureSettingCheck(runnerContext, runnerGroup);
		debugCheck = new AdbSettingsCheck(runnerContext, runnerGroup);
		transportCheck = new NetworkTransportCheck(runnerContext, runnerGroup);
	}

	/**
	 * @return AdbSettingsCheck task
	 */
	public AdbSettingsCheck getDebugCheck() {
		return this.debugCheck;
	}

	/**
	 * @return debug check task
	 */
	public DebugCheck getRootCheck() {
		return this.rootCheck;
	}

	/**
	 * Return the ordered list of all configured checks.
	 *
 	 * @return list of check tasks
	 */
	public List<CheckResult> getChecks() {
		return new ArrayList<>(
				Arrays.asList(
						hardwareCheck,
						rootCheck,
						emulatorCheck,
						signatureCheck,
						fileCheck,
						debugCheckFlag,
						timeCheck,
						detectorCheck,
						storageCheck,
						keyCheck,
						hookingCheck,
						settingsCheck,
						debugCheck,
						transportCheck
				)
		);
	}

	/**
	 * @return secure settings check task
     */
	public SecureSettingCheck getSettingsCheck() { return this.settingsCheck; }

	/**
	 * @return signature check task
	 */
	public SignatureCheck getDebugCheckFlag() { return this.debugCheckFlag; }

    /**
     * Security detector-flag check instance.
     *
     * @return security status check task
     */
    public SecurityStatusCheck getDetectorCheck() {
        return detectorCheck;
    }

	/**
	 * Storage check instance.
	 *
	 * @return storage check task or null when device info is unavailable
     */
	public StorageCheck getStorageCheck() { return storageCheck; }

	/**
	 * Hook check instance.
	 *
	 * @return hook check task or null until {@link #initHook} created it
     */
	public PackageScanner getHookCheck() { return this.hookCheck; }

	/**
	 * @return touch permission monitor task
	 */
	public TouchPermissionMonitor getSignatureCheck() { return this.hookingCheck; }

	/**
	 * @return root detector task
	 */
	public RootDetector getFileCheck() { return this.fileCheck; }

	public NetworkTransportCheck getTimeCheck() {
		return transportCheck;
	}

	/**
	 * Initialize hook detection once, when a config source is available.
	 *
	 * @param configSource hook configuration source
	 * @param callback callback passed to the hook check
	 */
	public void initHook(ConfigSource configSource, CheckCallback callback) {
		if (hookCheck == null) {
			if (configSource != null) {
				hookCheck = new PackageScanner(
						runnerContext, runnerGroup, configSource, callback);
			}
		}
	}
}
