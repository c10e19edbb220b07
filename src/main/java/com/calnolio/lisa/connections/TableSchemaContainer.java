package com.calnolio.lisa.connections;

import ln.base_util.StringUtil;

public class TableSchemaContainer {
    private final String tableName;
    private final String schemaName;

    /**
     * Two string container that just represents a table with it's optional schema name.
     *
     * @param tableName  Name of the table.
     * @param schemaName Optional schema name of the table.
     */
    public TableSchemaContainer(String tableName, String schemaName) {
        this.tableName = tableName;
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public boolean hasSchemaName() {
        // Both null and an empty string count as having no schema name, so callers only need this
        // check before qualifying the table.
        return !StringUtil.isEmpty(getSchemaName());
    }
}
