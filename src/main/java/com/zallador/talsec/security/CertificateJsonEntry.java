/*
 * Serializes a named list of X.509 certificates into one JSON array property, converting each
 * certificate with the inherited certificateToJson. A null list writes nothing at all, and null
 * entries are skipped, so the array can be shorter than the list or empty.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateJsonEntry extends CertificateSerializer {
    public final String key;
    public final List<X509Certificate> certificates;

    public CertificateJsonEntry(String propertyName, List<X509Certificate> info) {
        this.key = propertyName;
        this.certificates = info;
    }

    @Override
    public void writeTo(JSONObject object) throws JSONException {
        // With a null list the key is not written, so readers cannot tell an absent list from a
        // field that was never set.
        if (certificates == null) return;

        JSONArray rawArray = new JSONArray();
        for (X509Certificate signature : certificates) {
            if (signature != null) {
                rawArray.put(certificateToJson(signature));
            }
        }

        // put replaces any existing value under the same key in the target object.
        object.put(key, rawArray);
    }
}
