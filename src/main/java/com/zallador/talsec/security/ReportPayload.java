/*
 * Extends the base report JSON with one nested object built by buildPayload. toJson adds it only
 * when a token is present and at least one of the two item lists has entries, and otherwise throws
 * JSONException. buildPayload gives each non-empty list its own sub-object, into which every
 * non-null item writes itself, and then adds the token.
 */
package com.zallador.talsec.security;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.ResultSink;

public final class ReportPayload extends BaseReportPayload {

    public final static String headerKeyA = StringDecoder.decodeHexString("");
    public final static String headerKeyB = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String headerKeyC = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public final static String headerKeyD = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    /**
     * Required by toJson: if it is null, toJson throws no matter what the lists hold.
     */
    public final String token;
    public final List<JsonWritable> firstItems;
    public final List<JsonWritable> secondItems;

    public ReportPayload(AppInfoProvider appInfoProvider,
                  ResultSink runnerCallback,
                  String token,
                  List<JsonWritable> firstItems,
                  List<JsonWritable> secondItems,
                  EventQueue eventQueue,
                  String packageName,
                  boolean pushEnabled) {
        super(appInfoProvider, runnerCallback, eventQueue, packageName, pushEnabled);
        this.token = token;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The header goes into the object returned by the base class, so the base fields stay
        // alongside it.
        JSONObject json = super.toJson();

        // A token and at least one non-empty item list are required
        if (token != null) {
            // Both branches build and attach the same header. The second is reached only when
            // firstItems is null or empty. For example, with token "t", firstItems empty and
            // secondItems [a], the header holds a's output and the token.
            if (firstItems != null && !firstItems.isEmpty()) {
                JSONObject header = buildPayload();
                json.put(StringDecoder.decodeHexString(""), header);
                return json;
            }
            if (secondItems != null && !secondItems.isEmpty()) {
                JSONObject header = buildPayload();
                json.put(StringDecoder.decodeHexString(""), header);
                return json;
            }
        }

        // Reached when the token is null or both lists are null or empty, for instance a token
        // with two empty lists; no partial JSON is returned.
        throw new JSONException(StringDecoder.decodeHexString(""));
    }

    /**
     * Unlike toJson, this method does not check the token. Callers get a list's sub-object only
     * when that list is non-empty.
     */
    public final JSONObject buildPayload() throws JSONException {
        JSONObject jsonItems = new JSONObject();

        if (firstItems != null && !firstItems.isEmpty()) {
            JSONObject runnerResult = new JSONObject();
            // Null entries are skipped, and all entries of one list write into the same
            // runnerResult object.
            for (JsonWritable jsonWritable : firstItems) {
                if (jsonWritable != null) {
                    jsonWritable.writeTo(runnerResult);
                }
            }
            jsonItems.put(StringDecoder.decodeHexString(""), runnerResult);
        }

        if (secondItems != null && !secondItems.isEmpty()) {
            JSONObject runnerResult = new JSONObject();
            for (JsonWritable jsonWritable : secondItems) {
                if (jsonWritable != null) {
                    jsonWritable.writeTo(runnerResult);
                }
            }
            jsonItems.put(StringDecoder.decodeHexString(""), runnerResult);
        }

        // The token is put last and unconditionally, after either or both list objects.
        jsonItems.put(StringDecoder.decodeHexString(""), token);

        return jsonItems;
    }

}
