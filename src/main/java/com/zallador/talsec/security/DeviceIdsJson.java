/*
 * The three identifiers are copied from DeviceData into final fields once, at construction, so
 * later changes to the source aren't seen. toJson puts only the non-null ones into the object,
 * each under a key decoded by StringDecoder; when all three are null it returns an empty object.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdsJson {
    public static final String TAG = StringDecoder.decodeHexString("");
    public static final String KEY_FIRST = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_SECOND = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public final String androidId;
    public final String mediaDrmId;
    public final String fingerprint;

    public DeviceIdsJson(DeviceData data) {
        this.androidId = data.getAndroidId();
        this.mediaDrmId = data.getMediaDrmId();
        this.fingerprint = data.getFingerprint();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        if (androidId != null) {
            o.put(StringDecoder.decodeHexString(""), androidId);
        }
        if (mediaDrmId != null) {
            o.put(StringDecoder.decodeHexString(""), mediaDrmId);
        }
        if (fingerprint != null) {
            o.put(StringDecoder.decodeHexString(""), fingerprint);
        }
        return o;
    }
}
