/*
 * Wraps a single long as an immutable numeric data value, with a cache for small values,
 * arithmetic that returns new values through valueOf, and a nested Type that creates, parses and
 * describes LONG values. The constructor and the Type constructor are protected so that OIDData
 * can reuse the storage, comparison and arithmetic while giving its own type, display and XML
 * form.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.FormattedNumber;

import java.io.Serializable;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable class.
 */
public class LongData extends NumericData implements Serializable {

  public static final Type TYPE = new Type();

  // shared instances for the values -128..127
  private static final LongData[] cache = new LongData[256];
  static {
    // Slot i holds i - 128, matching the range tested in valueOf.
    for (int i = 0; i < cache.length; i++) cache[i] = new LongData(i-128);
  }

  public static final LongData ZERO = valueOf(0L);

  public static LongData valueOf(long num) {
    if(num < -128 || num > 127) {
      return new LongData(num);
    }
    // The range check above makes the int cast lossless; valueOf(-128) returns cache[0].
    return cache[(int) num + 128];
  }


  private final long value;

  protected LongData(long value) {
    this.value = value;
  }

  @Override
  public Object toDisplayableObject() {
    return new FormattedNumber(value, 0, true);
  }

  @Override
  public Long getJavaObject() {
    return value;
  }

  public long longValue() {
    return value;
  }

  @Override
  public DataType getDataType() {
    return TYPE;
  }

  @Override
  public String toString() {
    return Long.toString(this.value);
  }

  @Override
  public LNElement getXMLElement(String name, boolean omitValue) {
    LNElement result = new LNElement(name);
    if (!omitValue) result.setAttribute("long", XMLUtil.toString(value));
    return result;
  }

  @Override
  public int compareTo(Data data) {
	  LongData typed = (LongData)data;
	  // The cast also accepts OIDData, which extends this class; any other Data throws
	  // ClassCastException.
	  return value < typed.value ? -1 : value == typed.value ? 0 : 1;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // The exact class match means a LongData and an OIDData holding the same number are not equal.
    if (obj == null || getClass() != obj.getClass()) return false;
    LongData longData = (LongData) obj;
    return value == longData.value;
  }

  @Override
  public int hashCode() {
    // Folds the high 32 bits into the low 32, the same mix Long.hashCode uses.
    return (int) (value ^ (value >>> 32));
  }

  @Override
  public NumericData invert() {
    // Results are built with LongData.valueOf, so arithmetic on an OIDData gives a plain LongData.
    return LongData.valueOf(-1 * value);
  }

  @Override
  public NumericData add(NumericData data) {
    Number b = data.getJavaObject();
    // A null operand counts as 0; any other operand is read through Number.longValue.
    return LongData.valueOf(value + (b == null ? 0 : b.longValue()));
  }

  @Override
  public NumericData div(NumericData data) {
    Number b = data.getJavaObject();
    // A null divisor counts as 1 and zero throws ArithmeticException; the quotient truncates
    // toward zero, so 9 / 4 gives 2.
    return LongData.valueOf(value / (b == null ? 1 : b.longValue()));
  }

  @Override
  public NumericData mul(NumericData data) {
    Number b = data.getJavaObject();
    // A null factor counts as 0, giving the cached zero.
    return LongData.valueOf(value * (b == null ? 0 : b.longValue()));
  }

  public static class Type extends NumericData.Type {
	  public Type(LNElement element) {
  	  super();
    }

  	/**
  	 * Protected so that OIDData.Type can extend it.
  	 */
  	protected Type() {}

  	@Override
    public Data nullValue() {
      return ZERO;
    }

    @Override
    public String getJavaTypeName() {
      return "long";
    }

    @Override
    public String getJavaClassName() {
      return "Long";
    }

    @Override
    public Data fromJavaObject(Object obj) {
      return LongData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toLongConsiderDecimalPoint(obj));
    }

    @Override
    public Data fromXMLElement(@NotNull LNElement element) {
      // Reads the long attribute that getXMLElement writes.
      return LongData.valueOf(XMLUtil.getLong(element, "long"));
    }

    @Override
    public String getName() {
      return "LONG";
    }

    @Override
    public boolean equals(Object o) {
      // Accepts any LongData.Type, subclasses such as OIDData.Type included.
      return o instanceof Type;
    }

    @Override
    public int hashCode() {
      return -41;
    }

    @Override
    public ParameterDataType getParameterDataType() {
      return ParameterDataType.LONG;
    }

  }


}
