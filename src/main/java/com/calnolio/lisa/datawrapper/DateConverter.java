/*
 * Converts values to Date and exposes them as ln.source.api.Date for display, Java and API use,
 * with NIL mapped to that class's NULL constant. For SQL, a NIL date becomes null and any other
 * date becomes a java.sql.Date at midnight.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.time.LisaTimeUtil;

import ln.base_data.time.point.Date;

class DateConverter extends BaseDataConverter<Date> {
  @Override
  public Date convert(Object object) {
    return LisaDataUtils.toDate(object);
  }

  @Override
  public Object toDisplayableObject(Date object) {
    return object.isNIL() ? ln.source.api.Date.NULL : new ln.source.api.Date(
        object.getYear(), object.getMonth(), object.getDay());
  }

  @Override
  public Object getJavaObject(Date object) {
    // The Java and API values reuse the display object, so NIL gives ln.source.api.Date.NULL here
    // as well.
    return toDisplayableObject(object);
  }

  @Override
  public Object getJavaAPIObject(Date object) {
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(Date object) {
    return ln.source.api.Date.class;
  }

  @Override
  public String getJavaTypeName() {
    return "Date";
  }

  @Override
  public Object toSQLObject(Date object) {
    if (object.isNIL())
      return null;

    // Hours, minutes and seconds are fixed at 0: year Y, month M, day D becomes the LisaTimeUtil
    // millis of Y-M-D 00:00:00.
    return new java.sql.Date(LisaTimeUtil.getTimeInMillis(object.getYear(),
        object.getMonth(), object.getDay(), 0, 0, 0));
  }
}
