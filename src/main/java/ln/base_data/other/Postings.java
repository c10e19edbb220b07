/*
 * A DetailOutline with nine positional fields: posting ID, account code, account description,
 * transaction currency ID and value, local currency ID and value, date and text. The getters read
 * the fields by index, and Type lists the field types in the same order. Both valueOf and create
 * pass the fields on unchanged.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int64;
import ln.base_data.text.VarChar;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A value broken down into postings: ID, account, values in the transaction and local currency, date and text.
 */
public final class Postings extends DetailOutline<Postings> {
    private static final long serialVersionUID = 1L;

    public static final Postings NIL = new Postings();
    public static final Type TYPE = new Type();

    private Postings() {
        super(NIL_INSTANCE);
    }

    private Postings(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static Postings valueOf(@NotNull VarChar id, @NotNull VarChar accountCode, @NotNull VarChar accountDescription, @NotNull UUID transactionCurrency, @NotNull Int64 transactionCurrencyValue, @NotNull UUID localCurrency, @NotNull Int64 localCurrencyValue, @NotNull Date date, @NotNull VarChar text) {
        // The argument order is the field order. The two UUID and two Int64 arguments are easy to
        // swap without a compile error; for example, a local currency passed fourth is returned by
        // getTransactionCurrency.
        return new Postings(id, accountCode, accountDescription, transactionCurrency, transactionCurrencyValue, localCurrency, localCurrencyValue, date, text);
    }

    @NotNull
    public VarChar getId() {
        return getField(0);
    }

    @NotNull
    public VarChar getAccountCode() {
        return getField(1);
    }

    @NotNull
    public VarChar getAccountDescription() {
        return getField(2);
    }

    @NotNull
    public UUID getTransactionCurrency() {
        return getField(3);
    }

    @NotNull
    public Int64 getTransactionCurrencyValue() {
        return getField(4);
    }

    @Override
    @NotNull
    public UUID getLocalCurrency() {
        // Indices 5 and 6 fulfil the DetailOutline contract for the local currency pair; indices 3
        // and 4 hold the transaction currency pair.
        return getField(5);
    }

    @Override
    @NotNull
    public Int64 getLocalCurrencyValue() {
        return getField(6);
    }

    @NotNull
    public Date getDate() {
        return getField(7);
    }

    @NotNull
    public VarChar getText() {
        return getField(8);
    }

    @Override
    @NotNull
    public DataType<Postings> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<Postings> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // Positions 0 to 8 must match the getters: three VarChar, UUID, Int64, UUID, Int64,
            // Date, then VarChar.
            super(554, NIL, ParameterCategory.OTHER, VarChar.TYPE, VarChar.TYPE, VarChar.TYPE, UUID.TYPE, Int64.TYPE, UUID.TYPE, Int64.TYPE, Date.TYPE, VarChar.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Buchungen");
        }

        @Override
        @NotNull
        protected Postings create(@NotNull Data[] fields) {
            return new Postings(fields);
        }
    }
}
