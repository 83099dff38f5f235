/*
 * Specializes SecretKeyManager by replacing only the existence check; storing, loading, validating
 * and deleting are inherited. It keeps its own references to the params and keystore, which
 * checkEntryExists reads and refuses to use when either is null.
 */
package com.zallador.talsec.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class LegacySecretKeyManager extends SecretKeyManager {
    public final BaseKeyStoreManager.KeyParams params3;
    public final KeyStore keyStore2;

    public LegacySecretKeyManager(SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
        this.params3 = params;
        this.keyStore2 = keyStore;
    }

    // Compares the class of the stored entry directly instead of using KeyStore#entryInstanceOf.
    @Override
    public boolean checkEntryExists() throws KeyStoreException {
        // The guard throws KeyStoreException, which keyExists turns into code -7772.
        if (this.params3 == null || this.keyStore2 == null) {
            throw new KeyStoreException(
                    StringDecoder.decodeHexString("")
            );
        }
        // An absent alias returns false without loading the entry.
        if (!keyStore2.containsAlias(this.params3.getAlias())) {
            return false;
        }

        try {
            // The == test needs an exact class match, so a subclass of SecretKeyEntry counts as no
            // key. A null entry makes getClass throw the NullPointerException caught below.
            return keyStore2.getEntry(this.params3.getAlias(), null).getClass() == getEntryClass();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException |
                 UnsupportedOperationException e) {
            // Loading failures are reported as KeyStoreException so that callers handle one
            // exception type, as with entryInstanceOf.
            throw new KeyStoreException(StringDecoder.decodeHexString(""));
        } catch (NullPointerException e) {
            throw new KeyStoreException(StringDecoder.decodeHexString(""),
                    e);
        }
    }
}
