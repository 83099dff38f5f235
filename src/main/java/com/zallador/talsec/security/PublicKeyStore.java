package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stores and retrieves the public key of the key pair used by the KeystoreIntegrityCheck.
 */
public class PublicKeyStore {
	public static final String STORAGE_KEY = StringDecoder.decodeHexString("");
	public static final String KEY_ALGORITHM = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	/**
	 * Backing store for the public key string.
	 */
	public final HashedPreferences storage;

	/**
	 * Create a public key store backed by application storage.
	 *
	 * @param context application context for storage
	 */
	public PublicKeyStore(Context context) {
		storage = new HashedPreferences(context);
	}

	/**
	 * Check whether a public key has been stored.
	 *
	 * @return true when a key is present
	 */
	public boolean hasPublicKey() {
		return storage.hasKey(StringDecoder.decodeHexString(""));
	}

	/**
	 * Return the stored public key as a Base64 string.
	 *
	 * @return stored public key string or null
	 */
	public String getPublicKeyString() {
		if (!storage.hasKey(StringDecoder.decodeHexString(""))) {
			return null;
		}
		return storage.getValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
	}

	/**
	 * Return the stored public key as a PublicKey instance.
	 *
	 * @return stored public key or null
	 */
	public PublicKey getPublicKey() {
		if (!storage.hasKey(StringDecoder.decodeHexString(""))) {
			return null;
		}
		byte[] keyPairByteArray = Base64.decode(storage.getValue(
				StringDecoder.xorDecode(StringDecoder.hexToBytes(""))), Base64.NO_WRAP);

		try {
			KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyPairByteArray);
			return keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Store a Base64-encoded public key string.
	 *
	 * @param pKey public key string to store
	 */
	public void storeKeyString(String pKey) {
		storage.putValue(StringDecoder.decodeHexString(""), pKey);
	}

	/**
	 * Store a PublicKey instance as a Base64 string.
	 *
	 * @param pKey public key to store
	 */
	public void storePublicKey(PublicKey pKey) {
		String base64Str = Base64.encodeToString(pKey.getEncoded(), Base64.NO_WRAP);

		storage.putValue(StringDecoder.decodeHexString(""), base64Str);
	}
}
