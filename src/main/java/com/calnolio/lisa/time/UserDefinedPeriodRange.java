package com.calnolio.lisa.time;

/**
 * A range of {@link UserDefinedPeriod}s.
 *
 * This range announces itself to have an {@link Periodicity}.
 */
public interface UserDefinedPeriodRange extends Period {


}
