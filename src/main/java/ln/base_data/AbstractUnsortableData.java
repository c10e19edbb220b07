package ln.base_data;

/**
 * Base of data values that have no natural order.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractUnsortableData<T extends Data> extends AbstractData<T> {
    private static final long serialVersionUID = 1L;

    protected AbstractUnsortableData() {
    }

    /**
     * Pass NIL_INSTANCE to make the type's NIL value; any other object makes a real value.
     */
    protected AbstractUnsortableData(Object nilInstance) {
        super(nilInstance);
    }
}
