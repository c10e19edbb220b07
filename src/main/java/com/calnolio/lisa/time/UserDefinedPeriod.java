/*
 * A single period of a fiscal periodicity such as a quarter or year, stored as the integer form of
 * its first day plus its Periodicity. The package constructor validates the start with
 * checkStartMonth. The string constructor restores both parts from the form written by
 * makePersistent. Length and offsets come from the periodicity's month count.
 */
package com.calnolio.lisa.time;

import ln.base_util.LNStringTokenizer;

/**
 * Base implementation of {@link SinglePeriod}.
 */
public class UserDefinedPeriod extends SinglePeriod implements UserDefinedPeriodRange {

	private Periodicity periodicity;
    
	UserDefinedPeriod(Periodicity periodicity, int dateAsInteger) {
		super(dateAsInteger);
		this.periodicity = periodicity;
        this.periodicity.checkStartMonth(getFirstMonth());
	}

    /** The persistence format of an {@link UserDefinedPeriod} consists a version word and version number, e.g. UDPeriod(v1) */
    public final static String persistenceVersion1_0 = "UDPeriod(v1)";

    @Override
    public String makePersistent() {
        return persistenceVersion1_0 + ":" + firstDayToInteger() + "|" + periodicity.makePersistent();
    }


    /**
     * Reads the part before the first '|', checks its version word before the colon and returns
     * the integer after it.
     */
    private static int parseFirstDay(String string) {
        LNStringTokenizer lnst = new LNStringTokenizer(string, "|");
        String firstPart = lnst.nextToken();
        lnst = new LNStringTokenizer(firstPart, ":");
        if (!lnst.nextToken().equals(persistenceVersion1_0)) throw new IllegalStateException("snh: " + string);
        return Integer.parseInt(lnst.nextToken());
    }
    
    /**
     * Unlike the package constructor, this path does not call checkStartMonth.
     */
    public UserDefinedPeriod(String persistent) {
        super(parseFirstDay(persistent));
        parsePeriodicity(persistent);
    }

    private void parsePeriodicity(String persistent) {
        LNStringTokenizer lnst = new LNStringTokenizer(persistent, "|");
        lnst.nextToken();
        String periodicityString = lnst.nextToken();
        this.periodicity = new Periodicity(periodicityString);
    }


	@Override
	public Day getLastDay() {
		// A quarter starting in January ends on the last day of the month 3 - 1 = 2 months later,
		// March.
		return Day.getDay(firstDayToInteger()).toMonth().createMonth(periodicity.getMonthCount() - 1).getLastDay();
	}

	@Override
	public Period createPeriod(int offset) {
		// Moves whole periods in months, then convertPeriod snaps the month back into the one
		// period that contains it.
		Month calendarMonth = getFirstMonth().createMonth(offset * periodicity.getMonthCount());
		return periodicity.convertPeriod(calendarMonth);
	}

	@Override
	public int subtract(Period period) {
		Periodicity.check(this, period);
		UserDefinedPeriod userDefinedPeriod = (UserDefinedPeriod) period;
		// Starts on boundaries of the same periodicity, so the gap divides evenly: quarters 6
		// months apart give 2.
		return getFirstMonth().subtract(userDefinedPeriod.getFirstMonth()) / periodicity.getMonthCount();
	}
	
	@Override
	public Periodicity getPeriodicity() {
		return periodicity;
	}

}
