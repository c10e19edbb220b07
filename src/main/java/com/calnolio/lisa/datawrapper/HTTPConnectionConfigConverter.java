/*
 * Wraps HTTPConnectionConfig values. Data input is converted through the type, and any other
 * input, null included, becomes NIL. The config object itself is the display, Java and API value.
 * Writing to SQL always throws, and the converter asks to be kept out of pipeline conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.connection.HTTPConnectionConfig;

class HTTPConnectionConfigConverter
    extends BaseDataConverter<HTTPConnectionConfig> {
  @Override
  public HTTPConnectionConfig convert(Object object) {
    try {
      if (object instanceof Data)
        return HTTPConnectionConfig.TYPE.convert((Data) object);
      else
        return HTTPConnectionConfig.NIL;
    } catch (UnsupportedOperationException e) {
      // passThrough returns its argument, so the original UnsupportedOperationException from
      // TYPE.convert is rethrown unchanged.
      throw passThrough(e);
    }
  }

  @Override
  public Object toDisplayableObject(HTTPConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaObject(HTTPConnectionConfig object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(HTTPConnectionConfig object) {
    return object;
  }

  @Override
  public Class getValueClass(HTTPConnectionConfig object) {
    return HTTPConnectionConfig.class;
  }

  @Override
  public String getJavaTypeName() {
    return "HTTPConnectionConfig";
  }

  @Override
  public Object toSQLObject(HTTPConnectionConfig object) {
    // Every attempt to write this type to SQL ends here with an exception.
    throw new UnsupportedOperationException(
        "HTTPConnectionConfig cannot be store to Databases!");
  }

  @Override
  public boolean preventConversionInPipeline() {
    return true;
  }

  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
    return e;
  }
}
