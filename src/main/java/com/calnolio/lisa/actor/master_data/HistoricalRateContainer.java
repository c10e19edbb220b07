/*
 * Groups the historical rates of one consolidation unit and transaction currency for a posting
 * period and consolidation area, holding the rate per view currency and the category and
 * transaction-type pairs it applies to. MasterData carries a list of these beside the investment
 * and consolidation-method entries.
 */
package com.calnolio.lisa.actor.master_data;

import com.calnolio.base.time.MonthOfYear;

import java.util.List;

import ln.base_data.text.VarChar;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.uri.URIPath;

public final class HistoricalRateContainer {
    private final VarChar issue;
    private final PostingPeriod postingPeriod;
    private final URIPath consolidationArea;
    private final URIPath consolidationUnit;
    private final URIPath transactionCurrency;
    /**
     * Holds one rate per view currency, each as a ViewCurrencyHistoricalRateContainer.
     */
    private final List<ViewCurrencyHistoricalRateContainer> viewCurrencyHistoricalRates;
    private final List<CategoryAndTransactionTypeContainer> categoryAndTransactionTypes;

    public HistoricalRateContainer(
            VarChar issue,
            PostingPeriod postingPeriod,
            URIPath consolidationArea,
            URIPath consolidationUnit,
            URIPath transactionCurrency,
            List<ViewCurrencyHistoricalRateContainer> viewCurrencyHistoricalRates,
            List<CategoryAndTransactionTypeContainer> categoryAndTransactionTypes
    ) {
        this.issue = issue;
        this.postingPeriod = postingPeriod;
        this.consolidationArea = consolidationArea;
        this.consolidationUnit = consolidationUnit;
        this.transactionCurrency = transactionCurrency;

        // List.copyOf takes unmodifiable copies, so later changes to the caller's lists do not
        // show here and the getters cannot be used to alter them; a null list or a null element
        // throws NullPointerException.
        this.viewCurrencyHistoricalRates = List.copyOf(viewCurrencyHistoricalRates);
        this.categoryAndTransactionTypes = List.copyOf(categoryAndTransactionTypes);
    }

    public VarChar issue() {
        return issue;
    }

    /**
     * Built afresh on each call from the posting period's year and period-in-year, matching the
     * other containers' period().
     */
    public MonthOfYear period() {
        return MonthOfYear.of(this.postingPeriod.getYear(), this.postingPeriod.getPeriodInYear());
    }

    public URIPath consolidationArea() {
        return consolidationArea;
    }

    public URIPath consolidationUnit() {
        return consolidationUnit;
    }

    public URIPath transactionCurrency() {
        return transactionCurrency;
    }

    public List<ViewCurrencyHistoricalRateContainer> viewCurrencyHistoricalRates() {
        return viewCurrencyHistoricalRates;
    }

    public List<CategoryAndTransactionTypeContainer> categoryAndTransactionTypes() {
        return categoryAndTransactionTypes;
    }
}
