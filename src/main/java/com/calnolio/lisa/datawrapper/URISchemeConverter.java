/*
 * Builds URIScheme values by turning the input into a VarChar and converting it through
 * URIScheme.TYPE, and uses their plain string value as the Java form.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.text.URIScheme;

/**
 * Converts LN URIScheme objects to {@link String}s.
 */
class URISchemeConverter extends StringBasedConverter<URIScheme> {

    @Override
    public String getJavaObject(URIScheme uri) {
        return uri.stringValue();
    }

    @Override
    public URIScheme convert(final Object data) {
        return URIScheme.TYPE.convert((Data) LisaDataUtils.toVarChar(data));
    }
}
