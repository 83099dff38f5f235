/*
 * Keeps one string under a fixed decoded key in HashedPreferences; RootDetector uses it to
 * remember a matched package. save ignores null, clear removes the value, and load returns
 * whatever is stored.
 */
package com.zallador.talsec.security;

import android.content.Context;

public class StringStore {
    public static final String storageKey = StringDecoder.decodeHexString("");

    public final HashedPreferences storage;

    public StringStore(Context context) {
        storage = new HashedPreferences(context);
    }

    public void save(String value) {
        if (value == null) return;

        storage.putValue(StringDecoder.decodeHexString(""), value);
    }

    public void clear() {
        storage.removeValue(StringDecoder.decodeHexString(""));
    }

    public String load() {
        return storage.getValue(StringDecoder.decodeHexString(""));
    }
}
