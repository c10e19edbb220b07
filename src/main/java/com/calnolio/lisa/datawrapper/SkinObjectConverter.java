/*
 * Converts Data values to Skin and returns Skin values unchanged for display, Java and API use.
 * Writing to SQL always throws, and pipeline conversion is turned off.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.other.Skin;

/**
 * Converter for Skin data type.
 */
public class SkinObjectConverter extends BaseDataConverter<Skin> {

    @Override
    public Skin convert(Object obj) {
        try {
            // Only Data inputs go through Skin.TYPE; null and other objects yield Skin.NIL.
            return obj instanceof Data ? Skin.TYPE.convert((Data)obj) : Skin.NIL;
        } catch (UnsupportedOperationException uoe) {
            // unwrapException returns its argument, so the original exception propagates.
            throw unwrapException(uoe);
        }
    }


    @Override
    public Object toDisplayableObject(Skin data) {
        return data;
    }


    @Override
    public Object getJavaObject(Skin data) {
        return data;
    }


    @Override
    public Object getJavaAPIObject(Skin data) {
        return data;
    }


    @Override
    public Class getValueClass(Skin data) {
        return Skin.class;
    }


    @Override
    public String getJavaTypeName() {
        // Reports the name of the value class, Skin.
        return "Skin";
    }

    @Override
    public Object toSQLObject(Skin data) {
        // Always throws, so Skin values can't be written to a database.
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
