package ln.base_data.constraints;

import ln.base_data.text.VarChar;

/**
 * Limits database strings to the length of their column.
 */
public class VarCharDataConstraint extends UnicodeDataConstraint<VarChar> {
    private static final long serialVersionUID = 1L;

    public VarCharDataConstraint(int length, boolean fillWithBlanks) {
        // fillWithBlanks is only stored here; accepts checks the length alone.
        super(length, fillWithBlanks);
    }
}
