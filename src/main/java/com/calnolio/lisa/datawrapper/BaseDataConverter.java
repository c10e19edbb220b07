/*
 * Base for Data converters whose Java class name is always their Java type name, since
 * getJavaClassName is final and returns getJavaTypeName.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;

abstract class BaseDataConverter<T extends Data> implements
    DataUtil.DataValueConverter<T> {
  @Override
  public final String getJavaClassName() {
    return getJavaTypeName();
  }
}
