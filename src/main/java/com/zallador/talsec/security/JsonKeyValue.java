/*
 * Holds one string key/value pair and writes it into a JSONObject, substituting a decoded
 * placeholder for a null value, so put never receives null, which org.json treats as removing the
 * key.
 */
package com.zallador.talsec.security;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a key/value pair into a JSON object, replacing null with a placeholder.
 */
public class JsonKeyValue implements JsonWritable {
    /**
     * Key name for JSON entry.
     */
    public final String key;

    /**
     * Value for JSON entry.
     */
    public final String value;

    public JsonKeyValue(String key, String value) {
        this.key = key;
        // After construction value is never null, but a null key is kept as given.
        if (value == null) {
            this.value = StringDecoder.decodeHexString("");
        } else {
            this.value = value;
        }
    }

    @Override
    public void writeTo(JSONObject jsonObject) throws JSONException {
        jsonObject.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonKeyValue that = (JsonKeyValue) obj;
        // Objects.equals tolerates a null key, and a pair built with a null value equals one built
        // with the placeholder string itself, since both store the same value.
        return Objects.equals(this.key, that.key) && Objects.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.value);
    }
}
