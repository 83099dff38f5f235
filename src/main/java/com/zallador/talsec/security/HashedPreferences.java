/*
 * Key-value store built on PrefsNameResolver that writes each value under a Base64 digest of its
 * key rather than under the key itself. putValue hashes the key, and getValue looks up the hashed
 * key first and then the plain one, so values stored under plain keys stay readable. hasKey is
 * derived from getValue, so it sees both forms. removeValue and clearAll pass straight to the
 * parent, so removeValue acts on whatever key string it receives, and the caller must hash the key
 * first, as the first constructor does. That constructor opens a store with a fixed name and
 * HASHED_KEY_NAMES, deletes one file under the app's data directory, then removes one hashed
 * entry. The second constructor takes a name and key list and skips both cleanup steps.
 * digestBase64 is static and returns the input unchanged when hashing fails, so keys are then
 * stored unhashed.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

public class HashedPreferences extends PrefsNameResolver {
    public static final String HASHED_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String HASHED_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Key list handed to the parent along with the store name in the context-only constructor.
     */
    public static final String[] HASHED_KEY_NAMES = {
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

    /**
     * super runs first so prefs exists before removeValue uses it; the cleanup below runs on every
     * construction with this constructor.
     */
    public HashedPreferences(Context context) {
        super(context, StringDecoder.decodeHexString(""), HASHED_KEY_NAMES);
        deleteFileIfPresent(context);
        // removeValue does not hash, so the digest is computed here to reach the entry as putValue
        // would have stored it.
        removeValue(digestBase64(StringDecoder.decodeHexString("")));
    }

    // Returns the input unchanged when the digest cannot be computed
    public static String digestBase64(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decodeHexString(""));
            // UTF-8 bytes make the same key hash the same way whatever the platform's default
            // charset is.
            byte[] digestBytes = digest.digest(input.getBytes(Charsets.UTF_8));
            // NO_WRAP leaves no trailing newline in the key; the text can still contain '+', '/'
            // and '='.
            return Base64.encodeToString(digestBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return input;
        }
    }

    public final void deleteFileIfPresent(Context ctx) {
        try {
            // No separator is inserted between the pieces, so any '/' has to come from the
            // segments themselves; the base is the parent of the files directory.
            File storedFile = new File(ctx.getFilesDir().getParent()
                    + PrefsNameResolver.DATA_DIR_SEGMENT
                    + StringDecoder.decodeHexString("")
                    + StringDecoder.decodeHexString(""));
            // A missing file is skipped, and any exception from the path or the delete is caught,
            // so construction goes on.
            if (storedFile.exists()) {
                Files.delete(storedFile.toPath());
            }
        } catch (Exception e) {
            new KeyOperationException(-7774, StringDecoder.decodeHexString(""), e);
        }
    }

    @Override
    public void removeValue(String key) {
        // Removes exactly the given key string, with no hashing.
        super.removeValue(key);
    }

    // Prefers the hashed key and falls back to the plain one
    @Override
    public String getValue(String key) {
        String hashed = digestBase64(key);
        // The hashed entry wins when both forms exist; a key written by putValue is found here,
        // while a plain-key entry is reached only by the fallback.
        if (prefs.contains(hashed)) {
            return super.getValue(hashed);
        }
        return super.getValue(key);
    }

    /**
     * Opens the named store without the file deletion or the hashed-entry removal done by the
     * other constructor.
     */
    public HashedPreferences(Context context, String name, String[] keyNames) {
        super(context, name, keyNames);
    }

    @Override
    public void putValue(String key, String value) {
        // For example, putValue("k", v) stores v under digestBase64("k"), and getValue("k")
        // recomputes the same digest to find it.
        super.putValue(digestBase64(key), value);
    }

    @Override
    public boolean hasKey(String key) {
        // True when either the hashed or the plain key yields a non-null value.
        return (getValue(key) != null);
    }

    @Override
    public void clearAll() {
        // Delegates unchanged, so both hashed and plain entries are cleared as the parent defines.
        super.clearAll();
    }
}
