package com.calnolio.base.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * A key of 128 bits.
 */
public final class Key128 {

	@NotNull
	private final byte[] bytes;

	private Key128(@NotNull byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * @return a new key from a secure random source
	 */
	@NotNull
	public static Key128 ofRandom() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return new Key128(bytes);
	}

	/**
	 * @param bytes 16 bytes
	 */
	@NotNull
	public static Key128 of(@NotNull byte[] bytes) {
		if (bytes.length != 16) {
			throw new IllegalArgumentException("a 128 bit key has 16 bytes, not " + bytes.length);
		}
		return new Key128(bytes.clone());
	}

	@NotNull
	public byte[] toBytes() {
		return bytes.clone();
	}

	/**
	 * @return an identifier of this key (its SHA-256 hash cut to 128 bits) that tells nothing about it
	 */
	@NotNull
	public Key128 toIdentifier() {
		try {
			return new Key128(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(bytes), 16));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Key128 && MessageDigest.isEqual(bytes, ((Key128) obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
