package ln.base_util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String helpers; all of them take null.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * @return whether the string is null or has no characters
	 */
	public static boolean isEmpty(@Nullable String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * @return the string without any occurrence of the part
	 */
	public static String remove(@Nullable String s, @NotNull String part) {
		return replace(s, part, "");
	}

	/**
	 * @return the string with each occurrence of the part replaced (no regular expressions)
	 */
	public static String replace(@Nullable String s, @NotNull String part, @NotNull String replacement) {
		return s == null || part.isEmpty() ? s : s.replace(part, replacement);
	}

	/**
	 * @return the trimmed string, or null if that is empty
	 */
	@Nullable
	public static String trimToNull(@Nullable String s) {
		if (s == null) {
			return null;
		}
		String trimmed = s.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	/**
	 * @return the trimmed string, or "" for null
	 */
	@NotNull
	public static String trimToZeroLength(@Nullable String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * @return whether the character is shown as a glyph (not a control or otherwise invisible character)
	 */
	public static boolean isViewableChar(char c) {
		if (Character.isISOControl(c) || c == java.awt.event.KeyEvent.CHAR_UNDEFINED) {
			return false;
		}
		int type = Character.getType(c);
		return type != Character.UNASSIGNED && type != Character.FORMAT && type != Character.PRIVATE_USE && type != Character.SURROGATE;
	}

	public static String firstCharToUpperCase(@Nullable String s) {
		return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String firstCharToLowerCase(@Nullable String s) {
		return isEmpty(s) ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * @return whether both are null or equal ignoring case
	 */
	public static boolean equalsIgnoreCase(@Nullable String s1, @Nullable String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/**
	 * @return whether both are null or equal
	 */
	public static boolean equalStrings(@Nullable String s1, @Nullable String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * @return the string with trailing whitespace and trailing empty lines removed
	 */
	public static String trimAndRemoveLastEmptyLines(@Nullable String s) {
		if (s == null) {
			return null;
		}
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * @return the string with each control character written as its Java escape (e.g. "\n", "\t", "\u0001")
	 */
	public static String replaceAllJavaControlChars(@Nullable String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (Character.isISOControl(c)) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
