package ln.base_data.constraints;

import ln.base_data.text.UnicodeData;

import org.jetbrains.annotations.NotNull;

/**
 * Limits strings to a length, counted in characters.
 *
 * @param <T> the class of the values
 */
public abstract class UnicodeDataConstraint<T extends UnicodeData> implements DataConstraint<T> {
    private static final long serialVersionUID = 1L;

    private final int length;
    private final boolean fillWithBlanks;

    protected UnicodeDataConstraint(int length, boolean fillWithBlanks) {
        this.length = length;
        this.fillWithBlanks = fillWithBlanks;
    }

    public int getLength() {
        return length;
    }

    /**
     * Whether the values are stored with a fixed length, filled up with blanks (as CHAR columns).
     */
    public boolean shouldFillWithBlanks() {
        return fillWithBlanks;
    }

    @Override
    public boolean accepts(@NotNull T data) {
        // This counts code points, not chars, so a letter plus an emoji (length() 3) counts as 2.
        // fillWithBlanks plays no part in the check.
        return data.stringValue().codePointCount(0, data.stringValue().length()) <= length;
    }
}
