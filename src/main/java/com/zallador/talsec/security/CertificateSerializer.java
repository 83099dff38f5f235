/*
 * Turns an X509Certificate into a JSONObject of issuer and subject fields for JsonWritable
 * implementations. certificateToJson records, for both issuer and subject, the distinguished-name
 * text, the alternative names and the unique ID, and adds the serial number. Alternative names go
 * through issuerAltNamesToJson and subjectAltNamesToJson. These wrap listsToJson and turn any
 * exception into an empty array, so one malformed extension never aborts the whole object. Unique
 * IDs are bit arrays, turned into text by booleansToString with one decoded string per bit.
 */
package com.zallador.talsec.security;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateSerializer implements JsonWritable  {

    public static final String CERT_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String CERT_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String CERT_TEXT_3 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String CERT_TEXT_4 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String CERT_TEXT_5 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String CERT_TEXT_6 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String CERT_TEXT_7 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Builds a new object on each call; getIssuerDN and getSubjectDN must not return null, or
     * getName fails.
     */
    public JSONObject certificateToJson(X509Certificate cert) throws JSONException {
        final JSONObject root = new JSONObject();

        root.put(StringDecoder.decodeHexString(""), cert.getIssuerDN().getName());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), issuerAltNamesToJson(cert));
        // getIssuerUniqueID returns null when the optional field is absent; booleansToString then
        // returns null, and org.json drops the key.
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), booleansToString(cert.getIssuerUniqueID()));
        // The serial number is a BigInteger, stored as a Number value without converting it to a
        // string.
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cert.getSerialNumber());

        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), cert.getSubjectDN().getName());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), subjectAltNamesToJson(cert));
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), booleansToString(cert.getSubjectUniqueID()));

        return root;
    }

    public final JSONArray issuerAltNamesToJson(X509Certificate cert) {
        try {
            // Absent alternative names arrive as null and become an empty array in listsToJson,
            // and a parsing exception also yields an empty array, so both cases look the same in
            // the output.
            return listsToJson(cert.getIssuerAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public final JSONArray subjectAltNamesToJson(X509Certificate cert) {
        try {
            return listsToJson(cert.getSubjectAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Appends one of two decoded strings per bit, in array order; for example, {true, false, true}
     * gives the true string, then the false string, then the true string. An empty array gives "",
     * and null gives null.
     */
    public final String booleansToString(boolean[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean value : values) {
            if (value) {
                sb.append(StringDecoder.decodeHexString(""));
            } else {
                sb.append(StringDecoder.decodeHexString(""));
            }
        }
        return sb.toString();
    }

    /**
     * Never returns null: null input yields an empty array, and each element becomes one string
     * entry.
     */
    public final JSONArray listsToJson(Collection<List<?>> altNames) {
        JSONArray result = new JSONArray();
        if (altNames == null) {
            return result;
        }
        for (List<?> entry : altNames) {
            // Each element is a list holding an Integer name type and the name value, so toString
            // gives text such as "[2, example.com]".
            result.put(entry.toString());
        }
        return result;
    }
}
