/*
 * Pairs a name with an X.509 certificate; when written, it adds the certificate's JSON form to a
 * given root object under that name.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateEntry extends CertificateSerializer {
    public final String entryName;
    public final X509Certificate certificate;

    public CertificateEntry(String entryName, X509Certificate cert) {
        this.entryName = entryName;
        this.certificate = cert;
    }

    @Override
    public void writeTo(JSONObject root) throws JSONException {
        // A null certificate writes nothing and leaves the root unchanged.
        if (certificate != null) {
            final JSONObject certRoot = certificateToJson(certificate);
            // put replaces any entry with the same name already in root.
            root.put(entryName, certRoot);
        }
    }
}
