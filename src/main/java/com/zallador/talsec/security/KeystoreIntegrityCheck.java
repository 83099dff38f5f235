package com.zallador.talsec.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStore.Entry;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

import com.zallador.talsec_security.security.runner.ThreatReporter;

/**
 * Checks KeyStore integrity and key consistency.
 */
public class KeystoreIntegrityCheck extends AbstractRunnerTask {
	public static final String KEYSTORE_TYPE = StringDecoder.decodeHexString("");
	public static final String KEY_ALIAS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String CIPHER_TRANSFORMATION = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	/**
	 * Storage for public key references.
	 */
	public final PublicKeyStore publicKeyStore;

	/**
	 * Source of the current public key string.
	 */
	public final DeviceData keySource;

	/**
	 * Create a KeyStore check with required collaborators.
	 *
	 * @param sender report sender
	 * @param runner reporter used for status updates
	 * @param applicationContext application context for storage
	 * @param deviceData source of the current public key
	 */
	public KeystoreIntegrityCheck(ReportSender sender,
			ThreatReporter runner,
			Context applicationContext,
			DeviceData deviceData) {
		super(sender, runner);
		this.publicKeyStore = new PublicKeyStore(applicationContext);
		this.keySource = deviceData;
	}

	/**
	 * Run the check on the current thread.
	 *
	 * @param context application context
	 */
	@Override
	public void execute(Context context) {
		runCheck(context);
	}

	/**
	 * Check KeyStore health and verify key integrity.
	 *
	 * @param context application context
	 * @return key check result
	 */
	public final KeyCheckResult checkKey(Context context) {
		try {
			KeyStore keyStore = KeyStore.getInstance(StringDecoder.decodeHexString(""));
			keyStore.load(null);

			PublicKey publicKey = publicKeyStore.getPublicKey();
			PrivateKeyEntry privateKeyEntry;
			if (publicKey != null) {
				if (!keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
					addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
							StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
					createKey(keyStore, context);
					return new KeyCheckResult(false, true);
				}

				privateKeyEntry = findPrivateKey(keyStore);

				if (privateKeyEntry != null) {
					String nonce = UUID.randomUUID().toString();
					boolean encryptionFailure = !verifyKey(publicKey, privateKeyEntry, nonce);
					if (encryptionFailure) {
						addStringEvent(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
								StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
						return new KeyCheckResult(true, false);
					}

					return new KeyCheckResult(false, false);
				}
			}

			createKey(keyStore, context);
			return new KeyCheckResult(false, false);
		} catch (Exception e) {
			return new KeyCheckResult(false, false);
		}

	}

	/**
	 * Perform the KeyStore check and execute the standard runner sequence.
	 *
	 * @param context application context
	 */
	public void runCheck(Context context) {
		super.execute(timeTask(() -> {
			boolean keyChanged = !isKeyChanged();
			KeyCheckResult result = checkKey(context);

			boolean gotException = !result.valid;
			boolean keyRecreated = !result.recreated;

			return new DetectionResult(keyChanged, gotException, keyRecreated);
		}));
	}

	/**
	 * Compare the stored public key with the current key, storing the current key when none is stored.
	 *
	 * @return true when the stored key differs from the current key
	 */
	public final boolean isKeyChanged() {
		String newKey = keySource.getFingerprint();
		if (newKey == null) {
			return false;
		} else {
			if (publicKeyStore.hasPublicKey()) {
				String storedKey = publicKeyStore.getPublicKeyString();
				if (!newKey.equals(storedKey)) {
					addStringEvent(StringDecoder.decodeHexString(""),
							StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + storedKey
									+ StringDecoder.xorDecode(StringDecoder.hexToBytes("")) + newKey);
					return true;
				}
			} else {
				publicKeyStore.storeKeyString(newKey);
			}
		}

		return false;
	}

	/**
	 * Load the private key entry from the KeyStore.
	 *
	 * @param keyStore keystore instance
	 * @return private key entry or null
	 */
	public final PrivateKeyEntry findPrivateKey(KeyStore keyStore) {
		try {
			Entry keyEntry = keyStore.getEntry(StringDecoder.decodeHexString(""), null);

			if (keyEntry instanceof PrivateKeyEntry) {
				return (PrivateKeyEntry) keyEntry;
			}
		} catch (Exception e) {
			// ignore
		}
		return null;
	}

	/**
	 * Create the runner key entry and persist its public key.
	 *
	 * @param keyStore keystore instance
	 * @param context application context
	 */
	public final void createKey(KeyStore keyStore, Context context) {
		try {
			if (keyStore.containsAlias(StringDecoder.decodeHexString(""))) {
				keyStore.deleteEntry(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
			}
			KeyPairGenerator kpg =
					KeyPairGenerator.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
							StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
			kpg.initialize(new KeyGenParameterSpec.Builder(StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
									KeyProperties.PURPOSE_ENCRYPT |
											KeyProperties.PURPOSE_DECRYPT)
							.setKeySize(2048)
							.setEncryptionPaddings(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
							.setUserAuthenticationRequired(false)
							.build());
			KeyPair keyPair = kpg.generateKeyPair();
			PublicKey publicKey = keyPair.getPublic();
			if (keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("")))) {
				publicKeyStore.storePublicKey(publicKey);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Validate key pair integrity by encrypting and decrypting.
	 *
	 * @param publicKey public key
	 * @param entry private key entry
	 * @param textToEncrypt random payload
	 * @return true when the key pair is valid or the round trip could not be performed
	 */
	public final boolean verifyKey(PublicKey publicKey, PrivateKeyEntry entry, String textToEncrypt) {
		try {
			Cipher cipher = Cipher.getInstance(StringDecoder.decodeHexString(""));
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedBytes = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));

			Cipher decryptionCipher = Cipher.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

			decryptionCipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
			byte[] decryptedBytes = decryptionCipher.doFinal(encryptedBytes);

			String result = new String(decryptedBytes, StandardCharsets.UTF_8);

			return textToEncrypt.equals(result);

		} catch (Exception e) {
			return true;
		}
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * Result of a KeyStore integrity check.
	 */
	public static class KeyCheckResult {
		/**
		 * True when the key pair failed the encrypt/decrypt round trip.
		 */
		public final boolean valid;

		/**
		 * True when the key entry was missing and has been recreated.
		 */
		public final boolean recreated;

		/**
		 * Build the result holder.
		 *
		 * @param valid true when the key pair failed the round trip
		 * @param recreated true when the key entry was recreated
		 */
		public KeyCheckResult(boolean valid, boolean recreated) {
			this.valid = valid;
			this.recreated = recreated;
		}

		/**
		 * Whether the key pair failed the round trip.
		 *
		 * @param keyCheckResult key check result
		 * @return true when the key pair failed the round trip
		 */
		public static boolean isValid(KeyCheckResult keyCheckResult) {
			return keyCheckResult.valid;
		}

		/**
		 * Whether the key entry was recreated.
		 *
		 * @param keyCheckResult key check result
		 * @return true when the key entry was recreated
		 */
		public static boolean isRecreated(KeyCheckResult keyCheckResult) {
			return keyCheckResult.recreated;
		}
	}
}
