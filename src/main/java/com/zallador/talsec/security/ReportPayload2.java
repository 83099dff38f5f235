package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportPayload2 {
    public static final String TAG = StringDecoder.decodeHexString("");
    public static final String KEY_FIRST = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_SECOND = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    public ReportPayload2(DeviceData data) {
        this.firstValue = data.getAndroidId();
        this.secondValue = data.getMediaDrmId();
        this.thirdValue = data.getFingerprint();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        if (firstValue != null) {
            o.put(StringDecoder.decodeHexString(""), firstValue);
        }
        if (secondValue != null) {
            o.put(StringDecoder.decodeHexString(""), secondValue);
        }
        if (thirdValue != null) {
            o.put(StringDecoder.decodeHexString(""), thirdValue);
        }
        return o;
    }
}
