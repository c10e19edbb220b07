package com.calnolio.lisa.security;

/**
 * Keys the program protects data with. Their values are blanked in this source, as the key of
 * {@link com.calnolio.lisa.util.EncryptionUtil} is.
 */
public final class SecurityKeys {

	/**
	 * The password of the details of process logs that have none of their own.
	 */
	public static final String DEFAULT_KEY = "REPLACE_WITH_SECRET_KEY";

	/**
	 * The MD5 hash of the password that opens details protected by {@link #DEFAULT_KEY}.
	 */
	public static final byte[] ALIAS_KEY = new byte[16];

	/**
	 * Holds constants only and is never instantiated.
	 */
	private SecurityKeys() {
	}
}
