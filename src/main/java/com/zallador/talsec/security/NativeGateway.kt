/*
 * Forwards the request arguments unchanged to Natives.a and returns its bytes; @JvmStatic lets
 * Java call it statically.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.Natives

object NativeGateway {
    @JvmStatic
    fun sendRequest(
        data: String, endpointUrl: String?,
        authorizationHeader: String?, appiCryptHeader: String?,
        sslCaBundlePath: String?
    ): ByteArray? {
        return Natives.a(data, endpointUrl, authorizationHeader, appiCryptHeader, sslCaBundlePath)
    }
}
