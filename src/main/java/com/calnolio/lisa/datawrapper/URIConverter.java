/*
 * Builds URI values by first turning the input into a VarChar and then converting it through
 * URI.TYPE; the Java form is the URL-encoded string.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.uri.URI;

/**
 * Converts LN URI objects to {@link String}s.
 */
class URIConverter extends StringBasedConverter<URI> {

    @Override
    public URI convert(final Object data) {
        return URI.TYPE.convert((Data) LisaDataUtils.toVarChar(data));
    }

    @Override
    public String getJavaObject(URI uri) {
        // NIL gives an empty string, not null.
        if (uri.isNIL()) {
            return "";
        }
        return uri.urlEncoded();
    }
}
