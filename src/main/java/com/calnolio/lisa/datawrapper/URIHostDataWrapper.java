/*
 * Turns input into a URIHost by way of a VarChar; going back to a string, a NIL host becomes the
 * empty string.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.URIHost;

class URIHostDataWrapper extends StringBasedConverter<URIHost> {

    @Override
    public URIHost convert(Object p) {
        return URIHost.TYPE.convert(LisaDataUtils.toVarChar(p));
    }

    @Override
    public String getJavaObject(URIHost data) {
        return data.isNIL() ? "" : data.stringValue();
    }

}
