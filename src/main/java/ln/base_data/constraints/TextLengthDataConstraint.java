/*
 * A text length limit whose values are never filled up with blanks.
 */
package ln.base_data.constraints;

import ln.base_data.text.UnicodeData;

/**
 * Limits texts to a length.
 */
public class TextLengthDataConstraint extends UnicodeDataConstraint<UnicodeData> {
    private static final long serialVersionUID = 1L;

    public TextLengthDataConstraint(int length) {
        super(length, false);
    }
}
