/*
 * Converts Data values to AnyName and hands AnyName values back unchanged for display, Java and
 * API use. Storing to SQL always throws, and the converter opts out of pipeline conversion.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.i18n.AnyName;

/**
 * Converter for AnyName data type.
 */
public class LocalizableNameObjectConverter extends BaseDataConverter<AnyName> {

    @Override
    public AnyName convert(Object obj) {
        try {
            // Only Data inputs are converted by AnyName.TYPE; null and any other object yield
            // AnyName.NIL.
            return obj instanceof Data ? AnyName.TYPE.convert((Data)obj) : AnyName.NIL;
        } catch (UnsupportedOperationException uoe) {
            // The exception is rethrown as is, since unwrapException returns its argument.
            throw unwrapException(uoe);
        }
    }


    @Override
    public Object toDisplayableObject(AnyName data) {
        return data;
    }


    @Override
    public Object getJavaObject(AnyName data) {
        return data;
    }


    @Override
    public Object getJavaAPIObject(AnyName data) {
        return data;
    }


    @Override
    public Class getValueClass(AnyName data) {
        return AnyName.class;
    }


    @Override
    public String getJavaTypeName() {
        return "AnyName";
    }

    @Override
    public Object toSQLObject(AnyName data) {
        throw new UnsupportedOperationException("AnyName cannot be store to Databases!");
    }


    @Override
    public boolean preventConversionInPipeline() {
        return true;
    }

	private static UnsupportedOperationException unwrapException(UnsupportedOperationException uoe) {
        // passes the exception through unchanged
        return uoe;
    }

}
