/*
 * A DetailOutline with three positional fields: the local currency ID, the value in that currency
 * as Int64, and the item text. The getters read the fields by index, and Type lists the same field
 * types in the same order for decoding.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int64;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * A value broken down into items: the value in the local currency and the text of the item.
 */
public final class Items extends DetailOutline<Items> {
    private static final long serialVersionUID = 1L;

    public static final Items NIL = new Items();
    public static final Type TYPE = new Type();

    private Items() {
        super(NIL_INSTANCE);
    }

    private Items(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static Items valueOf(@NotNull UUID localCurrency, @NotNull Int64 localCurrencyValue, @NotNull VarChar text) {
        // Each call creates a new value, and nothing here maps NIL arguments to NIL.
        return new Items(localCurrency, localCurrencyValue, text);
    }

    @Override
    @NotNull
    public UUID getLocalCurrency() {
        return getField(0);
    }

    @Override
    @NotNull
    public Int64 getLocalCurrencyValue() {
        return getField(1);
    }

    @NotNull
    public VarChar getText() {
        return getField(2);
    }

    @Override
    @NotNull
    public DataType<Items> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<Items> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The field types must match the getters' positions: 0 is UUID, 1 is Int64 and 2 is
            // VarChar. Reordering either side makes stored values decode into the wrong fields.
            super(550, NIL, ParameterCategory.OTHER, UUID.TYPE, Int64.TYPE, VarChar.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Positionen");
        }

        @Override
        @NotNull
        protected Items create(@NotNull Data[] fields) {
            // Builds directly from the decoded array, whose fields come in the order given to the
            // super call above.
            return new Items(fields);
        }
    }
}
