/*
 * Lets report entries add their own key and value to a shared JSON object through one method.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry of a report that writes itself into the report's JSON.
 */
public interface JsonWritable {
    void writeTo(JSONObject json) throws JSONException;
}
