/*
 * Holds a transaction currency and its value together with a local currency and its value, as a
 * four-field composite. valueOf stores the transaction pair at indices 0 and 1, which the getters
 * here read, and the local pair at 2 and 3. The nested Type passes only the transaction pair's
 * field types to its base type and rebuilds instances from a field array.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int64;

import org.jetbrains.annotations.NotNull;

/**
 * A value broken down into transaction currencies: the value in the transaction and in the local currency.
 */
public final class TransactionCurrencyValues extends AbstractLocalCurrencyDetailOutline<TransactionCurrencyValues> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the Type constructor reads NIL; in the opposite order it would
     * receive null.
     */
    public static final TransactionCurrencyValues NIL = new TransactionCurrencyValues();
    public static final Type TYPE = new Type();

    private TransactionCurrencyValues() {
        super(NIL_INSTANCE);
    }

    private TransactionCurrencyValues(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static TransactionCurrencyValues valueOf(@NotNull UUID transactionCurrency, @NotNull Int64 transactionCurrencyValue, @NotNull UUID localCurrency, @NotNull Int64 localCurrencyValue) {
        return new TransactionCurrencyValues(transactionCurrency, transactionCurrencyValue, localCurrency, localCurrencyValue);
    }

    @NotNull
    public UUID getTransactionCurrency() {
        return getField(0);
    }

    @NotNull
    public Int64 getTransactionCurrencyValue() {
        return getField(1);
    }

    @Override
    @NotNull
    public DataType<TransactionCurrencyValues> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractLocalCurrencyDetailOutline.Type<TransactionCurrencyValues> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // Lists the field types for indices 0 and 1, in the order that getTransactionCurrency
            // and getTransactionCurrencyValue read them.
            super(552, NIL, UUID.TYPE, Int64.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Transaktionswährungen");
        }

        @Override
        @NotNull
        protected TransactionCurrencyValues create(@NotNull Data[] fields) {
            return new TransactionCurrencyValues(fields);
        }
    }
}
