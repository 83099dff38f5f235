/*
 * Thin wrapper over PrefsNameResolver that opens a store with a fixed decoded name and the
 * STORE_KEY_NAMES list, and exposes single-value read, clear and store calls. Unlike
 * HashedPreferences, it overrides nothing, so keys reach the parent's getValue, putValue,
 * removeValue and hasKey exactly as decoded here. Each call decodes its key string again rather
 * than caching it. storeValue and clearValue both take their key from decodeHexString. readValue
 * checks hasKey on one decoded key, then reads with a key from xorDecode, and returns null when
 * hasKey is false. Callers get no exceptions from these methods beyond what the parent and the
 * decoder raise.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class PreferenceStore extends PrefsNameResolver {
    public static final String STORE_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String STORE_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Key list passed to the parent together with the store name in the constructor.
     */
    public static final String[] STORE_KEY_NAMES = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes(""))
    };

    public PreferenceStore(Context c) {
        super(c, StringDecoder.decodeHexString(""), STORE_KEY_NAMES);
    }

    /**
     * Returns null when hasKey is false; otherwise it returns whatever the parent's getValue
     * returns, which can also be null.
     */
    public String readValue() {
        if (hasKey(StringDecoder.decodeHexString(""))) {
            return getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
        return null;
    }

    public void clearValue() {
        // Removes the key exactly as decoded, with no hashing.
        removeValue(StringDecoder.decodeHexString(""));
    }

    public void storeValue(String value) {
        // Stores the value under the key exactly as decoded; a later storeValue call overwrites
        // it.
        putValue(StringDecoder.decodeHexString(""), value);
    }
}
