/*
 * Bundles a name, a symbol and a row format into one composite display value, stored as fields 0,
 * 1 and 2. valueOf builds it either from all three or from a name alone with NIL symbol and row
 * format. The getters read the fields back by index, and formatting shows only the name.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * How something is shown to the user: its name, symbol and row format.
 */
public final class Skin extends CompositeData<Skin> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the Type constructor reads NIL; in the opposite order the type
     * would be built while NIL is still null.
     */
    public static final Skin NIL = new Skin();
    public static final Type TYPE = new Type();

    private Skin() {
        super(NIL_INSTANCE);
    }

    private Skin(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static Skin valueOf(@NotNull NameData<?> name, @NotNull Symbol symbol, @NotNull RowFormat rowFormat) {
        return new Skin(name, symbol, rowFormat);
    }

    /**
     * A skin of the name only, without symbol and row format.
     */
    @NotNull
    public static Skin valueOf(@NotNull NameData<?> name) {
        return valueOf(name, Symbol.NIL, RowFormat.NIL);
    }

    /**
     * The name; NIL gives a NIL plain name.
     */
    @NotNull
    public NameData<?> getNameData() {
        return isNIL() ? Name.NIL : getField(0);
    }

    @NotNull
    public Symbol getSymbol() {
        return getField(1);
    }

    @NotNull
    public RowFormat getRowFormat() {
        return getField(2);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // Symbol and row format take no part in the text, so a skin formats exactly like its name.
        return getNameData().format(context);
    }

    @Override
    @NotNull
    public DataType<Skin> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<Skin> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The slot order matches the getter indices 0, 1 and 2, so the argument order of
            // valueOf must stay in step with it.
            super(526, NIL, ParameterCategory.OTHER, null, Symbol.TYPE, RowFormat.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Darstellung");
        }

        @Override
        @NotNull
        protected Skin create(@NotNull Data[] fields) {
            return new Skin(fields);
        }
    }
}
