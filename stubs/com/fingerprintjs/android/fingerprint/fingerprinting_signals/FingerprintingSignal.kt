// Stand-in for fingerprintjs-android (not served here): one named value read from the device.
package com.fingerprintjs.android.fingerprint.fingerprinting_signals

class FingerprintingSignal<T>(val name: String, val value: T?) {
    fun getHashableString(): String = "$name=${value ?: ""}"
}
