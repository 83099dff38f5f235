package com.zallador.talsec.security

import com.zallador.talsec_security.security.api.SuspiciousAppInfo
import com.zallador.talsec_security.security.runner.EventBuffer
import com.zallador.talsec_security.security.runner.ThreatReporter

abstract class ResultHandler(logger: ReportSender, @JvmField val reaction: ThreatReporter) : EventBuffer(logger) {

    fun handleResult(result: DetectionResult, data: ArrayList<SuspiciousAppInfo>) {
        sendResult(decodeDeclr(prepareDeclr("")), result)
        if (result.hasFailure()) {
            sendWithLevel(decodeDeclr(prepareDeclr("")), 1)
        }
        if (result.isCompromised) {
            reaction.reportThreat(decodeDeclr(prepareDeclr("")), data)
        }
    }

    override val isSecondaryEnabled: Boolean
        get() = false

    override val isPrimaryEnabled: Boolean
        get() = false

    companion object {
        @JvmField
        val tag = decodeDeclr("")
    }
}
