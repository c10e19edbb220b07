/*
 * Wraps CalnoLioConnectionConfig values. Only Data input is converted through the type, and any
 * other input, null included, becomes NIL. The config object itself serves as the display, Java
 * and API value. Writing to SQL always throws, and the converter reports that it should be kept
 * out of pipeline conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.connection.CalnoLioConnectionConfig;

class CalnoLioConnectionConfigConverter
    extends BaseDataConverter<CalnoLioConnectionConfig> {
  @Override
  public CalnoLioConnectionConfig convert(Object object) {
    try {
      if (object instanceof Data)
        return CalnoLioConnectionConfig.TYPE.convert((Data) object);
      else
        return CalnoLioConnectionConfig.NIL;
    } catch (UnsupportedOperationException e) {
      // passThrough returns the exception it is given, so the UnsupportedOperationException from
      // TYPE.convert propagates unchanged.
      throw passThrough(e);
    }
  }

  @Override
  public Object toDisplayableObject(CalnoLioConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaObject(CalnoLioConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(CalnoLioConnectionConfig object) {
    return object;
  }

  @Override
  public Class getValueClass(CalnoLioConnectionConfig object) {
    return CalnoLioConnectionConfig.class;
  }

  @Override
  public String getJavaTypeName() {
    return "CalnoLioConnectionConfig";
  }

  @Override
  public Object toSQLObject(CalnoLioConnectionConfig object) {
    // Every SQL write attempt fails here, whatever the value.
    throw new UnsupportedOperationException(
        "LNApplicationServerConfig cannot be store to Databases!");
  }

  @Override
  public boolean preventConversionInPipeline() {
    return true;
  }

  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
    return e;
  }
}
