/*
 * Cache entry wrapping the OTP key array; the array is returned as stored, without copying.
 */
package com.calnolio.lisa.application;

import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;

import org.jetbrains.annotations.NotNull;

public class OTPKeyCacheContent implements CacheContent {
	private final byte[] key;

	OTPKeyCacheContent(byte[] key) {
		this.key = key;
	}

	public static CacheID getID() {
		return ApplicationOTPKeyService.OTP_KEY_CACHE_ID;
	}

	@NotNull public byte[] getOTPKey() {
		return key;
	}

	/**
	 * Reports the key length in array elements, or 0 when no key is held.
	 */
	public int size() {
		return key == null ? 0 : key.length;
	}

	/**
	 * Always throws, so the key cannot be cleared through this entry.
	 */
	public void clear() {
		throw new UnsupportedOperationException("Operation not supported!");
	}
}
