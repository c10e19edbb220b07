/*
 * Represents an object identifier as a long that shares LongData's storage, comparison and
 * arithmetic but has its own Type, display form and XML attribute. Its Type builds values without
 * decimal handling and reads and writes the oid attribute.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.NaturalFormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class OIDData  extends LongData {
  /**
   * No cache here: each call makes a new object, unlike LongData.valueOf.
   */
  public static OIDData valueOf(long num) {
      return new OIDData(num);
  }

  public static final Type TYPE = new Type();
  public static final OIDData ZERO = OIDData.valueOf(0L);

  public OIDData(long value) {
    super(value);
  }

  @Override
  public DataType getDataType() {
    return TYPE;
  }

  @Override
  public Object toDisplayableObject() {
    return new NaturalFormattedNumber(this.longValue(), true);
  }

  @Override
  public LNElement getXMLElement(String name, boolean omitValue) {
    LNElement result = new LNElement(name);
    // Written as oid rather than long, and read back by Type.fromXMLElement.
    if (!omitValue) result.setAttribute("oid", XMLUtil.toString(this.longValue()));
    return result;
  }

  public static class Type extends LongData.Type {
	  public Type(LNElement element) {
  	  super();
    }

  	private Type() {}

  	@Override
    public Data nullValue() {
      return ZERO;
    }

    @Override
    public Data fromJavaObject(Object obj) {
      // Uses toLongIgnoreDecimalPoint where LongData.Type uses toLongConsiderDecimalPoint, so the
      // same input may give different numbers in an OID and a LONG column.
      return OIDData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toLongIgnoreDecimalPoint(obj));
    }

    @Override
    public Data fromXMLElement(@NotNull LNElement element) {
      return OIDData.valueOf(XMLUtil.getLong(element, "oid"));
    }

    @Override
    public String getName() {
      return "OID";
    }

    @Override
    public boolean equals(Object o) {
      // Accepts only OIDData.Type instances, so OIDData.TYPE.equals(LongData.TYPE) is false.
      return o instanceof Type;
    }

    @Override
    public int hashCode() {
      return -58;
    }

    @Override
    public ParameterDataType getParameterDataType() {
      return ParameterDataType.OID;
    }
  }
}
