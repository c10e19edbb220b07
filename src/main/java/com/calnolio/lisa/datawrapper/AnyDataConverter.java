package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.other.AnyData;

/**
 * Converts LN AnyData-Data to AnyData-Values
 */
public class AnyDataConverter extends BaseDataConverter<AnyData> {

    @Override
    public AnyData convert(Object dataValue) {
        try {
            if (dataValue instanceof Data) {
                return AnyData.TYPE.convert((Data) dataValue);
            }
        } catch (UnsupportedOperationException e) {
            // Data values are wrapped in AnyData, AnyData values pass through unchanged; any other
            // input, null included, becomes AnyData.NIL instead of failing.
            throw e;
        }
        return AnyData.NIL;
    }

    @Override
    public Object toDisplayableObject(AnyData data) {
        return data;
    }
    @Override
    public Object getJavaObject(AnyData data) {
        return data;
    }

    @Override
    public Object getJavaAPIObject(AnyData data) {
        return data;
    }

    @Override
    public Class getValueClass(AnyData data) {
        return AnyData.class;
    }

    @Override
    public String getJavaTypeName() {
        return "AnyData";
    }

    @Override
    public boolean preventConversionInPipeline() {
        // AnyData is kept as it is in the pipeline, since it has no single Java or SQL form.
        return true;
    }

    @Override
    public Object toSQLObject(AnyData data) {
        // Storing AnyData in a database always fails, so callers must filter these values out
        // before any SQL write.
        throw new UnsupportedOperationException("AnyData cannot be store to Databases!");
    }


}
