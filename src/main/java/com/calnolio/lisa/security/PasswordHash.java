package com.calnolio.lisa.security;

import org.jetbrains.annotations.NotNull;

/**
 * A password kept as its hash value, which is stored, compared and sent in place of the password. Two hashes are
 * equal when they stand for the same password hashed the same way.
 *
 * @see PasswordHashes
 */
public interface PasswordHash extends SecurePassword {

	/**
	 * @return a copy of the hash value, e.g. to take a cryptographic key from
	 */
	@NotNull
	byte[] getBytes();

	/**
	 * @return the text form of this hash, as read back by {@link PasswordHashes#parse(String)}
	 */
	@NotNull
	String encode();

	/**
	 * @param password a password in plain text
	 * @return whether the given password gives this hash
	 */
	boolean matches(@NotNull String password);
}
