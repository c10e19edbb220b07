package com.calnolio.lisa.jdbc;

/**
 * A table as a getTables result of the database metadata describes it.
 */
public record JDBCTableMetaInfo(String tableName, String catalogName, String schemaName, String remarks) {

	/**
	 * Returns the same value as the record accessor tableName(), under a getter name.
	 */
	public String getTableName() {
		return tableName;
	}
}
