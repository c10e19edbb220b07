/*
 * Converts values to Password by turning them into a VarChar first. Java, API and SQL use the
 * plain stringValue, while display goes through DisplayDataFormatContextManager.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Password;

class PasswordConverter extends BaseDataConverter<Password> {
  @Override
  public Object toDisplayableObject(Password object) {
    // NIL shows as an empty string. Other values go through the display formatter rather than
    // stringValue, which the Java, API and SQL forms return.
    return object.isNIL() ? "" : DisplayDataFormatContextManager
        .toDisplayString((Data) object);
  }

  @Override
  public Class getValueClass(Password object) {
    return String.class;
  }

  @Override
  public String getJavaTypeName() {
    return "String";
  }

  @Override
  public Object toSQLObject(Password object) {
    // SQL receives the same stringValue as getJavaObject, not the display string.
    return getJavaObject(object);
  }

  @Override
  public Password convert(Object object) {
    return Password.TYPE.convert((Data) LisaDataUtils.toVarChar(object));
  }

  @Override
  public Object getJavaObject(Password object) {
    return object.stringValue();
  }

  @Override
  public Object getJavaAPIObject(Password object) {
    return getJavaObject(object);
  }
}
