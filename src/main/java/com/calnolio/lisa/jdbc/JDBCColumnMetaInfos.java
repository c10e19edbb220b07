package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * several JDBCColumnMetaInfo objects containing the result of a DATABASEMETA.getColumns call
 */
public class JDBCColumnMetaInfos {

    public static final String COLUMNS_FIELD_NAME = "COLUMN_NAME";
    public static final String COLUMNS_FIELD_SQL_TYPE = "DATA_TYPE";
    public static final String COLUMNS_FIELD_LENGTH = "COLUMN_SIZE";
    public static final String COLUMNS_FIELD_DECIMALS = "DECIMAL_DIGITS";

    /** the columns, a list for indexed access as well as a map for named access */
    private List<JDBCColumnMetaInfo> columns = new ArrayList<JDBCColumnMetaInfo>();
    private Map<String, JDBCColumnMetaInfo> columnsByLabel = new HashMap<String, JDBCColumnMetaInfo>();

    /**
     * Reads the cursor to its end but does not close it; closing stays with the caller.
     */
    public JDBCColumnMetaInfos(JDBCResultSet rs) throws SQLException {

        while (rs.next()) {
            // These column names are the ones DatabaseMetaData.getColumns returns.
            String columnName = rs.getString(COLUMNS_FIELD_NAME);
            int sqlType = rs.getInt(COLUMNS_FIELD_SQL_TYPE);
            int length = rs.getInt(COLUMNS_FIELD_LENGTH);
            // getInt yields 0 when DECIMAL_DIGITS is SQL NULL, as it is for non-numeric columns.
            int decimals = rs.getInt(COLUMNS_FIELD_DECIMALS);
            add(new JDBCColumnMetaInfo(columnName, sqlType, length, decimals));
        }
    }

    public void add(JDBCColumnMetaInfo newColumn) {
        columns.add(newColumn);
        // Keys are upper-cased so lookups ignore case; a second column with the same label in
        // another case replaces the map entry but both stay in the list.
        columnsByLabel.put(newColumn.getColumnLabel().toUpperCase(), newColumn);
    }

    public int size() {
        return columns.size();
    }

    /**
     * @param columnLabel label of the column (=column name) to look for
     * @return true if a column with the given name exists, false otherwise
     */
    public boolean contains(String columnLabel) {
        // Throws NullPointerException for a null label.
        return columnsByLabel.containsKey(columnLabel.toUpperCase());
    }

    public JDBCColumnMetaInfo get(int index) {
        return columns.get(index);
    }

    /**
     * @return the column label of all added JDBCColumnMetaInfo
     */
    public String[] getFieldNames() {
        String[] result = new String[size()];
        for (int i = 0; i < size(); i++) {
            result[i] = get(i).getColumnLabel();
        }
        return result;
    }

    /**
     * @param columnLabel label of the column (=column name) to look for
     * @return the JDBCColumnMetaInfo with the given column label (=column name) or null if none exists
     */
    public JDBCColumnMetaInfo get(String columnLabel) {
        return columnsByLabel.get(columnLabel.toUpperCase());
    }

}
