/*
 * Converts values to IdentifierPath by way of a VarChar and gives back a path's string form.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.Data;
import ln.base_data.text.IdentifierPath;

/**
 * converts a value into {@link ln.base_data.text.IdentifierPath}
 */
public class IdentifierPathStringBasedObjectConverter extends StringBasedConverter<IdentifierPath> {

    @Override
    public IdentifierPath convert(Object obj) {
        return IdentifierPath.TYPE.convert((Data) LisaDataUtils.toVarChar(obj));
    }

    @Override
    public String getJavaObject(IdentifierPath identifierPath) {
        // A NIL path becomes an empty string rather than its stringValue.
        if (identifierPath.isNIL()) return "";
        else return identifierPath.stringValue();
    }
}
