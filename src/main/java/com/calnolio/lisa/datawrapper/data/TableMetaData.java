package com.calnolio.lisa.datawrapper.data;

import java.util.List;

/**
 * Holds the meta data information for one particular table.<br>
 *
 */
public class TableMetaData {

    private String name;
    private DataRowMetaData metaData;

    /**
     * Creates a new TableMetaData with given name and columns.
     *
     * @param name name of the table
     * @param columns columns of the table
     */
    public TableMetaData(String name, List<DataColumn> columns) {
        this.name = name;
        // Column order given here is kept and returned by getColumns.
        this.metaData = new DataRowMetaData(columns);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the columns in the table (in correct order)
     */
    public List<DataColumn> getColumns() {
        // Derived from the metadata on every call rather than stored.
        return metaData.toDataColumnList();
    }

    /**
     * @return metadata for data rows
     */
    public DataRowMetaData getColumnData() {
        return metaData;
    }
}
