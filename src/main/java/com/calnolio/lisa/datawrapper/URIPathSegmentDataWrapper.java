/*
 * Turns input into a URIPathSegment by way of a VarChar; going back to a string, a NIL segment
 * becomes the empty string.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.URIPathSegment;

class URIPathSegmentDataWrapper extends StringBasedConverter<URIPathSegment> {

    @Override
    public URIPathSegment convert(Object p) {
        return URIPathSegment.TYPE.convert(LisaDataUtils.toVarChar(p));
    }

    @Override
    public String getJavaObject(URIPathSegment data) {
        return data.isNIL() ? "" : data.stringValue();
    }

}
