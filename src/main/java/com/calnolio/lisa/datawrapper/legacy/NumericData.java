/*
 * Abstract base for numeric values: subclasses supply negation, addition, division and
 * multiplication that return new NumericData, and expose their value as a Number.
 */
package com.calnolio.lisa.datawrapper.legacy;

public abstract class NumericData extends PrimitiveData {
  public abstract NumericData invert();

  public abstract NumericData add(NumericData data);

  public abstract NumericData div(NumericData data);

  public abstract NumericData mul(NumericData data);

  @Override
  public abstract Number getJavaObject();

  public static abstract class Type extends PrimitiveData.Type { }
}
