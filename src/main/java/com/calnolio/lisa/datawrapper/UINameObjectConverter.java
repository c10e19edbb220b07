/*
 * Wraps UIName values. Only Data input is converted through the type, and any other input, null
 * included, becomes NIL. The UIName object itself is the display, Java and API value. Writing to
 * SQL always throws, and the converter asks to be kept out of pipeline conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;

public class UINameObjectConverter extends BaseDataConverter<UIName> {
  @Override
  public UIName convert(Object object) {
    try {
      if (object instanceof Data)
        return UIName.TYPE.convert((Data) object);
      else
        return UIName.NIL;
    } catch (UnsupportedOperationException e) {
      // passThrough returns the exception it receives, so the UnsupportedOperationException from
      // TYPE.convert reaches the caller as it is.
      throw passThrough(e);
    }
  }

  @Override
  public Object toDisplayableObject(UIName object) {
    return object;
  }

  @Override
  public Object getJavaObject(UIName object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(UIName object) {
    return object;
  }

  @Override
  public Class getValueClass(UIName object) {
    return UIName.class;
  }

  @Override
  public String getJavaTypeName() {
    return "UIName";
  }

  @Override
  public Object toSQLObject(UIName object) {
    // Every SQL write attempt throws, whatever the UIName holds.
    throw new UnsupportedOperationException(
        "UIName cannot be store to Databases!");
  }

  @Override
  public boolean preventConversionInPipeline() {
    return true;
  }

  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
    return e;
  }
}
