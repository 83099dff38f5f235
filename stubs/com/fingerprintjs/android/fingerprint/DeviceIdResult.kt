// Stand-in for fingerprintjs-android (not served here): the device's identifiers.
package com.fingerprintjs.android.fingerprint

/**
 * Lacks the library's gsfId.
 */
data class DeviceIdResult(val androidId: String, val mediaDrmId: String)
