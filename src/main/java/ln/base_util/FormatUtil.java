package ln.base_util;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed-width text.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	/**
	 * @return the string cut or padded with spaces on the right to the length
	 */
	@NotNull
	public static String left(@NotNull String s, int length) {
		// Example: left("abc", 5) gives "abc  ", and left("abcdef", 2) gives "ab".
		return s.length() >= length ? s.substring(0, length) : s + " ".repeat(length - s.length());
	}

	/**
	 * @return the last characters of the string, or it padded with spaces on the left, to the length
	 */
	@NotNull
	public static String right(@NotNull String s, int length) {
		// Example: right("12345", 3) gives "345", and right("7", 3) gives "  7".
		return s.length() >= length ? s.substring(s.length() - length) : " ".repeat(length - s.length()) + s;
	}

	/**
	 * @return the last digits of the number, or it padded with spaces on the left, to the length
	 */
	@NotNull
	public static String right(int number, int length) {
		return right(String.valueOf(number), length);
	}

	/**
	 * @return the string padded with zeros on the left to at least the length
	 */
	@NotNull
	public static String fillLeadingZero(@NotNull String s, int length) {
		return s.length() >= length ? s : "0".repeat(length - s.length()) + s;
	}

	/**
	 * @return the number padded on the left with the fill character to at least the length
	 */
	@NotNull
	public static String getStringForInteger(int value, int length, char fill) {
		String s = Integer.toString(value);
		// The fill goes before a minus sign: value -5, length 3, fill '0' gives "0-5".
		return s.length() >= length ? s : String.valueOf(fill).repeat(length - s.length()) + s;
	}
}
