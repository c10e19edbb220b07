/*
 * Base for converters whose outward forms are all one string. Subclasses supply convert and
 * getJavaObject, and the display, API and SQL values all return getJavaObject's string. Display
 * and SQL are final so they cannot drift from it.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;

abstract class StringBasedConverter<T extends Data>
    extends BaseDataConverter<T> {
  @Override
  public final Object toDisplayableObject(T object) {
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(T object) {
    return String.class;
  }

  /**
   * Redeclared as abstract with a String return type, so each subclass must produce text that the
   * other methods can pass on.
   */
  @Override
  public abstract String getJavaObject(T object);

  @Override
  public String getJavaAPIObject(T object) {
    return getJavaObject(object);
  }

  @Override
  public String getJavaTypeName() {
    return "String";
  }

  @Override
  public final Object toSQLObject(T object) {
    return getJavaObject(object);
  }
}
