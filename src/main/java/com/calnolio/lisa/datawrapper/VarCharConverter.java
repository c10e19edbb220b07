/*
 * Hands all input conversion to LisaDataUtils.toVarChar and uses the VarChar's string value as its
 * Java object; everything else comes from StringBasedConverter.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.VarChar;

/**
 * Converts LN VarCharData-Data to {@link String}s.
 */
class VarCharConverter extends StringBasedConverter<VarChar> {

    @Override
    public VarChar convert(final Object data) {
        return LisaDataUtils.toVarChar(data);
    }

    @Override
    public String getJavaObject(final VarChar vc) {
        return vc.stringValue();
    }
}
