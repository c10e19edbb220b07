/*
 * Converts values to TimeOfDay, and turns a TimeOfDay into an ln.source.api.Time built from hours,
 * minutes and seconds. The display, Java and Java API conversions all return a new Time of this
 * kind on each call, while SQL conversion produces a colon-separated text form.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.time.point.TimeOfDay;
import ln.base_util.FormatUtil;
import ln.source.api.Time;

class TimeOfDayObjectConverter extends BaseDataConverter<TimeOfDay> {
    @Override
    public TimeOfDay convert(Object value) {
        return LisaDataUtils.toTimeOfDay(value);
    }

    @Override
    public Object toDisplayableObject(TimeOfDay value) {
        return new Time(value.getHours(), value.getMinutes(), value.getSeconds());
    }

    @Override
    public Object getJavaObject(TimeOfDay value) {
        return toDisplayableObject(value);
    }

    @Override
    public Object getJavaAPIObject(TimeOfDay value) {
        return getJavaObject(value);
    }

    @Override
    public Class getValueClass(TimeOfDay value) {
        return Time.class;
    }

    @Override
    public String getJavaTypeName() {
        return "Time";
    }

    /**
     * NIL gives null. Otherwise each part is padded to two digits, so 9 h 5 min 7 s becomes
     * "09:05:07".
     */
    @Override
    public Object toSQLObject(TimeOfDay value) {
        if (value.isNIL()) {
            return null;
        }

        String result = FormatUtil.fillLeadingZero(Integer.toString(value.getHours()), 2) + ":"
                + FormatUtil.fillLeadingZero(Integer.toString(value.getMinutes()), 2) + ":"
                + FormatUtil.fillLeadingZero(Integer.toString(value.getSeconds()), 2);
        return result;
    }
}
