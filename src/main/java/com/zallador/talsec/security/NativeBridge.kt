/*
 * Forwards each call to Natives through static JVM methods, adding no logic of its own.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

internal object NativeBridge {

    @JvmStatic
    fun getNativeNames(): Array<String> = Natives.nativeNames()

    @JvmStatic
    fun getNativeIds(): IntArray = Natives.nativeIds()

    @JvmStatic
    fun isNativeReady(): Boolean = Natives.isReady()

    /**
     * Passes the array on unchanged and returns the native result as is.
     */
    @JvmStatic
    fun checkApks(apks: Array<String>): Boolean = Natives.checkApks(apks)
}
