/*
 * Collects table descriptions from a result set shaped like the metadata getTables result, one
 * JDBCTableMetaInfo per row, and exposes them by index.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JDBCTables {

	public static final String TABLES_FIELD_NAME = "TABLE_NAME";
	public static final String TABLES_FIELD_SCHEME = "TABLE_SCHEM";
	public static final String TABLES_FIELD_CATALOG = "TABLE_CAT";
	public static final String TABLES_FIELD_REMARKS = "REMARKS";

	private List<JDBCTableMetaInfo> tableMetaInfos = new ArrayList<>();

	/**
	 * Reads the result set to its end but does not close it; note that the catalog name is passed
	 * before the schema name.
	 */
	public JDBCTables(JDBCResultSet rs) throws SQLException {
		while (rs.next()) {
			final String tableName = rs.getString(TABLES_FIELD_NAME);
			final String schemaName = rs.getString(TABLES_FIELD_SCHEME);
			final String catalogName = rs.getString(TABLES_FIELD_CATALOG);
			final String remarks = rs.getString(TABLES_FIELD_REMARKS);

			add(new JDBCTableMetaInfo(tableName, catalogName, schemaName, remarks));
		}
	}

	public void add(JDBCTableMetaInfo tableMetaInfo) {
		tableMetaInfos.add(tableMetaInfo);
	}

	public int size() {
		return tableMetaInfos.size();
	}

	public JDBCTableMetaInfo get(int index) {
		return tableMetaInfos.get(index);
	}

}
