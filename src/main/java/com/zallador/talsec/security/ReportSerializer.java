/*
 * Builds a small JSON object holding the status and a current-time description from a ResultSink's
 * result listener. A null sink, or a sink without a listener, yields an empty object rather than
 * an error.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.ResultSink;

public class ReportSerializer {
   public static final String KEY_NAME;
   public static final String KEY_VALUE;

   static {
      KEY_NAME = StringDecoder.decodeHexString("");
      KEY_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
   }

   public JSONObject toJson(ResultSink sink) throws JSONException {
      JSONObject json = new JSONObject();
      if (sink == null) {
         return json;
      } else {
         ResultSink.ResultCallback callback = sink.getResultListener();
         if (callback != null) {
            json.put(StringDecoder.decodeHexString(""), callback.getStatus());
            json.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), callback.describeCurrentTime());
         }

         return json;
      }
   }
}
