package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.num.Int64;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the kinds of detail that a value of a report is broken down into (items, accounts,
 * postings, ...); each holds the value in the local currency.
 *
 * @param <T> the class of the value itself
 */
public abstract class DetailOutline<T extends DetailOutline<T>> extends CompositeData<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for NIL instances; they have no fields.
     */
    protected DetailOutline(@NotNull Object nilInstance) {
        super(nilInstance);
    }

    protected DetailOutline(@NotNull Data... fields) {
        super(fields);
    }

    /**
     * The ID of the local currency.
     */
    @NotNull
    public abstract UUID getLocalCurrency();

    /**
     * The value in the currency named by getLocalCurrency.
     */
    @NotNull
    public abstract Int64 getLocalCurrencyValue();
}
