/*
 * Converts values to Binary and gives the raw byte array as the Java, API and SQL value, and
 * locale-formatted output for display.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.other.Binary;
import ln.base_locale.BaseLocaleManager;

class BinaryConverter extends BaseDataConverter<Binary> {
  @Override
  public Binary convert(Object object) {
    return LisaDataUtils.toBinary(object);
  }

  @Override
  public Object toDisplayableObject(Binary object) {
    // Display output uses BaseLocaleManager's data format context, so it depends on the current
    // locale settings.
    return object.format(BaseLocaleManager.getDataFormatContext());
  }

  @Override
  public Object getJavaObject(Binary object) {
    return object.getBytes();
  }

  @Override
  public Object getJavaAPIObject(Binary object) {
    // The API and SQL forms both reuse getJavaObject, so all three return the same getBytes
    // result.
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(Binary object) {
    return byte[].class;
  }

  @Override
  public String getJavaTypeName() {
    return "byte[]";
  }

  @Override
  public Object toSQLObject(Binary object) {
    return getJavaObject(object);
  }
}
