package ln.base_data.constraints;

import ln.base_data.SortableData;

import org.jetbrains.annotations.NotNull;

/**
 * Limits values to the range from min to max, each bound included or not.
 *
 * @param <T> the class of the values
 */
public class MinMaxDataConstraint<T extends SortableData> extends NaturalOrderedDataConstraint<T> {
    private static final long serialVersionUID = 1L;

    /**
     * A NIL min or max leaves that side open. Each bound counts as inside only when its include
     * flag is set.
     */
    public MinMaxDataConstraint(@NotNull T min, boolean includeMin, @NotNull T max, boolean includeMax) {
        super(min, includeMin, max, includeMax);
    }
}
