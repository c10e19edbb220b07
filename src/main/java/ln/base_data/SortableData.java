package ln.base_data;

import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * Base of data values that have an order. NIL comes before every other value.
 *
 * @param <T> the class of the value itself
 */
public abstract class SortableData<T extends SortableData> extends AbstractData<T> {
    private static final long serialVersionUID = 1L;

    protected SortableData() {
    }

    protected SortableData(Object nilInstance) {
        super(nilInstance);
    }

    /**
     * Compares with another value of the same type; the context decides locale dependent orders
     * such as that of texts.
     */
    public final int compareTo(@NotNull T other, @NotNull DataFormatContext context) {
        // NIL sorts first. A NIL against a value gives -1, a value against NIL gives 1, and two
        // NILs give 0.
        if (isNIL() || other.isNIL()) return Boolean.compare(!isNIL(), !other.isNIL());
        return compareToNotNIL(other, context);
    }

    /**
     * Compares in the context of the current user.
     */
    public final int compareTo(@NotNull T other) {
        // Uses the format context of the current user, so the order of texts can differ between
        // users.
        return compareTo(other, ln.base_locale.BaseLocaleManager.getDataFormatContext());
    }

    /**
     * Called only when neither value is NIL.
     */
    protected abstract int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context);
}
