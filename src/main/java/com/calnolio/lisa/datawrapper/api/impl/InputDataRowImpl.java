/*
 * Adapts an internal input row to the ln.source.api.InputDataRow interface, forwarding every read
 * to the wrapped delegate, either by column position or by column name. The typed getters return
 * whatever the delegate returns. The generic getData casts to the type the caller expects, and
 * metadata is converted through the delegate's own toRT. getDelegate lets OutputDataRowImpl unwrap
 * rows that are passed back into writeDirectly and load.
 */
package com.calnolio.lisa.datawrapper.api.impl;

public class InputDataRowImpl implements ln.source.api.InputDataRow {
    /**
     * The row that every method reads from, set once in the constructor; if it is null, every
     * getter throws NullPointerException.
     */
    private com.calnolio.lisa.datawrapper.data.InputDataRow delegate;

    /** Instantiate using the provided delegate 'data'. */
    public InputDataRowImpl(com.calnolio.lisa.datawrapper.data.InputDataRow data) {
        this.delegate = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ln.base_data.Data> T getData(int column) {
        // The cast is unchecked and erases to Data, so asking for the wrong Data subtype compiles
        // and throws ClassCastException where the caller assigns the result, not here.
        return (T) delegate.getData(column);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ln.base_data.Data> T getData(String columnName) {
        // Same unchecked cast as the index-based overload, with the column looked up by name
        // inside the delegate.
        return (T)delegate.getData(columnName);
    }

    @Override
    public ln.source.api.DataRowMetaData getMetaData() {
        // The metadata is not wrapped here; the delegate's metadata converts itself to the API
        // form through toRT.
        return delegate.getMetaData().toRT();
    }

    @Override
    public boolean getBoolean(int column) {
        // The primitive getters pass the delegate's value through as is; conversion, null handling
        // and behaviour for a bad column index are left to the delegate.
        return delegate.getBoolean(column);
    }

    @Override
    public byte getByte(int column) {
        return delegate.getByte(column);
    }

    @Override
    public short getShort(int column) {
        return delegate.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return delegate.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return delegate.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return delegate.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return delegate.getDouble(column);
    }

    @Override
    public String getString(int column) {
        return delegate.getString(column);
    }

    @Override
    public ln.source.api.Time getTime(int column) {
        return delegate.getTime(column);
    }

    @Override
    public ln.source.api.Date getDate(int column) {
        return delegate.getDate(column);
    }

    @Override
    public ln.source.api.DateTime getDateTime(int column) {
        return delegate.getDateTime(column);
    }

    @Override
    public ln.source.api.JDBCConnectionConfig getJDBCConnectionConfig(int column) {
        // Connection configs come back exactly as the delegate builds them, with no wrapping in
        // this class.
        return delegate.getJDBCConnectionConfig(column);
    }

    @Override
    public ln.source.api.SMTPConnectionConfig getSMTPConnectionConfig(int column) {
        return delegate.getSMTPConnectionConfig(column);
    }

    @Override
    public ln.source.api.ExcelConnectionConfig getExcelConnectionConfig(int column) {
        return delegate.getExcelConnectionConfig(column);
    }

    @Override
    public ln.base_data.connection.HTTPConnectionConfig getHTTPConnectionConfig(int column) {
        return delegate.getHttpConnectionConfig(column);
    }

    @Override
    public byte[] getByteArray(int column) {
        return delegate.getByteArray(column);
    }


    @Override
    public boolean getBoolean(String columnName) {
        // The name-based getters mirror the index-based ones above and leave it to the delegate to
        // resolve the column name.
        return delegate.getBoolean(columnName);
    }

    @Override
    public byte getByte(String columnName) {
        return delegate.getByte(columnName);
    }

    @Override
    public short getShort(String columnName) {
        return delegate.getShort(columnName);
    }

    @Override
    public int getInt(String columnName) {
        return delegate.getInt(columnName);
    }

    @Override
    public long getLong(String columnName) {
        return delegate.getLong(columnName);
    }

    @Override
    public float getFloat(String columnName) {
        return delegate.getFloat(columnName);
    }

    @Override
    public double getDouble(String columnName) {
        return delegate.getDouble(columnName);
    }

    @Override
    public String getString(String columnName) {
        return delegate.getString(columnName);
    }

    @Override
    public ln.source.api.Time getTime(String columnName) {
        return delegate.getTime(columnName);
    }

    @Override
    public ln.source.api.Date getDate(String columnName) {
        return delegate.getDate(columnName);
    }

    @Override
    public ln.source.api.DateTime getDateTime(String columnName) {
        return delegate.getDateTime(columnName);
    }

    @Override
    public ln.source.api.JDBCConnectionConfig getJDBCConnectionConfig(String columnName) {
        return delegate.getJDBCConnectionConfig(columnName);
    }

    @Override
    public ln.source.api.SMTPConnectionConfig getSMTPConnectionConfig(String columnName) {
        return delegate.getSMTPConnectionConfig(columnName);
    }

    @Override
    public ln.source.api.ExcelConnectionConfig getExcelConnectionConfig(String columnName) {
        return delegate.getExcelConnectionConfig(columnName);
    }

    @Override
    public ln.base_data.connection.HTTPConnectionConfig getHTTPConnectionConfig(String columnName) {
        return delegate.getHTTPConnectionConfig(columnName);
    }

    @Override
    public byte[] getByteArray(String columnName) {
        return delegate.getByteArray(columnName);
    }

    /** Get the underlying data delegate of this instance. */
    public com.calnolio.lisa.datawrapper.data.InputDataRow getDelegate() {
        // OutputDataRowImpl calls this to unwrap the row passed to writeDirectly or load, which
        // works only when that row is an InputDataRowImpl.
        return delegate;
    }
}
