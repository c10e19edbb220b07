/*
 * Turns input into a URIPath by way of a VarChar; going back to a string, a NIL path becomes the
 * empty string.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.uri.URIPath;

class URIPathDataWrapper extends StringBasedConverter<URIPath> {

    @Override
    public URIPath convert(Object p) {
        return URIPath.TYPE.convert(LisaDataUtils.toVarChar(p));
    }

    @Override
    public String getJavaObject(URIPath data) {
        return data.isNIL() ? "" : data.stringValue();
    }

}
