/*
 * Converts Data values to NameAndAttributes and passes NameAndAttributes values back unchanged for
 * display, Java and API use. Writing to SQL always throws, and pipeline conversion is turned off.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.i18n.NameAndAttributes;

/**
 * Converter for NameAndAttributes data type.
 */
public class NameAndAttributesObjectConverter extends BaseDataConverter<NameAndAttributes> {

    @Override
    public NameAndAttributes convert(Object obj) {
        try {
            // Only Data inputs go through NameAndAttributes.TYPE; null and other objects yield
            // NameAndAttributes.NIL.
            return obj instanceof Data ? NameAndAttributes.TYPE.convert((Data)obj) : NameAndAttributes.NIL;
        } catch (UnsupportedOperationException uoe) {
            // unwrapException returns its argument, so the original exception is rethrown.
            throw unwrapException(uoe);
        }
    }


    @Override
    public Object toDisplayableObject(NameAndAttributes data) {
        return data;
    }


    @Override
    public Object getJavaObject(NameAndAttributes data) {
        return data;
    }


    @Override
    public Object getJavaAPIObject(NameAndAttributes data) {
        return data;
    }


    @Override
    public Class getValueClass(NameAndAttributes data) {
        return NameAndAttributes.class;
    }


    @Override
    public String getJavaTypeName() {
        return "NameAndAttributes";
    }

    @Override
    public Object toSQLObject(NameAndAttributes data) {
        // Always throws, so this type can't be given to database writes.
        throw new UnsupportedOperationException("NameAndAttributes cannot be store to Databases!");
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
