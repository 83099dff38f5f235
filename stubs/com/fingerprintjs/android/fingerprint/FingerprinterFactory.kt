// Stand-in for fingerprintjs-android (not served here).
package com.fingerprintjs.android.fingerprint

import android.content.Context

object FingerprinterFactory {
    @JvmStatic
    fun create(context: Context): Fingerprinter = Fingerprinter(context.applicationContext)
}
