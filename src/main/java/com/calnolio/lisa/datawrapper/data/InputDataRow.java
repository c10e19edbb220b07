/*
 * Holds one row of column values laid out by DataRowMetaData, using two parallel arrays sized by
 * its column count. The values array holds each column's current data, while overrides holds a raw
 * object set through setObject that has not yet become data. getData converts a pending override
 * into the column type the first time it sees the column still at its NIL value, and stores the
 * result. The typed getters go through getConverted, which returns a raw override unchanged when
 * it already has the requested class and otherwise converts the column data. The name-based
 * getters look up the index in the metadata and delegate to the index-based ones.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.base.collection.list.IList;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.ValueConverter;

import java.util.function.Function;

import ln.base_data.collection.ReadableRow;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.modeling.table.Row;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_util.Util;
import ln.source.api.Date;
import ln.source.api.DateTime;
import ln.source.api.ExcelConnectionConfig;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.Time;

import org.jetbrains.annotations.NotNull;

/**
 * A data row described by DataRowMetaData. Each column holds a data value and
 * optionally a raw object that is converted to the column's type on access.
 */
public class InputDataRow
    implements Row
{
    private DataRowMetaData metaData;


    /**
     * Per-column current data, indexed like the metadata columns. A column stays at its type's NIL
     * while an override waits to be converted.
     */
    private ln.base_data.Data[] values;

    /**
     * Raw per-column objects from setObject. An entry is cleared only by setData or clearValues,
     * never by its own conversion in getData.
     */
    private Object[] overrides;


    /**
     * Passing initValues = false leaves both arrays full of nulls, so the caller must fill every
     * slot itself, as the copy constructor does.
     */
    private InputDataRow(DataRowMetaData metaData, boolean initValues) {
        this.metaData = metaData;

        values = new ln.base_data.Data[metaData.getColumnCount()];
        overrides = new Object[metaData.getColumnCount()];
        if (initValues) {
            clearValues();
        }
    }

    /**
     * Construct a new DataRow with the given MetaData.
     * All values are initialized with the NIL value of their column type.
     *
     * @param metaData the MetaData for this row
     */
    InputDataRow(DataRowMetaData metaData) {
        this(metaData, true);
    }

    /**
     * Create a clone of this DataRow that has the same MetaData and the same values.
     * The MetaData is not cloned!
     *
     * @param row the input row to be cloned.
     */
    private InputDataRow(InputDataRow row) {
        this(row.metaData, false);

        // The arrays are new, but their elements are the same references as in the source row, and
        // the metadata object is shared.
        System.arraycopy(row.values, 0, values, 0, values.length);
        System.arraycopy(row.overrides, 0, overrides, 0, overrides.length);
    }


    public DataRowMetaData getMetaData() {
        return metaData;
    }

    @Override
    public int getColumnCount() {
        return metaData.getColumnCount();
    }

    @Override
    public ln.base_data.Data getColumnData(int index) {
        return getData(index);
    }

    /**
     * The lookup has a side effect: a column whose data equals NIL and has a pending override is
     * converted and stored. Later calls then return the stored data directly. If the conversion
     * itself yields NIL, it is repeated on every call.
     */
    public ln.base_data.Data getData(int index) {
        ln.base_data.Data data = values[index];
        UserDefinedDataType type = metaData.getDataType(index);

        // try to apply overridden value, if current data is still null
        if (Util.equals(data, type.NIL()) && overrides[index] != null) {
            // The converted value replaces the NIL. The override is kept, so getConverted can
            // still return the raw object when its class fits.
            values[index] = DataUtil.convertValue(type, overrides[index]);
            data = values[index];
        }

        return data;
    }


    /**
     * Each primitive getter passes a converter that boxes to the given class. The matching result
     * is then unboxed on return.
     */
    public boolean getBoolean(int index) {
        return getConverted(index, data -> Bool.TYPE.convert(data).booleanValue(), Boolean.class);
    }

    public byte getByte(int index) {
        return getConverted(index, data -> Int8.TYPE.convert(data).byteValue(), Byte.class);
    }

    public short getShort(int index) {
        return getConverted(index, data -> Int16.TYPE.convert(data).shortValue(), Short.class);
    }

    public int getInt(int index) {
        return getConverted(index, data -> Int32.TYPE.convert(data).intValue(), Integer.class);
    }

    public long getLong(int index) {
        // This uses the toLong helper instead of a lambda, but follows the same path as the other
        // getters.
        return getConverted(index, this::toLong, Long.class);
    }

    public float getFloat(int index) {
        return getConverted(index, data -> Float32.TYPE.convert(data).floatValue(), Float.class);
    }

    public double getDouble(int index) {
        return getConverted(index, data -> Float64.TYPE.convert(data).doubleValue(), Double.class);
    }

    public String getString(int index) {
        return getConverted(index, this::toText, String.class);
    }

    public Time getTime(int index) {
        return getConverted(index, data -> ValueConverter.toTime(DataUtil.toDisplayableObject(data)), Time.class);
    }

    public Date getDate(int index) {
        return getConverted(index, data -> ValueConverter.toDate(DataUtil.toDisplayableObject(data)), Date.class);
    }

    public DateTime getDateTime(int index) {
        return getConverted(index, data -> ValueConverter.toDateTime(DataUtil.toDisplayableObject(data)), DateTime.class);
    }

    public JDBCConnectionConfig getJDBCConnectionConfig(int index) {
        return getConverted(index, data -> ValueConverter.toJDBCConnectionConfig(DataUtil.toDisplayableObject(data)), JDBCConnectionConfig.class);
    }

    public SMTPConnectionConfig getSMTPConnectionConfig(int index) {
        return getConverted(index, data -> ValueConverter.toSMTPConnectionConfig(DataUtil.toDisplayableObject(data)), SMTPConnectionConfig.class);
    }

    public ExcelConnectionConfig getExcelConnectionConfig(int index) {
        return getConverted(index, data -> ValueConverter.toExcelConnectionConfig(DataUtil.toDisplayableObject(data)), ExcelConnectionConfig.class);
    }

    public HTTPConnectionConfig getHttpConnectionConfig(int index) {
        // The converter is the identity function, so this returns the raw override or the stored
        // data without any conversion.
        return getConverted(index, data -> data, HTTPConnectionConfig.class);
    }

    public byte[] getByteArray(int index) {
        return getConverted(index, data -> Binary.TYPE.convert(data).getBytes(), byte[].class);
    }


    /**
     * Each name-based getter resolves the column index through the metadata and then calls the
     * index-based getter of the same kind.
     */
    public ln.base_data.Data getData(String columnName) {
        return getData(metaData.getColumnIndex(columnName));
    }

    public boolean getBoolean(String columnName) {
        return getBoolean(metaData.getColumnIndex(columnName));
    }

    public byte getByte(String columnName) {
        return getByte(metaData.getColumnIndex(columnName));
    }

    public short getShort(String columnName) {
        return getShort(metaData.getColumnIndex(columnName));
    }

    public int getInt(String columnName) {
        return getInt(metaData.getColumnIndex(columnName));
    }

    public long getLong(String columnName) {
        return getLong(metaData.getColumnIndex(columnName));
    }

    public float getFloat(String columnName) {
        return getFloat(metaData.getColumnIndex(columnName));
    }

    public double getDouble(String columnName) {
        return getDouble(metaData.getColumnIndex(columnName));
    }

    public String getString(String columnName) {
        return getString(metaData.getColumnIndex(columnName));
    }

    public Time getTime(String columnName) {
        return getTime(metaData.getColumnIndex(columnName));
    }

    public Date getDate(String columnName) {
        return getDate(metaData.getColumnIndex(columnName));
    }

    public DateTime getDateTime(String columnName) {
        return getDateTime(metaData.getColumnIndex(columnName));
    }

    public JDBCConnectionConfig getJDBCConnectionConfig(String columnName) {
        return getJDBCConnectionConfig(metaData.getColumnIndex(columnName));
    }

    public SMTPConnectionConfig getSMTPConnectionConfig(String columnName) {
        return getSMTPConnectionConfig(metaData.getColumnIndex(columnName));
    }

    public ExcelConnectionConfig getExcelConnectionConfig(String columnName) {
        return getExcelConnectionConfig(metaData.getColumnIndex(columnName));
    }

    public HTTPConnectionConfig getHTTPConnectionConfig(String columnName) {
        return getHttpConnectionConfig(metaData.getColumnIndex(columnName));
    }

    public byte[] getByteArray(String columnName) {
        return getByteArray(metaData.getColumnIndex(columnName));
    }


    @Override
    public String toString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder("[");

        for (int i = 0; i < metaData.getColumnCount(); i++) {
            if (!first) {
                builder.append("; ");
            }
            else {
                first = false;
            }

            // Calling getData here converts any pending overrides, so printing a row can change
            // its stored values.
            ln.base_data.Data val = getData(i);
            builder.append(i).append(". ").append(metaData.getColumnName(i))
                    .append(" [").append(metaData.getDataType(i)).append("] -> ")
                    .append(DataUtil.toDisplayableObject(val));
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Check whether this row has the same MetaData and the same values as the given row.
     *
     * @param other the row to compare with.
     * @return <tt>true</tt> if the MetaData and all values match.
     */
    public boolean hasEqualValues(InputDataRow other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }

        // Two rows without metadata count as matching here. If only one row has metadata, they do
        // not match.
        if (metaData != null ? !metaData.equals(other.metaData) : other.metaData != null) {
            return false;
        }

        for (int i = 0; i < values.length; i++) {
            // getData is used on both rows, so pending overrides are converted on each side before
            // comparing. For example, an Integer override in one row and equal converted data in
            // the other compare equal.
            if (!Util.equals(other.getData(i), getData(i))) {
                return false;
            }
        }

        return true;
    }

    public ReadableRow toReadableRow() {
        for (int i = 0; i < values.length; i++) {
            getData(i); // apply overrides if necessary
        }
        // After the loop, every column whose override was pending holds converted data. The
        // readable row is therefore built from data rather than raw objects.
        return ReadableRow.valueOf(IList.of(values));
    }

    public void setObject(int index, Object object) {
        // A Data argument is stored directly and clears the override. Any other object, including
        // null, becomes the override and resets the column to NIL, so that getData converts it
        // later.
        if (object instanceof ln.base_data.Data) {
            setData(index, (ln.base_data.Data)object);
        }
        else {
            overrides[index] = object;
            values[index] = metaData.getDataType(index).NIL();
        }
    }

    void clearValues() {
        for (int i = 0; i < values.length; i++) {
            // This resets each column to its own type's NIL and drops every override. The
            // constructor relies on it to initialise a new row.
            values[i] = metaData.getDataType(i).NIL();
            overrides[i] = null;
        }
    }

    InputDataRow copy() {
        return new InputDataRow(this);
    }

    void setObjectByName(String valueName, Object output) {
        setObject(metaData.getColumnIndex(valueName), output);
    }

    void setData(int index, ln.base_data.Data data) {
        // Clearing the override keeps getData from replacing this data later when it equals NIL.
        values[index] = data;
        overrides[index] = null;
    }

    DataRowMetaData getRowMetaData() {
        return metaData;
    }


    /**
     * File and directory URIs yield their path string. All other data goes through the VarChar
     * conversion.
     */
    private String toText(ln.base_data.Data data) {
        if (data instanceof FileURI) {
           return ((FileURI)data).getPath().stringValue();
        }
        else if (data instanceof DirectoryURI) {
            return ((DirectoryURI)data).getPath().stringValue();
        }
        return VarChar.TYPE.convert(data).stringValue();
    }

    private Long toLong(ln.base_data.Data data) {
        return Int64.TYPE.convert(data).longValue();
    }

    @NotNull
    private <T> T getConverted(int index, @NotNull Function<ln.base_data.Data, Object> converter, @NotNull Class<T> clazz) {
        Object object = overrides[index];

        // without an overridden value, convert the stored data
        if (object == null) {
            // Without an override, values[index] is already the column's final data, so getData's
            // lazy conversion is not needed.
            object = converter.apply(values[index]);
        }

        // if the result does not match the requested type, convert the current data
        if (!clazz.isAssignableFrom(object.getClass())) {
            // This is reached when an override has the wrong class, or when the first conversion
            // produced another class. For example, an Integer override read through getString goes
            // through getData, which converts it to the column type, and toText then turns that
            // into a String.
            object = converter.apply(getData(index));
        }

        return (T)object;
    }
}
