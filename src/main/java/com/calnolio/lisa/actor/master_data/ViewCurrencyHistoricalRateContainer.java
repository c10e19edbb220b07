/*
 * Pairs one view-currency path with its historical conversion rate; HistoricalRateContainer holds
 * a list of these, one per view currency.
 */
package com.calnolio.lisa.actor.master_data;

import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.uri.URIPath;

/** Maps a historical rate on a specific view currency.
 */
public final class ViewCurrencyHistoricalRateContainer {
    private final URIPath viewCurrency;
    private final CurrencyConversionRate historicalRate;

    public ViewCurrencyHistoricalRateContainer(URIPath viewCurrency, CurrencyConversionRate historicalRate) {
        this.viewCurrency = viewCurrency;
        this.historicalRate = historicalRate;
    }

    public URIPath viewCurrency() {
        return viewCurrency;
    }

    public CurrencyConversionRate historicalRate() {
        return historicalRate;
    }
}
