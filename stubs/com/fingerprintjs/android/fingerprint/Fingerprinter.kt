// Stand-in for fingerprintjs-android (not served here): the device id is read from Settings and
// MediaDrm, and the fingerprint is the SHA-256 of the given signals.
package com.fingerprintjs.android.fingerprint

import android.content.Context
import android.media.MediaDrm
import android.provider.Settings
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignal
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider
import java.security.MessageDigest
import java.util.UUID

class Fingerprinter internal constructor(private val context: Context) {
    enum class Version { V_1, V_2, V_3 }

    /**
     * No factory gives a plain client here; React Native's adds a disk cache and cookie jar.
     */
    val fingerprintingSignalsProvider = FingerprintingSignalsProvider(context)

    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // The listener runs at once on the calling thread; the library reads on a worker thread.
        listener(DeviceIdResult(androidId, readMediaDrmId()))
    }

    fun getFingerprint(signals: List<FingerprintingSignal<*>>): String =
        sha256(signals.joinToString("\n") { it.getHashableString() }.toByteArray())

    private fun readMediaDrmId(): String = try {
        MediaDrm(WIDEVINE_UUID).use { sha256(it.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) }
    } catch (e: Throwable) {
        ""
    }

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private companion object {
        val WIDEVINE_UUID: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}
