package com.calnolio.base.io.base64;

import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * Base64 codings.
 */
public final class Base64Tunnels {

	private Base64Tunnels() {
	}

	/**
	 * @return the basic Base64 encoder (RFC 4648, no line breaks), as HTTP Basic authentication uses it
	 */
	@NotNull
	public static Base64.Encoder basic() {
		return Base64.getEncoder();
	}
}
