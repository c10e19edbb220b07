package ln.base_data.connection;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.other.CompositeData;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the settings of a connection: a fixed list of fields, each a data value of a known type.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractConnectionConfig<T extends AbstractConnectionConfig<T>> extends CompositeData<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Used only for the NIL instance of a subclass.
     */
    protected AbstractConnectionConfig(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    /**
     * The fields come in the order of the field types given to Type. The getField indices of
     * subclasses follow that order.
     */
    protected AbstractConnectionConfig(@NotNull Data... fields) {
        super(fields);
    }

    /**
     * The type of connection configs.
     */
    public abstract static class Type<T extends AbstractConnectionConfig<T>> extends CompositeData.Type<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL, @NotNull DataType<?>... fieldTypes) {
            // Every connection config is offered under CONNECTION.
            super(typeID, instanceNIL, ParameterCategory.CONNECTION, fieldTypes);
        }
    }
}
