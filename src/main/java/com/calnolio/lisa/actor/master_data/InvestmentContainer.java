/*
 * Records, for one posting period, a shareholder's holding in an investment: the quota held, a
 * historical rate and the transaction currency that rate refers to. Values are stored as given and
 * returned unchanged, except the period, which is turned into a MonthOfYear.
 */
package com.calnolio.lisa.actor.master_data;

import com.calnolio.base.time.MonthOfYear;

import ln.base_data.num.Decimal5;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.uri.URIPath;

/** Maps a specific investment on a shareholder, with an investment quota and a historical rate for a period.
 */
public class InvestmentContainer {
    private final PostingPeriod postingPeriod;
    private final URIPath shareholder;
    private final URIPath investment;
    /**
     * Quota and rate are both plain Decimal5 values, so callers must not swap the two constructor
     * arguments, since the types will not catch it.
     */
    private final Decimal5 shareholderQuota;
    private final Decimal5 historicalRate;
    private final URIPath transactionCurrency;

    public InvestmentContainer(
            PostingPeriod postingPeriod,
            URIPath shareholder,
            URIPath investment,
            Decimal5 shareholderQuota,
            Decimal5 historicalRate,
            URIPath transactionCurrency
    ) {
        this.postingPeriod = postingPeriod;
        this.shareholder = shareholder;
        this.investment = investment;
        this.shareholderQuota = shareholderQuota;
        this.historicalRate = historicalRate;
        this.transactionCurrency = transactionCurrency;
    }

    /**
     * Converts the stored PostingPeriod into a MonthOfYear on each call using its year and
     * period-in-year.
     */
    public MonthOfYear period() {
        return MonthOfYear.of(this.postingPeriod.getYear(), this.postingPeriod.getPeriodInYear());
    }

    public URIPath shareholder() {
        return shareholder;
    }

    public URIPath investment() {
        return investment;
    }

    public Decimal5 shareholderQuota() {
        return shareholderQuota;
    }

    public Decimal5 historicalRate() {
        return historicalRate;
    }

    public URIPath transactionCurrency() {
        return transactionCurrency;
    }
}
