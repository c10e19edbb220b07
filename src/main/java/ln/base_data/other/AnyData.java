/*
 * Wraps a single value of any data type as one composite field, so values of varying type can sit
 * where one type is expected. Its field type is null, which makes the composite stream the value
 * together with its type ID and decode it back by that ID. valueOf keeps the wrapper flat and maps
 * NIL values to NIL.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A value of any data type, stored with its type.
 */
public final class AnyData extends CompositeData<AnyData> {
    private static final long serialVersionUID = 1L;

    public static final AnyData NIL = new AnyData();
    public static final Type TYPE = new Type();

    private AnyData() {
        super(NIL_INSTANCE);
    }

    private AnyData(@NotNull Data data) {
        super(new Data[] { data });
    }

    /**
     * A NIL value gives NIL; an AnyData is not wrapped again.
     */
    @NotNull
    public static AnyData valueOf(@NotNull Data data) {
        if (data instanceof AnyData) return (AnyData) data;
        return data.isNIL() ? NIL : new AnyData(data);
    }

    /**
     * The value; NIL gives Unknown.NIL.
     */
    @NotNull
    public Data getData() {
        // Checks NIL first, because getField on NIL looks up the NIL of the field's type, and this
        // field has no type.
        return isNIL() ? Unknown.NIL : getField(0);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        return getData().format(context);
    }

    @Override
    @NotNull
    public DataType<AnyData> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<AnyData> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The cast makes the varargs array hold one null element, the single field of varying
            // type, instead of passing a null array.
            super(527, NIL, ParameterCategory.OTHER, (DataType<?>) null);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Beliebiger Wert");
        }

        /**
         * Any other value is wrapped.
         */
        @Override
        @NotNull
        protected AnyData convertNotNIL(@NotNull Data data) {
            return valueOf(data);
        }

        @Override
        @NotNull
        protected AnyData create(@NotNull Data[] fields) {
            // Goes through valueOf, so a decoded NIL value yields NIL and a decoded AnyData is not
            // wrapped a second time.
            return valueOf(fields[0]);
        }
    }
}
