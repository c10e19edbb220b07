package com.calnolio.base.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the ciphers of one key (AES, CBC, PKCS#5 padding).
 */
public final class CryptoFactory {

	/** Finds the crypto factory of a key identifier (see {@link Key128#toIdentifier()}). */
	@FunctionalInterface
	public interface Lookup {
		@NotNull
		CryptoFactory lookup(@NotNull Key128 keyIdentifier);
	}

	@NotNull
	private final Key128 key;

	private CryptoFactory(@NotNull Key128 key) {
		this.key = key;
	}

	@NotNull
	public static CryptoFactory ofAes128(@NotNull Key128 key) {
		return new CryptoFactory(key);
	}

	@NotNull
	public Key128 getKeyIdentifier() {
		return key.toIdentifier();
	}

	/**
	 * @param mode {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
	 * @param iv 16 bytes
	 */
	@NotNull
	public Cipher createCipher(int mode, @NotNull byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.toBytes(), "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
