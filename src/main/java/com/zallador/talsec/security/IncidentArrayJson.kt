/*
 * Writes the stored incident codes into a given JSON object as one array, keeping their order.
 */
package com.zallador.talsec.security

import org.json.JSONArray
import org.json.JSONObject

internal class IncidentArrayJson(@JvmField val featureTestingIncidents: IntArray) : JsonWritable {

    override fun writeTo(json: JSONObject) {
        val list = JSONArray()
        for (item in featureTestingIncidents) { list.put(item) }
        // put replaces any value the object already holds under this key.
        json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), list)
    }

}
