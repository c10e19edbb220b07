package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * this is a fake jdbc result set containing a list of rows that can be added with addRow()
 */
public class FakedJDBCResultSet extends AbstractJDBCResultSet {

    /** the column meta info */
    private JDBCColumnMetaInfo[] columns;
    /** the rows */
    private List<Object[]> rows = new ArrayList<>();
    /** the cursor starts before the first row */
    private int rowIndex = -1;

    public FakedJDBCResultSet(List<JDBCColumnMetaInfo> columns) {
        super();
        // The list is copied into an array, so later changes to the passed list do not affect this
        // result set.
        this.columns = columns.toArray(new JDBCColumnMetaInfo[columns.size()]);
    }
    /**
     * add a data row to this result set
     * @param objects the values for the row
     */
    public void addRow(Object... objects) {
        // The varargs array is stored as given, without copy or length check against the column
        // count.
        rows.add(objects);
    }

    @Override
    public boolean next() throws SQLException {
        // The index keeps growing on repeated calls past the end, so next() stays false once
        // exhausted.
        rowIndex++;
        if (rowIndex >= rows.size()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void close() throws SQLException {
        // nothing
    }

    @Override
    public Object getObject(int columnIndex) {
        // Column indexes here are 0-based array positions, unlike the 1-based JDBC convention;
        // calling this before next() gives index -1 and fails.
        return rows.get(rowIndex) [columnIndex];
    }

    @Override
    public Statement getStatement() throws SQLException {
        throw new UnsupportedOperationException("Satements not supported on :" + getClass().getName());
    }

    @Override
    public boolean wasNull() throws SQLException {
        // Stored nulls are returned as null by getObject, so wasNull never signals them.
        return false;
    }

    @Override
    protected int loadColumnCount() throws SQLException {
        return columns.length;
    }

    @Override
    protected JDBCColumnMetaInfo loadColumnMetaInfo(int index) throws SQLException {
        return columns[index];
    }

}
