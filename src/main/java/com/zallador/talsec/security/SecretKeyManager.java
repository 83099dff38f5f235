/*
 * Manages one symmetric key in the keystore. It generates random key bytes in app memory, imports
 * them with a KeyProtection built from SecretKeyParams, and later reads them back and checks them.
 * getKeyInfo goes through getKey (existence, load, cipher probe), then asks a SecretKeyFactory for
 * KeyInfo and compares purposes, size and algorithm with the configured params. isHardwareBacked
 * depends on that whole chain.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyManager extends BaseKeyStoreManager {

    /**
     * keySize is in bytes. Zero or negative values are rejected in the constructor; the other
     * fields are stored as given.
     */
    public static class SecretKeyParams extends KeyParams {
        public final int keySize;
        public final int purposes;
        public final String blockMode;
        public final String encryptionPadding;

        public SecretKeyParams(String alias, int keySize, String label, int purposes, String blockMode, String encryptionPadding) {
            super(alias, label);
            if (keySize <= 0) {
                throw new IllegalArgumentException(StringDecoder.decodeHexString(""));
            }

            this.keySize = keySize;
            this.purposes = purposes;
            this.blockMode = blockMode;
            this.encryptionPadding = encryptionPadding;
        }

        public String getBlockMode() {
            return blockMode;
        }

        public int getKeySize() {
            return keySize;
        }

        public String getEncryptionPadding() {
            return encryptionPadding;
        }

        public int getPurposes() {
            return purposes;
        }
    }

    /**
     * Kept as the narrower SecretKeyParams type so that size, purposes, block mode and padding can
     * be read without casting the inherited params.
     */
    public final SecretKeyParams params2;

    public SecretKeyManager(SecretKeyParams params, KeyStore keyStore) {
        super(params, keyStore);
        this.params2 = params;
    }

    @Override
    public Key extractKey(KeyStore.Entry key) {
        // The cast holds for SecretKeyEntry objects, the type getEntryClass names and the
        // existence check requires before getKey calls this.
        return ((KeyStore.SecretKeyEntry) key).getSecretKey();
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date creationTime) {
        // User authentication is switched off, so the imported key can be used without a
        // lock-screen check. Block mode and padding each allow only the one configured value.
        return new KeyProtection.Builder(this.params2.getPurposes())
                .setBlockModes(this.params2.getBlockMode())
                .setEncryptionPaddings(this.params2.getEncryptionPadding())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
                .build();
    }

    @Override
    public boolean isHardwareBacked() throws KeyOperationException {
        // Throws rather than returning false when the key is missing, invalidated or does not
        // match the params.
        return this.getKeyInfo().isInsideSecureHardware();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    public KeyInfo getKeyInfo() throws KeyOperationException {
        Key key = this.getKey();
        KeyInfo keyInfo = readKeyInfo((SecretKey) key);
        validateKeyInfo(key, keyInfo);
        return keyInfo;
    }

    @Override
    public KeyStore.Entry createEntry(Date creationTime) {
        // For example, keySize 16 gives 16 random bytes, a 128-bit key. The label becomes the
        // SecretKeySpec algorithm, which validateKeyInfo later compares.
        byte[] rnd = new byte[this.params2.getKeySize()];
        new SecureRandom().nextBytes(rnd);
        SecretKeySpec key = new SecretKeySpec(rnd, this.params2.getLabel());
        return new KeyStore.SecretKeyEntry(key);
    }

    public final KeyInfo readKeyInfo(SecretKey secretKey) throws KeyOperationException {
        try {
            // The factory is requested for the key's own algorithm from a named provider. An
            // InvalidKeySpecException becomes -7778, and provider or algorithm problems become
            // -7773.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    secretKey.getAlgorithm(),
                    StringDecoder.decodeHexString("")
            );
            return (KeyInfo) factory.getKeySpec(secretKey, KeyInfo.class);
        } catch (InvalidKeySpecException e) {
            throw super.createKeyError(e);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | ProviderException e) {
            throw super.createCryptoError(e);
        }
    }

    @Override
    public void initCipher(Key key)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        // The transformation is a decoded constant and does not read params2's block mode or
        // padding.
        Cipher c = Cipher.getInstance(StringDecoder.decodeHexString(""));
        c.init(Cipher.ENCRYPT_MODE, key); // will trigger exceptions on auth required/invalidation
    }

    public final void validateKeyInfo(Key key, KeyInfo keyInfo) throws KeyOperationException {
        int keyInfoPurposes = keyInfo.getPurposes();
        // KeyInfo reports bits while params store bytes. A 128-bit key gives 16, which matches
        // KEY_SIZE_BYTES.
        int keyInfoKeySize = keyInfo.getKeySize() / 8;
        String keyLabel = key.getAlgorithm();

        // Any single mismatch is treated as an invalidated key with code -7779, the same code
        // validateKey uses for permanent invalidation.
        if (keyInfoPurposes != this.params2.getPurposes() ||
                keyInfoKeySize != this.params2.getKeySize() ||
                !this.params2.getLabel().equals(keyLabel)
        ) {
            throw new KeyOperationException(-7779, null);
        }
    }

}
