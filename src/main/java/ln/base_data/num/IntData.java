package ln.base_data.num;

/**
 * Base of the integer data types.
 *
 * @param <T> the class of the value itself
 */
public abstract class IntData<T extends IntData> extends NumericData<T> {
    private static final long serialVersionUID = 1L;

    protected IntData() {
    }

    /**
     * Used only for the NIL instance of each integer type.
     */
    protected IntData(Object nilInstance) {
        super(nilInstance);
    }

    /**
     * Makes NumericData.div truncate toward zero for all integer types.
     */
    @Override
    protected boolean isIntegral() {
        return true;
    }
}
