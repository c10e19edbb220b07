package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.LisaDataUtils;

import java.util.Date;

import ln.base_data.time.period.Time;

import org.jetbrains.annotations.Nullable;

/**
 * Similar to {@link TimeOfDayField}, but for relative {@link Time} values instead of actual
 * {@link TimeOfDay} points in time.
 */
public class TimeField extends AbstractTimeField<Time>
{
    public TimeField(boolean allowNull)
    {
        super(allowNull);
    }

    public TimeField(@Nullable Time time, boolean allowNull)
    {
        super(time, allowNull);
    }

    /**
     * Builds a Time from the hour, minute and second parts the base field splits off.
     */
    @Override
    Time createValue(int hoursRemainder, int minutesRemainder, int secondsRemainder)
    {
        return Time.valueOf(hoursRemainder, minutesRemainder, secondsRemainder);
    }

    @Override
    Time fromDate(Date date)
    {
        return LisaDataUtils.toTime(date);
    }

    /**
     * Time.NIL is the value the base field uses in place of no time.
     */
    @Override
    Time nilValue()
    {
        return Time.NIL;
    }
}
