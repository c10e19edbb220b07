package ln.base_util;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Text from bytes of a given encoding.
 */
public final class TextFileUtil {

	private TextFileUtil() {
	}

	@NotNull
	public static String fromByteArrayWindows1252(@NotNull byte[] bytes) {
		// A single-byte encoding: the string has one character per byte.
		return new String(bytes, Charset.forName("windows-1252"));
	}
}
