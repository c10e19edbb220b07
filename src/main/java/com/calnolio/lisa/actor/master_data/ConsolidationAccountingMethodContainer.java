/*
 * Records, for one posting period, which consolidation method applies to an investment within a
 * consolidation area, along with which limit of that period the entry refers to.
 */
package com.calnolio.lisa.actor.master_data;

import com.calnolio.base.time.MonthOfYear;

import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.uri.URIPath;

/** Maps a specific consolidation area on an investment, therefore defining a consolidation method, for a specific period.
 */
public class ConsolidationAccountingMethodContainer {
    private final PostingPeriod postingPeriod;
    /**
     * Says whether the entry refers to the start or to the end of the posting period.
     */
    private final PeriodIntervalLimit intervalLimit;
    private final URIPath consolidationArea;
    private final URIPath investment;
    private final ConsolidationMethod consolidationMethod;

    public ConsolidationAccountingMethodContainer(
            PostingPeriod postingPeriod,
            PeriodIntervalLimit intervalLimit,
            URIPath consolidationArea,
            URIPath investment,
            ConsolidationMethod consolidationMethod
    ) {
        this.postingPeriod = postingPeriod;
        this.intervalLimit = intervalLimit;
        this.consolidationArea = consolidationArea;
        this.investment = investment;
        this.consolidationMethod = consolidationMethod;
    }

    /**
     * The month is rebuilt on each call from the stored PostingPeriod, so year Y with
     * period-in-year 3 gives MonthOfYear.of(Y, 3); only the raw PostingPeriod is kept.
     */
    public MonthOfYear period() {
        return MonthOfYear.of(this.postingPeriod.getYear(), this.postingPeriod.getPeriodInYear());
    }

    public PeriodIntervalLimit intervalLimit() {
        return intervalLimit;
    }

    public URIPath consolidationArea() {
        return consolidationArea;
    }

    public URIPath investment() {
        return investment;
    }

    public ConsolidationMethod consolidationMethod() {
        return consolidationMethod;
    }
}
