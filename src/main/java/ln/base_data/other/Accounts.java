/*
 * Breaks a value down by account as a composite of four fields in this order: account code,
 * account description, local currency and the value in that currency. The base class reads the
 * last two fields at indexes 2 and 3. Type declares the first two as VarChar, so decoding rebuilds
 * the fields in the same order.
 */
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIName;
import ln.base_data.num.Int64;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * A value broken down into accounts: the account and the value in the local currency.
 */
public final class Accounts extends AbstractLocalCurrencyDetailOutline<Accounts> {
    private static final long serialVersionUID = 1L;

    /**
     * Declared before TYPE because the Type constructor receives NIL and static fields initialize
     * in textual order.
     */
    public static final Accounts NIL = new Accounts();
    public static final Type TYPE = new Type();

    private Accounts() {
        super(NIL_INSTANCE);
    }

    private Accounts(@NotNull Data... fields) {
        super(fields);
    }

    @NotNull
    public static Accounts valueOf(@NotNull VarChar accountCode, @NotNull VarChar accountDescription, @NotNull UUID localCurrency, @NotNull Int64 localCurrencyValue) {
        return new Accounts(accountCode, accountDescription, localCurrency, localCurrencyValue);
    }

    @NotNull
    public VarChar getAccountCode() {
        return getField(0);
    }

    @NotNull
    public VarChar getAccountDescription() {
        return getField(1);
    }

    @Override
    @NotNull
    public DataType<Accounts> getDataType() {
        return TYPE;
    }

    public static final class Type extends AbstractLocalCurrencyDetailOutline.Type<Accounts> {
        private static final long serialVersionUID = 1L;

        private Type() {
            // The base Type appends UUID.TYPE and Int64.TYPE after these two, giving the four
            // field types.
            super(551, NIL, VarChar.TYPE, VarChar.TYPE);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Konten");
        }

        @Override
        @NotNull
        protected Accounts create(@NotNull Data[] fields) {
            // Receives the decoded fields in declaration order, indexes 0 to 3, which the getters
            // and the base class read by position.
            return new Accounts(fields);
        }
    }
}
