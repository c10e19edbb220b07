package com.calnolio.lisa.widgets.util;

/**
 * Represents a number that can be formatted with or without unit
 */
public interface ZeroCapableNumber {

    /**
     * @return true if the value 0 is to be shown.
     */
    public boolean isShowZero();

    /**
     * Raw value, read together with getDecimals to place the decimal point.
     */
    public long longValue();
    public double doubleValue();
    public int getDecimals();
    /**
     * Builds a number of the same kind with another raw value, keeping its settings.
     */
    public ZeroCapableNumber createClone(long l);
    public String getUnitName();

}
