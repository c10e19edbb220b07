package com.calnolio.lisa.security;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HexFormat;

import org.jetbrains.annotations.NotNull;

/**
 * A password hash derived with PBKDF2 from the MD5 hash of the password and a salt (64 bytes, see
 * {@link PasswordHashes#withSalt(byte[], byte[])}). Its text form is the salt and the hash in hexadecimal digits,
 * joined by a colon.
 */
public final class Pbkdf2PasswordHash implements PasswordHash, Serializable {
	private static final long serialVersionUID = 1L;

	private final byte[] hash;
	private final byte[] salt;

	Pbkdf2PasswordHash(@NotNull byte[] hash, @NotNull byte[] salt) {
		// Both arrays are copied, so later changes to the caller's arrays have no effect.
		this.hash = hash.clone();
		this.salt = salt.clone();
	}

	/**
	 * @return a copy of the salt, to derive the hash of another password the same way
	 */
	@NotNull
	public byte[] getSalt() {
		return salt.clone();
	}

	@NotNull
	@Override
	public byte[] getBytes() {
		return hash.clone();
	}

	@NotNull
	@Override
	public String encode() {
		// The salt comes first. A 16-byte salt gives 32 digits, a colon and 128 digits, 161
		// characters in all; parse splits at the first colon.
		return HexFormat.of().formatHex(salt) + PasswordHashes.SALT_SEPARATOR + HexFormat.of().formatHex(hash);
	}

	@Override
	public boolean matches(@NotNull String password) {
		// Derives again with the stored salt, which runs all the PBKDF2 iterations on every call.
		return equals(PasswordHashes.fromPassword(password, salt));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pbkdf2PasswordHash)) {
			return false;
		}
		Pbkdf2PasswordHash that = (Pbkdf2PasswordHash) o;
		// The salt must match as well, so the same password with another salt is not equal.
		return Arrays.equals(hash, that.hash) && Arrays.equals(salt, that.salt);
	}

	@Override
	public int hashCode() {
		// Uses the same two arrays as equals.
		return 31 * Arrays.hashCode(hash) + Arrays.hashCode(salt);
	}
}
