/*
 * Wraps java.util.Base64, encoding strings as UTF-8 and turning the library's unchecked
 * IllegalArgumentException on bad input into the checked Base64FormatException.
 */
package ln.base_util;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Base64 (RFC 4648, with padding) of bytes and of strings (as UTF-8).
 */
public final class Base64 {

	/** Thrown when a text is no Base64. */
	public static class Base64FormatException extends Exception {
		private static final long serialVersionUID = 1L;

		public Base64FormatException(String message) {
			super(message);
		}
	}

	private Base64() {
	}

	@NotNull
	public static byte[] encode(@NotNull byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}

	@NotNull
	public static String encode(@NotNull String s) {
		// Base64 output is pure ASCII, so reading it as US-ASCII loses nothing; e.g. "ä" is two
		// UTF-8 bytes, encoded as "w6Q=".
		return new String(encode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
	}

	@NotNull
	public static byte[] decode(@NotNull byte[] encoded) throws Base64FormatException {
		try {
			return java.util.Base64.getDecoder().decode(encoded);
		} catch (IllegalArgumentException e) {
			throw new Base64FormatException(e.getMessage());
		}
	}

	@NotNull
	public static String decode(@NotNull String encoded) throws Base64FormatException {
		// Non-ASCII input characters become '?', which the decoder rejects as no Base64.
		return new String(decode(encoded.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
	}
}
