/*
 * Provides a shared lifecycle for one Android Keystore entry addressed by a single alias: store,
 * check, load, validate and delete. Subclasses supply the entry class, how to build the entry and
 * its protection, how to pull a Key out of an entry, and a cipher initialization used as a
 * validity probe. getKey runs the existence check, load, extract and validateKey in that order.
 * Every keystore failure is rethrown as a KeyOperationException with a numeric code: -7772 from
 * createError, -7773 crypto, -7778 missing key, -7779 invalidated.
 */
package com.zallador.talsec.security;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class BaseKeyStoreManager implements KeyManager {

    /**
     * Immutable pair of alias and label. The alias names the keystore entry, and SecretKeyManager
     * uses the label as the key's algorithm name.
     */
    public static class KeyParams {

        public final String label;
        public final String alias;

        public KeyParams(String alias, String label) {
            this.alias = alias;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getAlias() {
            return alias;
        }
    }

    public static final String DEFAULT_MESSAGE =
            StringDecoder.decodeHexString("");

    public final KeyStore keyStore;
    public final KeyParams params;

    /**
     * The constructor throws IllegalArgumentException when the keystore's provider name differs
     * from the decoded expected name, so no instance is created around another provider's
     * keystore.
     */
    public BaseKeyStoreManager(KeyParams params, KeyStore keyStore) {

        this.params = params;
        if (!isAndroidProvider(keyStore)) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeHexString("")
            );
        }
        this.keyStore = keyStore;
    }

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    public abstract KeyStore.Entry createEntry(Date date) throws KeyOperationException;

    public abstract KeyStore.ProtectionParameter createProtection(Date date);

    public abstract void initCipher(Key key)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    /**
     * equals is called on the decoded constant, so a null provider name gives false rather than a
     * NullPointerException.
     */
    public final boolean isAndroidProvider(KeyStore keyStore) {
        return StringDecoder.decodeHexString("")
                .equals(keyStore.getProvider().getName());
    }

    /**
     * Both conditions must hold. An alias that holds an entry of a different kind than
     * getEntryClass() reports no key.
     */
    public boolean checkEntryExists() throws KeyStoreException {
        boolean containsKey = this.keyStore.containsAlias(this.params.getAlias());
        boolean entryExists = this.keyStore.entryInstanceOf(this.params.getAlias(), this.getEntryClass());

        return containsKey && entryExists;
    }

    /**
     * Wraps fetchEntry's checked and unsupported-operation failures with createError. The
     * KeyOperationException that fetchEntry raises for a null entry passes through unchanged with
     * code -7778.
     */
    public KeyStore.Entry loadEntry() throws KeyOperationException {
        try {
            return fetchEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException |
                 UnsupportedOperationException e
        ) {
            throw createError(StringDecoder.decodeHexString(""), e);
        }
    }

    /**
     * setEntry replaces any entry already stored under the alias. A KeyStoreException is reported
     * with code -7772.
     */
    public final void storeEntry(KeyStore.Entry key, KeyStore.ProtectionParameter protectionParameter) throws KeyOperationException {
        try {
            this.keyStore.setEntry(this.params.getAlias(), key, protectionParameter);
        } catch (KeyStoreException e) {
            throw createError(StringDecoder.decodeHexString(""), e);
        }
    }

    /**
     * Code -7778 with a decoded message. getKey and fetchEntry pass a null cause when the key is
     * simply absent, and readKeyInfo passes the spec exception.
     */
    public KeyOperationException createKeyError(Exception cause) {
        return new KeyOperationException(
                -7778,
                StringDecoder.decodeHexString(""),
                cause
        );
    }

    /**
     * Code -7779 with no message. SecretKeyManager.validateKeyInfo uses the same code when the
     * stored key's properties differ from the configured ones.
     */
    public KeyOperationException createInvalidatedError() {
        return new KeyOperationException(-7779, null);
    }

    // region KeyManager implementation

    /**
     * @throws KeyOperationException In case when for example Android Keystore is not available
     *                               (tampered with or malfunctioned)
     */
    @Override
    public void storeNewKey() throws KeyOperationException {
        // One Date is passed to both createEntry and createProtection, so the entry and its
        // protection share a single creation time.
        Date date = new Date();
        KeyStore.Entry entry = createEntry(date);
        storeEntry(entry, createProtection(date));
    }

    /**
     * Gets previously stored key. If you want to use Keystore conditionally then use {@link
     * BaseKeyStoreManager#hasKey()} first and then use this method.
     *
     * @return previously stored key if one exists.
     * @throws KeyOperationException if no key is stored or if the cipher initialization with the
     *                               key fails (key invalidated, keystore error, etc)
     */
    @Override
    public Key getKey() throws KeyOperationException {
        // Existence is checked first so that a missing alias gives code -7778 instead of a
        // keystore error. After loading, validateKey initializes a cipher to detect an invalidated
        // key before it is returned.
        if (!keyExists()) {
            throw createKeyError(null);
        }
        Key key = extractKey(loadEntry());
        validateKey(key);
        return key;
    }

    /**
     * @return true if there is a key stored in the keystore on your behalf.
     * @throws KeyOperationException In case when for example Android Keystore is not available
     *                               (tampered with or malfunctioned)
     */
    @Override
    public boolean hasKey() throws KeyOperationException {
        return keyExists();
    }

    public final boolean keyExists() throws KeyOperationException {
        try {
            return checkEntryExists();
        } catch (KeyStoreException e) {
            throw createError(StringDecoder.decodeHexString(""), e);
        }
    }

    public KeyStore.Entry fetchEntry()
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException,
            KeyOperationException, UnsupportedOperationException {
        // The entry is read with no protection parameter. A null result becomes code -7778.
        KeyStore.Entry entry = this.keyStore.getEntry(this.params.getAlias(), null);
        if (entry == null) {
            throw createKeyError(null);
        }
        return entry;
    }

    /**
     * Deletes key from the keystore.
     */
    @Override
    public void deleteKey() throws KeyOperationException {
        try {
            // A KeyStoreException from the removal is wrapped with code -7772.
            deleteEntry();
        } catch (KeyStoreException e) {
            throw createError(StringDecoder.decodeHexString(""), e);
        }
    }

    public final void deleteEntry() throws KeyStoreException {
        keyStore.deleteEntry(this.params.getAlias());
    }

    /**
     * The single place that builds code -7772. It is used for every KeyStoreException and for
     * unclassified InvalidKeyException.
     */
    public final KeyOperationException createError(String message, Exception cause) {
        return new KeyOperationException(
                -7772,
                message,
                cause
        );
    }

    public KeyOperationException createCryptoError(Exception cause) {
        return new KeyOperationException(
                -7773,
                StringDecoder.decodeHexString(""),
                cause
        );
    }

    /**
     * Interprets the result of initCipher. A missing algorithm or padding becomes -7773, a
     * permanently invalidated key -7779, and any other InvalidKeyException -7772. Both Android
     * keystore exceptions are subclasses of InvalidKeyException, which is why they are told apart
     * inside that catch.
     */
    public final void validateKey(Key key) throws KeyOperationException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw createCryptoError(e);
        } catch (InvalidKeyException e) {
            if (e instanceof UserNotAuthenticatedException) {
                // the key exists but requires authentication; it is still considered valid
                return;
            } else if (e instanceof KeyPermanentlyInvalidatedException) {
                throw createInvalidatedError();
            } else {
                throw createError(StringDecoder.decodeHexString(""), e);
            }
        }
    }
    //endregion
}
