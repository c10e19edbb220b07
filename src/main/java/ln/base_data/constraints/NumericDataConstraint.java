package ln.base_data.constraints;

import ln.base_data.num.NumericData;

import org.jetbrains.annotations.NotNull;

/**
 * Limits numbers to a range and tells whether they are shown as percent.
 *
 * @param <T> the class of the values
 */
public class NumericDataConstraint<T extends NumericData> extends NaturalOrderedDataConstraint<T> {
    private static final long serialVersionUID = 1L;

    private final boolean showAsPercent;

    /**
     * showAsPercent affects display only; accepts ignores it. Bounds are in stored units, so a max
     * of 1 allows up to 100 percent.
     */
    public NumericDataConstraint(@NotNull T min, boolean includeMin, @NotNull T max, boolean includeMax, boolean showAsPercent) {
        super(min, includeMin, max, includeMax);
        this.showAsPercent = showAsPercent;
    }

    /**
     * Whether the value is shown times 100 with a percent sign.
     */
    public boolean isShowAsPercent() {
        return showAsPercent;
    }
}
