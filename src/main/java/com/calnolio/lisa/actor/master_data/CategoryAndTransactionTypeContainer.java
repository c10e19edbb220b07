/*
 * Pairs one category path with one transaction-type path; HistoricalRateContainer keeps a list of
 * these pairs next to its view-currency rates.
 */
package com.calnolio.lisa.actor.master_data;

import ln.base_data.uri.URIPath;

/** Maps a specific category on a specific transaction type.
 */
public final class CategoryAndTransactionTypeContainer {
    private final URIPath category;
    private final URIPath transactionType;

    public CategoryAndTransactionTypeContainer(URIPath category, URIPath transactionType) {
        this.category = category;
        this.transactionType = transactionType;
    }

    public URIPath category() {
        return category;
    }

    public URIPath transactionType() {
        return transactionType;
    }
}
