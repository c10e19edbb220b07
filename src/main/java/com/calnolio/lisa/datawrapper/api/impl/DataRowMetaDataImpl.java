/*
 * Adapts internal row metadata to the ln.source.api.DataRowMetaData interface by forwarding every
 * call to the wrapped delegate. Column counts, indexes and names pass through unchanged. Data
 * types are wrapped in a fresh DataTypeImpl on each call, so two lookups of the same column give
 * distinct objects that only DataTypeImpl.isEqualTo treats as equal.
 */
package com.calnolio.lisa.datawrapper.api.impl;

public class DataRowMetaDataImpl implements ln.source.api.DataRowMetaData {
    private com.calnolio.lisa.datawrapper.data.DataRowMetaData delegate;

    /** Create an instance using the provided delegate 'data'. */
    public DataRowMetaDataImpl(com.calnolio.lisa.datawrapper.data.DataRowMetaData data) {
        this.delegate = data;
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return delegate.getColumnIndex(columnName);
    }

    @Override
    public String getColumnName(int column) {
        return delegate.getColumnName(column);
    }

    @Override
    public ln.source.api.DataType getDataType(int column) {
        return new DataTypeImpl(delegate.getDataType(column));
    }

    @Override
    public ln.source.api.DataType getDataType(String columnName) {
        return new DataTypeImpl(delegate.getDataType(columnName));
    }

    @Override
    public boolean containsColumnName(String columnName) {
        return delegate.containsColumnName(columnName);
    }
}
