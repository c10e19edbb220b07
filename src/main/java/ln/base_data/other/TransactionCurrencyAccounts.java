/*
 * Holds a six-field composite at indices 0 to 5, in this order: account code, account description,
 * a transaction currency, its value, a local currency and its value. valueOf fixes this order, and
 * each getter reads one index. The nested Type lists the field types in the same order and
 * rebuilds instances from a field array. The two local currency getters override members of the
 * supertype.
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
 * A value broken down into accounts and transaction currencies.
 */
public final class TransactionCurrencyAccounts extends DetailOutline<TransactionCurrencyAccounts> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the Type constructor reads NIL; in the opposite order it would
     * receive null.
     */
    public static final TransactionCurrencyAccounts NIL = new TransactionCurrencyAccounts();
    public static final Type TYPE = new Type();

    private TransactionCurrencyAccounts() {
        super(NIL_INSTANCE);
    }

    private TransactionCurrencyAccounts(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static TransactionCurrencyAccounts valueOf(@NotNull VarChar accountCode, @NotNull VarChar accountDescription, @NotNull UUID transactionCurrency, @NotNull Int64 transactionCurrencyValue, @NotNull UUID localCurrency, @NotNull Int64 localCurrencyValue) {
        return new TransactionCurrencyAccounts(accountCode, accountDescription, transactionCurrency, transactionCurrencyValue, localCurrency, localCurrencyValue);
    }

    @NotNull
    public VarChar getAccountCode() {
        return getField(0);
    }

    @NotNull
    public VarChar getAccountDescription() {
        return getField(1);
    }

    @NotNull
    public UUID getTransactionCurrency() {
        return getField(2);
    }

    @NotNull
    public Int64 getTransactionCurrencyValue() {
        return getField(3);
    }

    @Override
    @NotNull
    public UUID getLocalCurrency() {
        return getField(4);
    }

    @Override
    @NotNull
    public Int64 getLocalCurrencyValue() {
        return getField(5);
    }

    @Override
    @NotNull
    public DataType<TransactionCurrencyAccounts> getDataType() {
        return TYPE;
    }

    public static final class Type extends CompositeData.Type<TransactionCurrencyAccounts> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The field type order must match the indices used by valueOf and the getters; moving
            // one entry without the others would make a field be read as the wrong type.
            super(553, NIL, ParameterCategory.OTHER, VarChar.TYPE, VarChar.TYPE, UUID.TYPE, Int64.TYPE, UUID.TYPE, Int64.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Konten in Transaktionswährung");
        }

        @Override
        @NotNull
        protected TransactionCurrencyAccounts create(@NotNull Data[] fields) {
            // Builds from fields that are already ordered as in valueOf; no checks are made here.
            return new TransactionCurrencyAccounts(fields);
        }
    }
}
