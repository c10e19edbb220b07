/*
 * Converts values to DateTime and exposes them as ln.source.api.DateTime for display, Java and API
 * use, with NIL mapped to its NULL constant. For SQL, NIL becomes null, a value whose date part is
 * all zero becomes a java.sql.Time, and any other value becomes a Timestamp.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.time.LisaTimeUtil;

import java.sql.Time;
import java.sql.Timestamp;

import ln.base_data.time.point.DateTime;

class DateTimeConverter extends BaseDataConverter<DateTime> {
  @Override
  public DateTime convert(Object object) {
    return LisaDataUtils.toDateTime(object);
  }

  @Override
  public Object toDisplayableObject(DateTime object) {
    return object.isNIL() ? ln.source.api.DateTime.NULL : new ln.source.api.DateTime(object.getYear(), object.getMonth(),
        object.getDay(), object.getHours(), object.getMinutes(),
        object.getSeconds());
  }

  @Override
  public Object getJavaObject(DateTime object) {
    // Reuses the display object, so NIL also gives ln.source.api.DateTime.NULL here.
    return toDisplayableObject(object);
  }

  @Override
  public Object getJavaAPIObject(DateTime object) {
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(DateTime object) {
    return ln.source.api.DateTime.class;
  }

  @Override
  public String getJavaTypeName() {
    return "DateTime";
  }

  @Override
  public Object toSQLObject(DateTime object) {
    if (object.isNIL())
      return null;

    // A zero year, month and day marks a time-only value. It is anchored on year 1900, month 1,
    // day 1, so only the clock part matters: 0/0/0 10:30:05 becomes a Time for 10:30:05.
    if (object.getYear() == 0 && object.getMonth() == 0 && object.getDay() == 0)
      return new Time(LisaTimeUtil.getTimeInMillis(1900, 1, 1,
          object.getHours(), object.getMinutes(), object.getSeconds()));
    else
      return new Timestamp(LisaTimeUtil.getTimeInMillis(object.getYear(),
          object.getMonth(), object.getDay(), object.getHours(),
          object.getMinutes(), object.getSeconds()));
  }
}
