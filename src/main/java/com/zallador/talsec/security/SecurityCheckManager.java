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
	public final TouchPermissionMonitor touchPermissionMonitor;

	public final RootDetector rootDetector;

	public final RootPathCheck rootPathCheck;

	public final SignatureVerifier signatureVerifier;

	public final DebugCheckFlag debugCheckFlag;

	public final RootCheck rootCheck;

	public final DebugCheck debugCheck;

	public final SignatureCheck signatureCheck;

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

	public final AdbSettingsCheck adbSettingsCheck;

	public final NetworkTransportCheck transportCheck;

	/**
	 * Build the check manager with all required collaborators.
	 *
	 * @param context application context used for storage and checks
	 * @param settingsStore persistent settings store
	 * @param runnerContext runner context shared across checks
	 * @param appInfoProvider application info source
	 * @param config runner configuration
	 * @param runnerGroup reporter group used for status updates
	 */
	public SecurityCheckManager(Context context,
			SettingsStore settingsStore,
			ReportSender runnerContext,
			AppInfoProvider appInfoProvider,
			RunnerConfig config,
			ThreatReporter runnerGroup) {

    	this.runnerContext = runnerContext;
		this.runnerGroup = runnerGroup;

		DeviceInfo deviceInfo = DeviceInfo.fromContext(context);

		rootDetector = new RootDetector(runnerContext, settingsStore, runnerGroup,
				new StringStore(context));
		debugCheck = new DebugCheck(runnerContext, settingsStore, runnerGroup);
		rootCheck = new RootCheck(runnerContext, settingsStore, runnerGroup);
		signatureCheck = new SignatureCheck(runnerContext, settingsStore, runnerGroup);
		signatureVerifier = new SignatureVerifier(runnerContext, settingsStore, runnerGroup, appInfoProvider.getThreatResult(), config);
		rootPathCheck = new RootPathCheck(runnerContext, settingsStore, runnerGroup, appInfoProvider.getThreatResult());
		touchPermissionMonitor = new TouchPermissionMonitor(runnerContext, context);
		keyCheck = new KeystoreIntegrityCheck(runnerContext, runnerGroup, context, appInfoProvider.getDeviceData());
		detectorCheck = new SecurityStatusCheck(context, settingsStore, runnerGroup);
		debugCheckFlag = new DebugCheckFlag(runnerContext, runnerGroup);

		if (deviceInfo != null) {
			storageCheck = new StorageCheck(deviceInfo, settingsStore, runnerGroup);
		}

		settingsCheck = new SecureSettingCheck(runnerContext, runnerGroup);
		adbSettingsCheck = new AdbSettingsCheck(runnerContext, runnerGroup);
		transportCheck = new NetworkTransportCheck(runnerContext, runnerGroup);
	}

	/**
	 * @return AdbSettingsCheck task
	 */
	public AdbSettingsCheck getAdbSettingsCheck() {
		return this.adbSettingsCheck;
	}

	/**
	 * @return debug check task
	 */
	public DebugCheck getDebugCheck() {
		return this.debugCheck;
	}

	/**
	 * Return the ordered list of all configured checks.
	 *
 	 * @return list of check tasks
	 */
	public List<CheckResult> getChecks() {
		return new ArrayList<>(
				Arrays.asList(
						signatureVerifier,
						debugCheck,
						rootPathCheck,
						rootCheck,
						rootDetector,
						signatureCheck,
						debugCheckFlag,
						detectorCheck,
						storageCheck,
						keyCheck,
						touchPermissionMonitor,
						settingsCheck,
						adbSettingsCheck,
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
	public SignatureCheck getSignatureCheck() { return this.signatureCheck; }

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
	public TouchPermissionMonitor getTouchPermissionMonitor() { return this.touchPermissionMonitor; }

	/**
	 * @return root detector task
	 */
	public RootDetector getRootDetector() { return this.rootDetector; }

	public NetworkTransportCheck getTransportCheck() {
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
