/*
 * Extends the input-row adapter with write access. Reads still go through the inherited
 * InputDataRowImpl methods, while write, writeDirectly, load and every set overload are forwarded
 * to the wrapped internal output row. The parent and this class hold the same row object, one
 * typed as an input row and one as an output row. Rows handed to writeDirectly and load must be
 * InputDataRowImpl instances so that their internal rows can be unwrapped.
 */
package com.calnolio.lisa.datawrapper.api.impl;

import ln.base_data.Data;
import ln.source.api.Date;
import ln.source.api.DateTime;
import ln.source.api.ExcelConnectionConfig;
import ln.source.api.InputDataRow;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.OutputDataRow;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.ScriptExecutionException;
import ln.source.api.Time;

public class OutputDataRowImpl extends InputDataRowImpl implements OutputDataRow {
    /**
     * A second reference to the object the parent holds, typed as an output row so the write
     * methods can reach it without a cast; it is separate from the parent's private field of the
     * same name.
     */
    private com.calnolio.lisa.datawrapper.data.OutputDataRow delegate;

    /**
     * Create an instance using the provided data item 'data'.
     */
    public OutputDataRowImpl(com.calnolio.lisa.datawrapper.data.OutputDataRow data) {
        // The same row goes to super, so the inherited reads and the writes here act on one
        // object.
        super(data);
        this.delegate = data;
    }

    @Override
    public void writeDirectly(InputDataRow row) throws ScriptExecutionException {
        // The incoming row is unwrapped to its internal row; any other InputDataRow implementation
        // throws ClassCastException, and null throws NullPointerException before the delegate is
        // reached.
        delegate.writeDirectly(
                ((InputDataRowImpl) row).getDelegate());
    }

    @Override
    public void write() throws ScriptExecutionException {
        delegate.write();
    }

    @Override
    public void load(final InputDataRow inputRT) {
        // Unwraps the row the same way writeDirectly does, with the same ClassCastException for
        // other implementations.
        delegate.load(((InputDataRowImpl) inputRT).getDelegate());
    }

    @Override
    public void set(int column, Data value) {
        // Each set overload forwards its arguments unchanged; Java picks the overload from the
        // static argument type, so set(2, 7) goes to the int version and set(2, 7L) to the long
        // one.
        delegate.set(column, value);
    }

    @Override
    public void set(String columnName, Data value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(int column, ExcelConnectionConfig value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, JDBCConnectionConfig value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, SMTPConnectionConfig value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, boolean value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, byte value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, short value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, int value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, long value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, float value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, double value) {
        delegate.set(column, value);
    }

    /**
     * A bare null literal as the value does not compile, because several reference-typed overloads
     * match; callers have to pass a typed null.
     */
    @Override
    public void set(int column, String value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, Time value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, Date value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, DateTime value) {
        delegate.set(column, value);
    }

    @Override
    public void set(int column, byte[] value) {
        delegate.set(column, value);
    }

    /**
     * The name-based setters mirror the index-based ones and leave the lookup by column name to
     * the delegate.
     */
    @Override
    public void set(String columnName, ExcelConnectionConfig value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, JDBCConnectionConfig value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, SMTPConnectionConfig value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, boolean value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, byte value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, short value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, int value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, long value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, float value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, double value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, String value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, Time value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, Date value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, DateTime value) {
        delegate.set(columnName, value);
    }

    @Override
    public void set(String columnName, byte[] value) {
        delegate.set(columnName, value);
    }
}
