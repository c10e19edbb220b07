package com.calnolio.lisa.time;

import java.io.Serializable;

import ln.base_data.Translatable;

/**
 * A concept for dates relative to some reference point in time.<br>
 * <br>
 * This interface expresses the concept of a date relative to
 * a reference point in time.
 *
 */
public interface RelativeDate extends Translatable, Serializable {

    /**
     * Returns the {@link Day} defined by this {@link RelativeDate} relative
     * to the parameter {@link Day}.
     *
     * @param referenceDay reference date
     * @return the {@link Day} defined by this {@link RelativeDate}
     */
    public Day calcRelativeDay(Day referenceDay, DeviantYear deviantYear);

    /**
     * Returns the number of months this {@link RelativeDate} is shifted at most from the
     * reference point
     *
     * @return the max number of months this {@link RelativeDate} is shifted
     */
    public int getOffsetMonthes();

    /**
     * Return the persistent form of a RelativeDate
     * @return the persistent form
     */
    public String makePersistent();

    /**
     * Return a RelativeDate in a form suited for display when the Relate date is used for calculations that yield a date
     * E.g. 32 monthes later
     * @return the form suited for display
     */
    public String toDisplayFormat();

    /**
     * Return a RelativeDate in a form suited for editing
     * @return the form suited for editing
     */
    public String toEditFormat();
}
