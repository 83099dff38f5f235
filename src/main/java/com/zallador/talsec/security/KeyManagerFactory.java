/*
 * Builds the KeyManager for the running device. It loads the keystore once, then picks one of
 * three SecretKeyManager variants by API level and gives each the parameters from createParams.
 * API 31 and up gets ModernSecretKeyManager, API 28 to 30 LegacySecretKeyManager, and anything
 * lower the plain SecretKeyManager.
 */
package com.zallador.talsec.security;

import android.os.Build;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyManagerFactory {
    public static final String DEFAULT_ALIAS =
            StringDecoder.decodeHexString("");
    public static final String PROVIDER_NAME =
            StringDecoder.decodeHexString(StringDecoder.hexToBytes(""));
    /**
     * Size is in bytes, not bits. SecretKeyManager allocates this many random bytes, and
     * validateKeyInfo divides the reported bit size by 8 before comparing, so 16 matches a 128-bit
     * key.
     */
    public static final int KEY_SIZE_BYTES = 16;

    public static KeyManager createKeyManager() throws KeyOperationException {
        KeyStore keyStore = loadKeyStore();
        KeyManager keyManager;
        // #1 SDK 31 key manager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            keyManager = createModernManager(
                    StringDecoder.decodeHexString(""),
                    keyStore
            );
        }
        // #2 SDK 28 key manager
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyManager = createLegacyManager(
                    StringDecoder.decodeHexString(""),
                    keyStore
            );
        }
        // #3 key manager for SDK below 28
        else {
            keyManager = createBasicManager(
                    StringDecoder.decodeHexString(""),
                    keyStore
            );
        }
        return keyManager;
    }

    /*
     * Method called from #2
     */
    public static KeyManager createLegacyManager(String alias, KeyStore keyStore) {
        SecretKeyManager.SecretKeyParams params = createParams(alias);
        return new LegacySecretKeyManager(
                params,
                keyStore
        );
    }

    /*
     * Method called from #1
     */
    public static KeyManager createModernManager(String alias, KeyStore keyStore) {
        SecretKeyManager.SecretKeyParams params = createParams(alias);
        return new ModernSecretKeyManager(
                params,
                keyStore
        );
    }

    public static KeyStore loadKeyStore() throws KeyOperationException {
        final KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(StringDecoder.decodeHexString(""));
            // load(null) initializes a keystore that needs no input stream. Any failure from
            // getInstance or load is reported with code -7772, like other keystore errors.
            keyStore.load(null);
        } catch (KeyStoreException | IOException | CertificateException |
                 NoSuchAlgorithmException ex) {
            throw new KeyOperationException(
                    -7772,
                    StringDecoder.decodeHexString(""),
                    ex
            );
        }
        return keyStore;
    }

    /*
     * Method called from #3
     */
    public static KeyManager createBasicManager(String alias, KeyStore keyStore) {
        SecretKeyManager.SecretKeyParams params = createParams(alias);
        return new SecretKeyManager(
                params,
                keyStore
        );
    }

    /**
     * The label becomes the key's algorithm name, and the last two strings its single block mode
     * and padding. Purposes is only PURPOSE_ENCRYPT, which validateKeyInfo later compares exactly
     * against the stored key.
     */
    public static SecretKeyManager.SecretKeyParams createParams(String alias) {
        return new SecretKeyManager.SecretKeyParams(
                alias,
                KEY_SIZE_BYTES,
                StringDecoder.decodeHexString(""),
                KeyProperties.PURPOSE_ENCRYPT,
                StringDecoder.decodeHexString(StringDecoder.hexToBytes("")),
                StringDecoder.decodeHexString(StringDecoder.hexToBytes(""))
        );
    }
}
