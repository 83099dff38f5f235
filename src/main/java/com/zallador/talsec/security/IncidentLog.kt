package com.zallador.talsec.security

import org.json.JSONObject

/**
 * Mutable collector of JSON-writable incidents for a single package inspection.
 *
 * As inspection checks run, matching incidents ([JsonWritable]) are recorded here.
 *
 * Deduplication:
 * - Incidents are stored in a [LinkedHashSet], so only one incident of the same
 *   type/value is kept.
 * - Important: deduplication relies on [Any.equals]/[Any.hashCode] of the [JsonWritable]
 *   implementations.
 *
 * Serialization:
 * - [toJson] flattens all recorded incidents into a single [JSONObject].
 * - Returns `null` if no incidents were recorded.
 */
class IncidentLog {
    val incidents = mutableSetOf<JsonWritable>()

    fun addIncident(incident: JsonWritable) {
        incidents.add(incident)
    }

    fun toJson(): JSONObject? {
        if (incidents.isEmpty()) return null
        return JSONObject().apply { incidents.forEach { it.writeTo(this) } }
    }

    fun hasNoIncidents(): Boolean = incidents.isEmpty()
}
