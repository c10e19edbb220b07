/*
 * Bundles the consolidation-method, investment and historical-rate entries into one value that
 * MasterDataApplicationComponent stores and returns per module key.
 */
package com.calnolio.lisa.actor.master_data;

import java.util.List;

public class MasterData {
    private final List<ConsolidationAccountingMethodContainer> consolidationAccountingMethods;
    private final List<InvestmentContainer> investments;
    private final List<HistoricalRateContainer> historicalRates;

    /**
     * The two-list form leaves historicalRates empty rather than null.
     */
    public MasterData(
            final List<ConsolidationAccountingMethodContainer> consolidationAccountingMethods,
            final List<InvestmentContainer> investments
    ) {
        this(consolidationAccountingMethods, investments, List.of());
    }

    public MasterData(
            final List<ConsolidationAccountingMethodContainer> consolidationAccountingMethods,
            final List<InvestmentContainer> investments,
            final List<HistoricalRateContainer> historicalRates
    ) {
        // Each list is copied into an unmodifiable list, so a null list or element throws
        // NullPointerException here.
        this.consolidationAccountingMethods = List.copyOf(consolidationAccountingMethods);
        this.investments = List.copyOf(investments);
        this.historicalRates = List.copyOf(historicalRates);
    }

    public List<ConsolidationAccountingMethodContainer> consolidationAccountingMethods() {
        return consolidationAccountingMethods;
    }

    public List<InvestmentContainer> investments() {
        return investments;
    }

    public List<HistoricalRateContainer> historicalRates() {
        return historicalRates;
    }
}
