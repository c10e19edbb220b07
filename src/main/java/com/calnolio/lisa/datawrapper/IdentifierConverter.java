/*
 * Converts any input to Identifier by turning it into a VarChar first, and uses its string value
 * for display, Java, API and SQL.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.text.Identifier;

class IdentifierConverter extends StringBasedConverter<Identifier> {
  @Override
  public Identifier convert(Object object) {
    return Identifier.TYPE.convert((Data) LisaDataUtils.toVarChar(object));
  }

  @Override
  public String getJavaObject(Identifier object) {
    return object.stringValue();
  }
}
