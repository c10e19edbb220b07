/*
 * Holds a copy of a password's MD5 digest and hands it out only as a fresh copy or as hexadecimal
 * text. A plain password is checked by hashing it through PasswordHashes and comparing the digest
 * bytes.
 */
package com.calnolio.lisa.security;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HexFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The MD5 hash of a password (16 bytes, no salt); its text form is the hash in hexadecimal digits.
 */
public final class Md5PasswordHash implements PasswordHash, Serializable {
	private static final long serialVersionUID = 1L;

	private final byte[] hash;

	Md5PasswordHash(@NotNull byte[] hash) {
		this.hash = hash.clone();
	}

	@NotNull
	@Override
	public byte[] getBytes() {
		return hash.clone();
	}

	@NotNull
	@Override
	public String encode() {
		return HexFormat.of().formatHex(hash);
	}

	@Override
	public boolean matches(@NotNull String password) {
		// The char array from toCharArray is zero-filled after hashing. Because the check goes
		// through equals, only another Md5PasswordHash can match.
		return equals(PasswordHashes.fromChars(password.toCharArray(), true));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Md5PasswordHash && Arrays.equals(hash, ((Md5PasswordHash) o).hash);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(hash);
	}
}
