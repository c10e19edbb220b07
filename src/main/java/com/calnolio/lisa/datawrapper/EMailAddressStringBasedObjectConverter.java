/*
 * Converts any value to an EMailAddress by first turning it into a VarChar and letting the
 * EMailAddress type convert that, and gives back an address as its plain string.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.text.EMailAddress;

public class EMailAddressStringBasedObjectConverter extends StringBasedConverter<EMailAddress> {
    @Override
    public EMailAddress convert(Object value) {
        return EMailAddress.TYPE.convert((Data) LisaDataUtils.toVarChar(value));
    }

    @Override
    public String getJavaObject(EMailAddress value) {
        return value.stringValue();
    }
}
