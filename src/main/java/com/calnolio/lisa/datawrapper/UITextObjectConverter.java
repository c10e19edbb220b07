/*
 * Wraps UIText values. Only Data input is converted through the type, and any other input, null
 * included, becomes NIL. The UIText object itself is the display, Java and API value. SQL writes
 * always throw, and the converter asks to be kept out of pipeline conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

public class UITextObjectConverter extends BaseDataConverter<UIText> {
  @Override
  public UIText convert(Object object) {
    try {
      if (object instanceof Data)
        return UIText.TYPE.convert((Data) object);
      else
        return UIText.NIL;
    } catch (UnsupportedOperationException e) {
      // passThrough returns its argument, so the UnsupportedOperationException from TYPE.convert
      // is rethrown unchanged.
      throw passThrough(e);
    }
  }

  @Override
  public Object toDisplayableObject(UIText object) {
    return object;
  }

  @Override
  public Object getJavaObject(UIText object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(UIText object) {
    return object;
  }

  @Override
  public Class getValueClass(UIText object) {
    return UIText.class;
  }

  @Override
  public String getJavaTypeName() {
    return "UIText";
  }

  @Override
  public Object toSQLObject(UIText object) {
    // Every SQL write attempt throws, whatever the UIText holds.
    throw new UnsupportedOperationException(
        "UIText cannot be store to Databases!");
  }

  @Override
  public boolean preventConversionInPipeline() {
    return true;
  }

  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
    return e;
  }
}
