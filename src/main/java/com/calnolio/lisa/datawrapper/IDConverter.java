/*
 * Converts any input to ID by turning it into a VarChar first, and uses the ID's string value for
 * every outward form.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.text.ID;

class IDConverter extends StringBasedConverter<ID> {
  @Override
  public ID convert(Object object) {
    return ID.TYPE.convert((Data) LisaDataUtils.toVarChar(object));
  }

  @Override
  public String getJavaObject(ID object) {
    return object.stringValue();
  }
}
