/*
 * Converts Data directly to HTTPURI, turns other input into a VarChar first, and uses the
 * URL-encoded form as its single string value.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.uri.HTTPURI;

class HTTPURIConverter extends StringBasedConverter<HTTPURI> {
  @Override
  public HTTPURI convert(Object object) {
    if(object instanceof Data)
      return HTTPURI.TYPE.convert((Data)object);
    return HTTPURI.TYPE.convert((Data)LisaDataUtils.toVarChar(object));
  }

  @Override
  public String getJavaObject(HTTPURI object) {
    return object.urlEncoded();
  }
}
