/*
 * Pairs a key with a list of strings written as a JSON array. Equality and hashing use the list
 * itself, so element order matters.
 */
package com.zallador.talsec.security;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a list of strings as a JSON array under a key.
 */
public class StringListEntry implements JsonWritable {
    public final String key;
    public final List<String> values;

    public StringListEntry(String key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        // values is read at each writeTo call, so changes to the list between writes show up in
        // later output.
        json.put(key, new JSONArray(values));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StringListEntry that = (StringListEntry) obj;
        // List equality compares element by element in order, so ["a", "b"] and ["b", "a"] differ.
        return Objects.equals(key, that.key) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, values);
    }
}
