/*
 * Treats DataTypeAsData as a type that passes through unchanged: its display, Java and API forms
 * are the value itself, storing it as SQL throws, and pipeline conversion is switched off.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.other.DataTypeAsData;

public class DataTypeAsDataObjectConverter extends BaseDataConverter<DataTypeAsData> {

    @Override
    public DataTypeAsData convert(Object dataValue) {
        // The argument is never inspected, so every input, even an existing DataTypeAsData, comes
        // back as DataTypeAsData.NIL.
        return DataTypeAsData.NIL;
    }

    @Override
    public Object toDisplayableObject(DataTypeAsData data) {
        return data;
    }

    @Override
    public Object getJavaObject(DataTypeAsData data) {
        return data;
    }

    @Override
    public Object getJavaAPIObject(DataTypeAsData data) {
        return data;
    }

    @Override
    public Class getValueClass(DataTypeAsData data) {
        return DataTypeAsData.class;
    }

    @Override
    public String getJavaTypeName() {
        return "DataTypeAsData";
    }

    @Override
    public Object toSQLObject(DataTypeAsData data) {
        throw new UnsupportedOperationException("DataTypeAsData can't be stored in databases");
    }

    @Override
    public boolean preventConversionInPipeline() {
        return true;
    }
}
