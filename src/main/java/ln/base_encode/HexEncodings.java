package ln.base_encode;

import org.jetbrains.annotations.NotNull;

/**
 * Numbers as hexadecimal text (lower case, no sign: negative numbers as their two's complement).
 */
public final class HexEncodings {

	private HexEncodings() {
	}

	@NotNull
	public static String encodeHex(long value) {
		// Negative values give 16 digits: -1 gives "ffffffffffffffff", which decodeHex reads back
		// as -1.
		return Long.toHexString(value);
	}

	@NotNull
	public static String encodeHex(int value) {
		// Negative ints give 8 digits: -1 gives "ffffffff", which decodeHex reads as 4294967295,
		// not -1.
		return Integer.toHexString(value);
	}

	/**
	 * @throws DecodingException if the text is no hexadecimal number of at most 16 digits
	 */
	public static long decodeHex(@NotNull String encoded) throws DecodingException {
		try {
			// Accepts upper and lower case. "", a '-' sign and values above 64 bits all throw
			// NumberFormatException, which becomes a DecodingException.
			return Long.parseUnsignedLong(encoded, 16);
		} catch (NumberFormatException e) {
			throw DecodingException.notDecodable(encoded, e);
		}
	}
}
