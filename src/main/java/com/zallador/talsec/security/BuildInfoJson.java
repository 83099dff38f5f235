/*
 * Builds a JSON object from the device's OS release, manufacturer and model, each under a key
 * decoded by StringDecoder. Every toJson call builds a new object.
 */
package com.zallador.talsec.security;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class BuildInfoJson {
    public static final String KEY_OS_VERSION = StringDecoder.decodeHexString("");
    public static final String KEY_MANUFACTURER = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_MODEL = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public BuildInfoJson() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put(StringDecoder.decodeHexString(""), Build.VERSION.RELEASE);
        o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), Build.MANUFACTURER);
        o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), Build.MODEL);
        return o;
    }
}
