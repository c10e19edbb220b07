/*
 * Converts values to Bool and maps them to a Java boolean, a display boolean and a 1/0 integer for
 * SQL.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.other.Bool;

/**
 * Implements the interface directly because its class name "Boolean" differs from its type name
 * "boolean", which BaseDataConverter's final getJavaClassName cannot express.
 */
class BoolConverter implements DataUtil.DataValueConverter<Bool> {
  @Override
  public Bool convert(Object object) {
    return LisaDataUtils.toBool(object);
  }

  @Override
  public Object toDisplayableObject(Bool object) {
    // A NIL value shows as false and does not reach booleanValue.
    return object.isNIL() ? false : object.booleanValue();
  }

  @Override
  public Object getJavaObject(Bool object) {
    return object.booleanValue();
  }

  @Override
  public Object getJavaAPIObject(Bool object) {
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(Bool object) {
    return boolean.class;
  }

  @Override
  public String getJavaTypeName() {
    return "boolean";
  }

  @Override
  public String getJavaClassName() {
    return "Boolean";
  }

  @Override
  public Object toSQLObject(Bool object) {
    // SQL gets an int rather than a boolean: true becomes 1 and false becomes 0.
    return object.booleanValue() ? 1 : 0;
  }
}
