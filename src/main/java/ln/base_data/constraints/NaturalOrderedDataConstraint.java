/*
 * Checks that a sortable value lies between a lower and an upper bound, each inclusive or
 * exclusive by its own flag. Values are compared through compareTo with the data format context of
 * BaseLocaleManager. Subclasses only pass the bounds and flags to the protected constructor.
 */
package ln.base_data.constraints;

import ln.base_data.SortableData;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Limits values to a range; a NIL bound leaves that side open.
 *
 * @param <T> the class of the values
 */
public abstract class NaturalOrderedDataConstraint<T extends SortableData> implements DataConstraint<T> {
    private static final long serialVersionUID = 1L;

    private final T min;
    private final boolean includeMin;
    private final T max;
    private final boolean includeMax;

    protected NaturalOrderedDataConstraint(@NotNull T min, boolean includeMin, @NotNull T max, boolean includeMax) {
        this.min = min;
        this.includeMin = includeMin;
        this.max = max;
        this.includeMax = includeMax;
    }

    @NotNull
    public T getMin() {
        return min;
    }

    public boolean includeMin() {
        return includeMin;
    }

    @NotNull
    public T getMax() {
        return max;
    }

    public boolean includeMax() {
        return includeMax;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean accepts(@NotNull T data) {
        // NIL data passes before any comparison is made.
        if (data.isNIL()) return true;
        // A NIL min skips this check entirely.
        if (!min.isNIL()) {
            final int compared = data.compareTo(min, BaseLocaleManager.getDataFormatContext());
            // With min 5 excluded, data 5 gives compared 0 and includeMin false, so it is
            // rejected; with min included it goes on to the max check.
            if (compared < 0 || compared == 0 && !includeMin) return false;
        }
        if (!max.isNIL()) {
            final int compared = data.compareTo(max, BaseLocaleManager.getDataFormatContext());
            // This is the mirror of the min check: a value above max fails, and so does a value
            // equal to an excluded max.
            if (compared > 0 || compared == 0 && !includeMax) return false;
        }
        return true;
    }
}
