/*
 * Serializes the app information from an AppInfoProvider into a JSONObject holding the name, the
 * signatures, the installer and the source. toJson calls getAppInfo() again for each field and
 * does not keep one result, so the provider is queried four times per call.
 */
package com.zallador.talsec.security;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoJson {
    public static final String KEY_NAME = StringDecoder.decodeHexString("");
    public static final String KEY_SIGNATURES = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_SIGNATURE = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_INSTALLER = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    public static final String KEY_SOURCE = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));

    public AppInfoJson() {
    }

    public JSONObject toJson(AppInfoProvider appInfoProvider) throws JSONException {
        JSONObject o = new JSONObject();
        o.put(StringDecoder.decodeHexString(""), appInfoProvider.getAppInfo().getName());
        String[] signatures = appInfoProvider.getAppInfo().getSignatures();

        // A null or empty signature array adds no signature keys at all. A single signature writes
        // only the single-value key.
        if (signatures != null && signatures.length >= 1) {
            o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), signatures[0]);
            // the first entry is stored on its own, the remaining ones as an array
            if (signatures.length > 1) {
                // Example: signatures {a, b, c} put a under the single key and the array [b, c]
                // under the other. The loop starts at 1 so the first signature is not repeated.
                JSONArray signaturesJsonArray = new JSONArray();
                for (int i = 1; i < signatures.length; i++) {
                    signaturesJsonArray.put(signatures[i]);
                }
                o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), signaturesJsonArray);
            }
        }

        String installer = appInfoProvider.getAppInfo().getInstaller();
        // A null installer is replaced by a decoded default because JSONObject.put with a null
        // value removes the key. This way the installer key is always present.
        if (installer == null) {
            installer = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
        }
        o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), installer);

        String source = appInfoProvider.getAppInfo().getSource();
        // Same fallback as for installer, so the source key is always written.
        if (source == null) {
            source = StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
        }
        o.put(StringDecoder.decodeHexString(StringDecoder.hexToBytes("")), source);

        return o;
    }
}
