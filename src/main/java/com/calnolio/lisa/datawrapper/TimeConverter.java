/*
 * Maps LN Time data to ln.source.api.Time for display, Java and API use, and to a colon-joined
 * hours:minutes:seconds string for SQL. Input conversion is left to LisaDataUtils.toTime.
 * getJavaAPIObject calls getJavaObject, which calls toDisplayableObject, so all three return the
 * same object.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.time.period.Time;
import ln.base_util.FormatUtil;

/**
 * Converts LN {@link Time} objects to {@link ln.source.api.Time}s.
 */
class TimeConverter extends BaseDataConverter<Time> {

    @Override
    public Time convert(final Object data) {
        return LisaDataUtils.toTime(data);
    }

    @Override
    public Object toDisplayableObject(Time t) {
        // A NIL time becomes ln.source.api.Time.NULL rather than Java null; otherwise hours,
        // minutes and seconds are copied field by field.
        return t.isNIL() ? ln.source.api.Time.NULL : new ln.source.api.Time(t.getHours(), t.getMinutes(), t.getSeconds());
    }

    @Override
    public Object getJavaObject(Time t) {
        return toDisplayableObject(t);
    }

    @Override
    public Object getJavaAPIObject(Time t) {
        return getJavaObject(t);
    }

    @Override
    public Class getValueClass(Time t) {
        return ln.source.api.Time.class;
    }

    @Override
    public String getJavaTypeName() {
        return "Time";
    }

    @Override
    public Object toSQLObject(Time t) {
        // NIL maps to SQL null; otherwise each field goes through FormatUtil.fillLeadingZero with
        // width 2 before being joined with colons.
        return  t.isNIL() ? null : FormatUtil.fillLeadingZero(Integer.toString(t.getHours()),2)     + ":"
                                 + FormatUtil.fillLeadingZero(Integer.toString(t.getMinutes()),2)   + ":"
                                 + FormatUtil.fillLeadingZero(Integer.toString(t.getSeconds()),2);
    }
}
