package com.zallador.talsec.security

import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes the incident logs of several packages as one JSON array.
 *
 * Each non-empty [IncidentLog] becomes one JSON object of the array; the array is
 * put into the given JSON object.
 *
 * @property incidentsPerPackage The incident logs, one entry per package.
 */
class IncidentArrayWriter(private val incidentsPerPackage: Set<IncidentLog?>?) : JsonWritable {
    override fun writeTo(json: JSONObject) {
        val arr = JSONArray()

        if (incidentsPerPackage != null) {
            for (incident in incidentsPerPackage) {
                incident?.toJson()?.let { arr.put(it) }
            }
        }

        json.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), arr)
    }
}
