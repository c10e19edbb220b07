package ln.base_data.text;

/**
 * Character rules of the string data types, by Unicode general category (as given by
 * {@link Character#getType(int)}) or by code point.
 */
public final class UnicodeUtil {

    private UnicodeUtil() {
    }

    /**
     * Whether characters of this category may stand in a text block: all but control, format,
     * private use, surrogate and unassigned characters, and line and paragraph separators.
     */
    public static boolean isValidForTextBlock(int type) {
        // Tab, LF and CR count as CONTROL, so callers that accept them test for them before
        // calling this.
        switch (type) {
            case Character.CONTROL:
            case Character.FORMAT:
            case Character.PRIVATE_USE:
            case Character.SURROGATE:
            case Character.UNASSIGNED:
            case Character.LINE_SEPARATOR:
            case Character.PARAGRAPH_SEPARATOR:
                return false;
            default:
                return true;
        }
    }

    public static boolean isSpace(int type) {
        return type == Character.SPACE_SEPARATOR;
    }

    public static boolean isLineSeparator(int type) {
        return type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR;
    }

    /**
     * Whether the code point breaks a line: LF, CR and the Unicode line and paragraph separators.
     */
    static boolean isLineBreak(int codePoint) {
        // LF and CR are tested by value because their category is CONTROL, not a separator.
        return codePoint == '\n' || codePoint == '\r' || isLineSeparator(Character.getType(codePoint));
    }

    /**
     * Whether the string holds no line break and only characters valid in a text block, tab aside.
     */
    public static boolean isValidForText(String value) {
        // LF and CR fail here as CONTROL characters, U+2028 and U+2029 as separators.
        return value.codePoints().allMatch(c -> c == '\t' || isValidForTextBlock(Character.getType(c)));
    }

    /**
     * Whether the string holds only characters valid in a text block, line breaks and tabs
     * included.
     */
    static boolean isValidForTextBlock(String value) {
        return value.codePoints().allMatch(c -> c == '\t' || isLineBreak(c) || isValidForTextBlock(Character.getType(c)));
    }

    /**
     * Replaces line breaks by a space and drops the other characters that a text can't hold.
     */
    static String toText(String value) {
        final StringBuilder result = new StringBuilder(value.length());
        // Each line break becomes its own space: "a\r\nb" gives "a  b" with two spaces.
        value.codePoints().forEach(c -> {
            if (isLineBreak(c)) {
                result.append(' ');
            } else if (c == '\t' || isValidForTextBlock(Character.getType(c))) {
                result.appendCodePoint(c);
            }
        });
        return result.toString();
    }

    /**
     * Drops the characters that a text block can't hold.
     */
    static String toTextBlock(String value) {
        final StringBuilder result = new StringBuilder(value.length());
        // Unlike toText, line breaks are kept as they are.
        value.codePoints().filter(c -> c == '\t' || isLineBreak(c) || isValidForTextBlock(Character.getType(c))).forEach(result::appendCodePoint);
        return result.toString();
    }
}
