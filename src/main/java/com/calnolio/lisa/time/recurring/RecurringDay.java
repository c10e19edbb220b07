/*
 * Represents a yearly recurring month and day-of-month, with no year. Both constructors check the
 * pair against the leap year 1904, so 29 February is accepted. The pair can be rebuilt from the
 * "month|day" string that makePersistent writes. createPeriod shifts the pair by a number of days
 * through a 1904 date. toString formats the pair using the UI date format.
 */
package com.calnolio.lisa.time.recurring;

import com.calnolio.lisa.locale.UILocaleManager;

import java.io.Serializable;
import java.util.StringTokenizer;

import ln.base_data.time.period.Days;
import ln.base_data.time.point.Date;
import ln.base_util.DateUtil;

public class RecurringDay implements Serializable {

    private static final String SEPARATOR = "|";
    private final int month;
    private final int day;

    /**
     * Create the object from a persistent string.
     *
     * @param rperiod the persistent form of this recurring period: month|day-of-month
     * @see #makePersistent
     */
    public RecurringDay(String rperiod) {
        // StringTokenizer skips empty tokens, so "2||29" reads as month 2, day 29. A missing token
        // throws NoSuchElementException, a non-numeric one throws NumberFormatException, and
        // tokens after the second are ignored.
        StringTokenizer tok = new StringTokenizer(rperiod, SEPARATOR);

        month = Integer.valueOf(tok.nextToken());
        day = Integer.valueOf(tok.nextToken());

        if (!DateUtil.validateDateUnits(1904, month, day).isValid()) {
            throw new IllegalArgumentException("month: " + month + ", day: " + day);
        }
    }

    public RecurringDay(int month, int day) {
        this.month = month;
        this.day = day;

        if (!DateUtil.validateDateUnits(1904, month, day).isValid()) {
            throw new IllegalArgumentException("month: " + month + ", day: " + day);
        }
    }

    public int getMonth() {
        return this.month;
    }

    public int getDay() {
        return this.day;
    }

    /**
     * The shift is done within 1904, so the leap day counts: 28 February plus 1 gives 29 February,
     * and 31 December plus 1 rolls into the next year and gives month 1, day 1.
     */
    public RecurringDay createPeriod(int days) {
        Date date2 = Date.valueOf(1904, this.month, this.day).add(Days.valueOf(days));
        return new RecurringDay(date2.getMonth(), date2.getDay());
    }

    /**
     * Returns this recurring period as a persistent string.
     *
     * @return the persistent form of this recurring period: month|day-of-month
     */
    public String makePersistent() {
        return month + SEPARATOR + day;
    }

    public String toString() {
        return RecurringPeriodFormatter.format(RecurringPeriodFormatter.getRecurringDayFormatString(UILocaleManager.getUIDateFormat().getDateFormatString()), this);
    }

    /**
     * {@inheritDoc}
     */
    @Override public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof RecurringDay)) return false;

        final RecurringDay other = (RecurringDay)o;

        if (day != other.day) return false;
        if (month != other.month) return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override public int hashCode() {
        // Uses the same two fields that equals compares, so equal days hash alike; for example,
        // 2/29 gives 31*2+29 = 91.
        return 31*month + day;
    }
}
