/*
 * Copies a bundled asset into the app's files directory and hashes its bytes in the same pass. The
 * constructor runs extractAssetAndHash once and stores whatever it returns in the hash field. That
 * value is the absolute path of the copy, or null when the copy fails, the digest does not match,
 * or any exception is thrown. copyAndDigest does the streaming work: it writes each chunk to the
 * output and feeds the same chunk to a MessageDigest.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetFileHasher {
    public static final String HASHER_TEXT_1 = StringDecoder.decodeHexString("");
    public static final String HASHER_TEXT_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
    public static final String HASHER_TEXT_3 = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * Holds the path returned by extractAssetAndHash, not a digest; null means extraction or
     * verification failed.
     */
    public final String hash;

    public AssetFileHasher(Context ctx) {
        String hashHex = null;
        try {
            hashHex = extractAssetAndHash(ctx);
        } catch (Exception ignored) {}
        this.hash = hashHex;
    }

    public String getHash() {
        return hash;
    }

    // Copies the asset into the files dir; the path is returned only when the copy's digest matches
    public final String extractAssetAndHash(Context ctx) {
        File outFile = new File(ctx.getFilesDir(), StringDecoder.decodeHexString(""));
        // When an earlier copy exists and cannot be deleted, extraction gives up with null instead
        // of writing over it.
        if (outFile.exists() && !outFile.delete()) return null;

        try (InputStream in = ctx.getAssets().open(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
             FileOutputStream out = new FileOutputStream(outFile)) {
            // NO_WRAP keeps the Base64 text on one line, so it can be compared as a plain string
            // with the expected value.
            String digest = Base64.encodeToString(copyAndDigest(in, out), Base64.NO_WRAP);
            // On a mismatch the written file stays on disk, but the method falls through and
            // returns null.
            if (StringDecoder.xorDecode(StringDecoder.hexToBytes("")).equals(digest)) {
                out.flush();
                return outFile.getAbsolutePath();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Streams the input to the output in 8 KB chunks and returns the raw digest of every byte
     * copied; stream errors and an unknown algorithm name are passed to the caller.
     */
    public final byte[] copyAndDigest(InputStream in, OutputStream out)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(StringDecoder.decodeHexString(""));
        byte[] buffer = new byte[8192];
        int bytesRead;
        // The loop ends when read returns -1 at end of stream; each chunk is written and hashed
        // with the same length, so the file and the digest cover identical bytes.
        while ((bytesRead = in.read(buffer)) > 0) {
            out.write(buffer, 0, bytesRead);
            digest.update(buffer, 0, bytesRead);
        }
        return digest.digest();
    }

}
