package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.num.Int64;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the detail outlines of four fields: two that tell the detail, then the local currency and
 * the value in it.
 *
 * @param <T> the class of the value itself
 */
public abstract class AbstractLocalCurrencyDetailOutline<T extends AbstractLocalCurrencyDetailOutline<T>> extends DetailOutline<T> {
    private static final long serialVersionUID = 1L;

    protected AbstractLocalCurrencyDetailOutline(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    /**
     * The fields must follow the order of the field types given to Type.
     */
    protected AbstractLocalCurrencyDetailOutline(@NotNull Data... fields) {
        super(fields);
    }

    @Override
    @NotNull
    public UUID getLocalCurrency() {
        // Index 2 and 3 match the field types UUID.TYPE and Int64.TYPE that Type appends after the
        // two detail fields.
        return getField(2);
    }

    @Override
    @NotNull
    public Int64 getLocalCurrencyValue() {
        return getField(3);
    }

    /**
     * The type of these detail outlines; the last two fields are the local currency and the value in it.
     */
    public abstract static class Type<T extends AbstractLocalCurrencyDetailOutline<T>> extends CompositeData.Type<T> {
        private static final long serialVersionUID = 1L;

        protected Type(int typeID, @NotNull T instanceNIL, @NotNull DataType<?> firstFieldType, @NotNull DataType<?> secondFieldType) {
            // Fixes the field order that the getters read by index; subclasses supply only the
            // first two field types.
            super(typeID, instanceNIL, ParameterCategory.OTHER, firstFieldType, secondFieldType, UUID.TYPE, Int64.TYPE);
        }
    }
}
