package ln.base_encode;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Percent-encoding (RFC 3986, as UTF-8) of the parts of a URI.
 */
public final class URIEncodings {

	/** A part of a URI, with the characters it may hold unencoded besides the unreserved ones. */
	public enum URIPart {
		/** One segment of a path: "/" is encoded. */
		PATH_SEGMENT("!$&'()*+,;=:@");

		private final String allowed;

		URIPart(String allowed) {
			this.allowed = allowed;
		}
	}

	private URIEncodings() {
	}

	@NotNull
	public static String encode(@NotNull URIPart part, @NotNull String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// Works on UTF-8 bytes, so a non-ASCII character becomes several escapes: "ä" gives
			// "%C3%A4". Bytes of 0x80 and above never pass the ASCII tests.
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0
					|| part.allowed.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				// Hex digits are upper case, e.g. a space gives "%20" and "/" gives "%2F".
				sb.append('%').append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xf, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return sb.toString();
	}
}
