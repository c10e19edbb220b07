/*
 * Specialises AbstractTimeField for TimeOfDay values by overriding its three hooks: building a
 * value from hours, minutes and seconds through TimeOfDay.valueOf, converting a Date through
 * LisaDataUtils.toTimeOfDay, and supplying TimeOfDay.NIL as the nil value. Everything else is
 * inherited unchanged.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.LisaDataUtils;

import java.util.Date;

import ln.base_data.time.point.TimeOfDay;

import org.jetbrains.annotations.Nullable;

/**
 * Similar to {@link TimeField}, but for actual {@link TimeOfDay} values instead of relative
 * {@link Time} values.
 */
public class TimeOfDayField extends AbstractTimeField<TimeOfDay>
{
    public TimeOfDayField(boolean allowNull)
    {
        super(allowNull);
    }

    public TimeOfDayField(@Nullable TimeOfDay timeOfDay, boolean allowNull)
    {
        super(timeOfDay, allowNull);
    }

    @Override
    TimeOfDay createValue(int hoursRemainder, int minutesRemainder, int secondsRemainder)
    {
        return TimeOfDay.valueOf(hoursRemainder, minutesRemainder, secondsRemainder);
    }

    @Override
    TimeOfDay fromDate(Date date)
    {
        return LisaDataUtils.toTimeOfDay(date);
    }

    @Override
    TimeOfDay nilValue()
    {
        return TimeOfDay.NIL;
    }
}
