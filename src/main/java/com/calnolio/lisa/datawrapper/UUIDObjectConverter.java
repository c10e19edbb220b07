/*
 * Wraps ln.base_data UUID values, not java.util.UUID. Data input is converted through the type,
 * and any other input, null included, becomes NIL. The UUID object itself is the display, Java and
 * API value. SQL writes always throw, and the converter asks to be kept out of pipeline
 * conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.other.UUID;

public class UUIDObjectConverter extends BaseDataConverter<UUID> {

  @Override
  public UUID convert(Object object) {
    try {
      if (object instanceof Data)
        return UUID.TYPE.convert((Data) object);
      else
        return UUID.NIL;
    } catch (UnsupportedOperationException e) {
      // passThrough returns the same exception, so conversion failures from TYPE.convert propagate
      // unchanged.
      throw passThrough(e);
    }
  }

  @Override
  public Object toDisplayableObject(UUID object) {
    return object;
  }

  @Override
  public Object getJavaObject(UUID object) {
    return object;
  }

  @Override
  public Object getJavaAPIObject(UUID object) {
    return object;
  }

  @Override
  public Class getValueClass(UUID object) {
    return UUID.class;
  }

  @Override
  public String getJavaTypeName() {
    return "UUID";
  }

  @Override
  public Object toSQLObject(UUID object) {
    // Every SQL write attempt throws, whatever the UUID holds.
    throw new UnsupportedOperationException(
        "UUID can't be stored in databases");
  }

  @Override
  public boolean preventConversionInPipeline() {
    return true;
  }

  private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
    return e;
  }
}
