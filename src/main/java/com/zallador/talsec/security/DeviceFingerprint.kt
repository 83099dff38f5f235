/*
 * Collects a device id result and a signal-based fingerprint once per process on a background
 * thread, and lets callers block until both are ready. The constructor queues runFingerprinting on
 * a single-thread executor; it requests the device id, whose callback stores deviceIdResult, then
 * computes fingerprint, and each step counts down a shared two-count latch. Getters wait on the
 * latch only while their value is null, so after a failure they return null instead of blocking.
 * toString calls all three getters and can block as well.
 */
package com.zallador.talsec.security

import android.content.Context
import com.fingerprintjs.android.fingerprint.DeviceIdResult
import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignal
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DeviceFingerprint private constructor(context: Context) : DeviceData {
    // Released once by the device id callback and once by the fingerprint computation
    private val fingerprintLatch = CountDownLatch(2)
    /**
     * Runs only the fingerprinting task; runFingerprinting shuts it down when that task ends, so
     * it takes no further work.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Both values stay null until their step stores them, and stay null for good if
     * runFingerprinting fails first.
     */
    private var fingerprint: String? = null
    private var deviceIdResult: DeviceIdResult? = null

    init {
        // Work starts at construction, so the first getInstance call begins collecting without
        // waiting for it.
        executor.execute { runFingerprinting(context, this) }
    }

    private fun requestDeviceId(fingerprinter: Fingerprinter) {
        // The value is stored and counted down inside the callback, so the latch reaches zero only
        // after both this callback and collectFingerprint have run.
        fingerprinter.getDeviceId(Fingerprinter.Version.V_3) { result ->
            deviceIdResult = result
            fingerprintLatch.countDown()
        }
    }

    private fun collectFingerprint(fingerprinter: Fingerprinter) {
        val provider = fingerprinter.fingerprintingSignalsProvider
        val signals = arrayListOf<FingerprintingSignal<*>>(
            provider.manufacturerNameSignal,
            provider.modelNameSignal,
            provider.totalRamSignal,
            provider.totalInternalStorageSpaceSignal,
            provider.procCpuInfoSignal,
            provider.sensorsSignal,
            provider.inputDevicesSignal,
            provider.batteryFullCapacitySignal,
            provider.batteryHealthSignal,
            provider.glesVersionSignal,
            provider.abiTypeSignal,
            provider.coresCountSignal,
            provider.cameraListSignal,
            provider.androidVersionSignal,
            provider.sdkVersionSignal,
            provider.kernelVersionSignal,
            provider.encryptionStatusSignal,
            provider.securityProvidersSignal,
            provider.codecListSignal,
            provider.adbEnabledSignal,
            provider.developmentSettingsEnabledSignal,
            provider.transitionAnimationScaleSignal,
            provider.windowAnimationScaleSignal,
            provider.accessibilityEnabledSignal,
            provider.defaultInputMethodSignal,
            provider.touchExplorationEnabledSignal,
            provider.alarmAlertPathSignal,
            provider.dateFormatSignal,
            provider.endButtonBehaviourSignal,
            provider.fontScaleSignal,
            provider.screenOffTimeoutSignal,
            provider.time12Or24Signal,
            provider.isPinSecurityEnabledSignal,
            provider.fingerprintSensorStatusSignal,
            provider.ringtoneSourceSignal,
            provider.availableLocalesSignal,
            provider.regionCountrySignal,
            provider.timezoneSignal,
            provider.defaultLanguageSignal
        )
        signals.add(provider.systemApplicationsListSignal)
        fingerprint = fingerprinter.getFingerprint(signals)
        fingerprintLatch.countDown()
    }

    override fun getFingerprint(): String? {
        if (fingerprint == null) {
            // Waits for both steps, not only the fingerprint, because the latch is shared; once
            // the count is zero, later calls return at once.
            fingerprintLatch.await()
        }
        return fingerprint
    }

    override fun getAndroidId(): String? {
        if (deviceIdResult == null) {
            fingerprintLatch.await()
        }
        // After a failure the latch is released with deviceIdResult still null, so this returns
        // null.
        return deviceIdResult?.androidId
    }

    override fun getMediaDrmId(): String? {
        if (deviceIdResult == null) {
            fingerprintLatch.await()
        }
        return deviceIdResult?.mediaDrmId
    }

    override fun toString(): String {
        return StringBuilder()
            .append(StringDecoder.decodeHexString(""))
            .append(getAndroidId() ?: StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .append(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .append(getMediaDrmId() ?: StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .append(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .append(getFingerprint() ?: StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .append(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")))
            .toString()
    }

    companion object InstanceHolder {
        @Volatile
        private var instance: DeviceFingerprint? = null

        fun getInstance(context: Context): DeviceFingerprint {
            // Double-checked locking: the volatile read skips the lock once set, and the second
            // check inside the lock stops two threads from each building an instance. Only the
            // first caller's context is used; later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: DeviceFingerprint(context).also { instance = it }
            }
        }

        private fun runFingerprinting(context: Context, deviceFingerprint: DeviceFingerprint) {
            try {
                val fingerprinter = FingerprinterFactory.create(context)
                deviceFingerprint.requestDeviceId(fingerprinter)
                deviceFingerprint.collectFingerprint(fingerprinter)
            } catch (e: Exception) {
                // Release any waiting readers so they do not block forever
                repeat(deviceFingerprint.fingerprintLatch.count.toInt()) {
                    // Counts down whatever is left, for example 1 if the device id callback
                    // already ran or 2 if the factory threw, so waiting getters wake and see null.
                    deviceFingerprint.fingerprintLatch.countDown()
                }
            } finally {
                // Runs on success and on failure, ending the executor after its only task.
                deviceFingerprint.executor.shutdown()
            }
        }
    }
}
