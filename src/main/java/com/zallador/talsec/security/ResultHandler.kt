/*
 * Subclasses EventBuffer with a fixed handler for a DetectionResult: the result is always sent, a
 * failure adds a level-1 event, and a compromised result hands the collected SuspiciousAppInfo
 * list to the ThreatReporter. isActive and isBlocking both report false.
 */
package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.EventBuffer
import com.zallador.talsec_security.security.runner.ThreatReporter

abstract class ResultHandler(sender: ReportSender, @JvmField val runner: ThreatReporter) : EventBuffer(sender) {

    fun handleResult(result: DetectionResult, data: ArrayList<SuspiciousAppInfo>) {
        sendResult(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), result)
        // The two checks are independent, so one result can trigger both calls.
        if (result.hasFailure()) {
            sendWithLevel(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), 1)
        }
        if (result.isCompromised) {
            runner.reportSuspiciousApps(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), data)
        }
    }

    override fun isActive(): Boolean = false

    override fun isBlocking(): Boolean = false

    companion object {
        @JvmField
        val tag = StringDecoder.decodeHexString("")
    }
}
