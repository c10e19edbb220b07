package ln.base_data.num;

import ln.base_data.locale.DataFormatContext;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the floating point data types; their arithmetic follows IEEE 754, so dividing by zero
 * gives infinity.
 *
 * @param <T> the class of the value itself
 */
public abstract class FloatData<T extends FloatData> extends NumericData<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Used for values that are not NIL. NIL instances pass their marker to the other constructor.
     */
    protected FloatData() {
    }

    protected FloatData(Object nilInstance) {
        super(nilInstance);
    }

    @Override
    protected boolean isFloatingPoint() {
        return true;
    }

    /**
     * Compares as doubles, so that infinities, which have no exact decimal value, keep their order.
     */
    @Override
    protected int compareToNotNIL(@NotNull T other, @NotNull DataFormatContext context) {
        return compareDoubleValueTo(other);
    }
}
