/*
 * Converts values to OID through an Int64 conversion that takes a decimal point into account, and
 * exposes the OID as a long for Java, API and SQL use. Display wraps that long in a
 * NaturalFormattedNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.NaturalFormattedNumber;

import ln.base_data.Data;
import ln.base_data.identifier.OID;

class OIDConverter extends BaseDataConverter<OID> {
  @Override
  public OID convert(Object object) {
    return OID.TYPE.convert((Data) LisaDataUtils
        .toInt64ConsiderDecimalPoint(object));
  }

  @Override
  public Object toDisplayableObject(OID object) {
    // The display value is a new NaturalFormattedNumber built from longValue with the flag true;
    // the other forms return the boxed long.
    return new NaturalFormattedNumber(object.longValue(), true);
  }

  @Override
  public Object getJavaObject(OID object) {
    return object.longValue();
  }

  @Override
  public Object getJavaAPIObject(OID object) {
    return getJavaObject(object);
  }

  @Override
  public Class getValueClass(OID object) {
    // Reports the primitive long class even though getJavaObject returns a boxed Long.
    return long.class;
  }

  @Override
  public String getJavaTypeName() {
    return "long";
  }

  @Override
  public Object toSQLObject(OID object) {
    return getJavaObject(object);
  }
}
