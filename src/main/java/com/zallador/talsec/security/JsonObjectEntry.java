/*
 * Pairs a key with a JSON object for a report. Two entries are compared by key and by the object's
 * serialized text, so separately built objects with the same content count as equal.
 */
package com.zallador.talsec.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a JSON object under a key.
 */
public class JsonObjectEntry implements JsonWritable {
    public final String key;
    public final JSONObject value;

    public JsonObjectEntry(String key, JSONObject value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        json.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonObjectEntry that = (JsonObjectEntry) obj;
        // The comparison goes through String.valueOf, which turns a null value into "null" on both
        // sides. Objects holding the same entries but inserted in a different order may serialize
        // differently and then compare unequal.
        return Objects.equals(key, that.key) && Objects.equals(String.valueOf(value), String.valueOf(that.value));
    }

    @Override
    public int hashCode() {
        // Hashes the same serialized text that equals compares, so equal entries get equal hash
        // codes.
        return Objects.hash(key, String.valueOf(value));
    }
}
