/*
 * Writable row over a DataRowMetaData. Callers fill columns by index or by name, with typed values
 * or Data objects, or copy them from another row. Data objects are checked against the column's
 * base data type before they are stored. The typed setters box primitives and pass them to the
 * inherited setObject or setObjectByName. Copying matches columns by name and runs each value
 * through the target column type's accept, so rows with different layouts can exchange values.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.HashSet;
import java.util.Set;

import ln.base_util.Util;
import ln.source.api.Date;
import ln.source.api.DateTime;
import ln.source.api.ExcelConnectionConfig;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.Time;

public class MutableInputDataRow extends InputDataRow
{
    public MutableInputDataRow(DataRowMetaData metaData)
    {
        super(metaData);
    }

    /**
     * Copies the values of all columns of the given row that also exist in this row's meta data.
     */
    public void load(InputDataRow inputDataRow)
    {
        // Columns that exist only in this row keep their current values, and source columns with
        // no matching name are ignored.
        DataRowMetaData other = inputDataRow.getMetaData();
        for (int columnIndex=0; columnIndex<other.getColumnCount(); columnIndex++)
        {
            String columnName = other.getColumnName(columnIndex);
            // Example: for source (A, B) and target (B, C), source index 1 goes into target index
            // 0, and C is left untouched.
            if (getMetaData().containsColumnName(columnName))
            {
                int columnIndex1 = getMetaData().getColumnIndex(columnName);
                ln.base_data.Data columnValue = inputDataRow.getData(columnIndex);
                this.set(columnIndex1, getMetaData().getDataType(columnIndex1).accept(columnValue));
            }
        }
    }
    public void loadAllColumns(InputDataRow inputDataRow)
    {
        DataRowMetaData other = inputDataRow.getMetaData();

        // leftOutValues collects source indices with no name match; contained collects target
        // indices already filled by name.
        Set<Integer> leftOutValues = new HashSet<>();
        Set<Integer> contained = new HashSet<>();

        for (int columnIndex = 0; columnIndex<other.getColumnCount(); columnIndex++)
        {
            String columnName = other.getColumnName(columnIndex);
            if (getMetaData().containsColumnName(columnName))
            {
                int columnIndex1 = getMetaData().getColumnIndex(columnName);
                this.set(columnIndex1, getMetaData().getDataType(columnIndex1).accept(inputDataRow.getData(columnIndex)));
                contained.add(columnIndex1);
                continue;
            }
            leftOutValues.add(columnIndex);
        }

        // columns without a matching name are copied by position, unless that position is already filled
        for (Integer columnIndex : leftOutValues)
        {
            // Example: for source (A, X) and target (A, Y), A fills index 0 and X is left out at
            // index 1. Index 1 is unfilled and below the target's two columns, so Y receives X's
            // value through Y's accept. Source indices at or beyond the target column count are
            // skipped. HashSet order does not matter because each index is written at most once.
            if (!contained.contains(columnIndex) && (columnIndex < getMetaData().getColumnCount()))
                this.set(columnIndex, getMetaData().getDataType(columnIndex).accept(inputDataRow.getData(columnIndex)));
        }
    }

    public void set(int columnIndex, ln.base_data.Data data)
    {
        // Rejects a value whose base type differs from the column's, throwing "wrong dataType for
        // column '...': should be: ..., was: ..." without storing anything.
        if (!Util.equals(data.getDataType(), this.getMetaData().getDataType(columnIndex).getBaseDataType()))
            throw new IllegalArgumentException("wrong dataType for column '" + this.getMetaData().getColumnName(columnIndex) + "': "
                    + "should be: " + this.getMetaData().getDataType(columnIndex).getBaseDataType() + ", " + "was: " + data.getDataType());
        setData(columnIndex, data);
    }

    /**
     * The index-based typed setters pass the boxed or unchanged value to the inherited setObject,
     * with no type check here.
     */
    public void set(int columnIndex, boolean bool)
    {
        setObject(columnIndex, Boolean.valueOf(bool));
    }

    public void set(int columnIndex, byte b)
    {
        setObject(columnIndex, Byte.valueOf(b));
    }

    public void set(int columnIndex, short s)
    {
        setObject(columnIndex, Short.valueOf(s));
    }

    public void set(int columnIndex, int integer)
    {
        setObject(columnIndex, Integer.valueOf(integer));
    }

    public void set(int columnIndex, long l)
    {
        setObject(columnIndex, Long.valueOf(l));
    }

    public void set(int columnIndex, float f)
    {
        setObject(columnIndex, Float.valueOf(f));
    }

    public void set(int columnIndex, double d)
    {
        setObject(columnIndex, Double.valueOf(d));
    }

    public void set(int columnIndex, String s)
    {
        setObject(columnIndex, s);
    }

    public void set(int columnIndex, Time t)
    {
        setObject(columnIndex, t);
    }

    public void set(int columnIndex, Date d)
    {
        setObject(columnIndex, d);
    }

    public void set(int columnIndex, DateTime t)
    {
        setObject(columnIndex, t);
    }

    public void set(int columnIndex, ExcelConnectionConfig excelConnectionConfig)
    {
        setObject(columnIndex, excelConnectionConfig);
    }

    public void set(int columnIndex, JDBCConnectionConfig connectionConfig)
    {
        setObject(columnIndex, connectionConfig);
    }

    public void set(int columnIndex, SMTPConnectionConfig connectionConfig)
    {
        setObject(columnIndex, connectionConfig);
    }

    public void set(int columnIndex, byte[] b)
    {
        setObject(columnIndex, b);
    }

    /**
     * Resolves the name to an index, then applies the same base type check as the index-based Data
     * setter.
     */
    public void set(String columnName, ln.base_data.Data data)
    {
        set(getMetaData().getColumnIndex(columnName),data);
    }

    /**
     * The name-based typed setters pass the value to the inherited setObjectByName.
     */
    public void set(String columnName, boolean bool)
    {
        setObjectByName(columnName, Boolean.valueOf(bool));
    }

    public void set(String columnName, byte b)
    {
        setObjectByName(columnName, Byte.valueOf(b));
    }

    public void set(String columnName, short s)
    {
        setObjectByName(columnName, Short.valueOf(s));
    }

    public void set(String columnName, int integer)
    {
        setObjectByName(columnName, Integer.valueOf(integer));
    }

    public void set(String columnName, long l)
    {
        setObjectByName(columnName, Long.valueOf(l));
    }

    public void set(String columnName, float f)
    {
        setObjectByName(columnName, Float.valueOf(f));
    }

    public void set(String columnName, double d)
    {
        setObjectByName(columnName, Double.valueOf(d));
    }

    public void set(String columnName, String s)
    {
        setObjectByName(columnName, s);
    }

    public void set(String columnName, Time t)
    {
        setObjectByName(columnName, t);
    }

    public void set(String columnName, Date d)
    {
        setObjectByName(columnName, d);
    }

    public void set(String columnName, DateTime t)
    {
        setObjectByName(columnName, t);
    }

    public void set(String columnName, ExcelConnectionConfig excelConnectionConfig)
    {
        setObjectByName(columnName, excelConnectionConfig);
    }

    public void set(String columnName, JDBCConnectionConfig connectionConfig)
    {
        setObjectByName(columnName, connectionConfig);
    }

    public void set(String columnName, SMTPConnectionConfig connectionConfig)
    {
        setObjectByName(columnName, connectionConfig);
    }

    public void set(String columnName, byte[] b)
    {
        setObjectByName(columnName, b);
    }
}
