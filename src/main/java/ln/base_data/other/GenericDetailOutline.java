/*
 * Wraps a DetailOutline value of any kind as the single field of a composite, so every kind of
 * breakdown can be stored under one type. The type declares one field with a null field type.
 * create casts the decoded field back to DetailOutline and goes through valueOf, so a NIL
 * breakdown becomes NIL.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;

/**
 * The breakdown of a value of a report, of any of the kinds of {@link DetailOutline}.
 */
public final class GenericDetailOutline extends CompositeData<GenericDetailOutline> {
    private static final long serialVersionUID = 1L;

    public static final GenericDetailOutline NIL = new GenericDetailOutline();
    public static final Type TYPE = new Type();

    private GenericDetailOutline() {
        super(NIL_INSTANCE);
    }

    private GenericDetailOutline(@NotNull Data data) {
        super(new Data[] { data });
    }

    /**
     * A NIL breakdown gives NIL.
     */
    @NotNull
    public static GenericDetailOutline valueOf(@NotNull DetailOutline<?> data) {
        // A NIL input gives the shared NIL, so no wrapper built here holds a NIL breakdown.
        return data.isNIL() ? NIL : new GenericDetailOutline(data);
    }

    /**
     * The breakdown; not to be asked of NIL.
     */
    @NotNull
    public DetailOutline<?> getData() {
        return getField(0);
    }

    @Override
    @NotNull
    public DataType<GenericDetailOutline> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<GenericDetailOutline> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The cast makes null a single element of the field types rather than a null array,
            // which leaves the field's type unfixed.
            super(555, NIL, ParameterCategory.OTHER, (DataType<?>) null);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Detailgliederung");
        }

        @Override
        @NotNull
        protected GenericDetailOutline create(@NotNull Data[] fields) {
            // A decoded field that is not a DetailOutline makes this cast throw
            // ClassCastException.
            return valueOf((DetailOutline<?>) fields[0]);
        }
    }
}
