package com.calnolio.lisa.jdbc.wrapper;

import com.calnolio.lisa.jdbc.JDBCConnection;

import java.sql.SQLException;
import java.sql.Types;

/**
 * JDBCColumn represents a table column.
 *
 */
public class JDBCColumn {
	/**
	 * column name
	 */
	private final String name;

	/**
	 * data type
	 */
	private final DataType dataType;

	/**
	 * column length if type is string
	 */
	private final int precision;

	/**
	 * determines if this column is a primary key
	 */
	private final boolean primaryKey;

	/**
	 * Precision defaults to 0. Only STRING uses it in getDataType.
	 */
	public JDBCColumn(String name, DataType dataType, boolean primaryKey) {
		this(name, dataType, 0, primaryKey);
	}

	public JDBCColumn(String name, DataType dataType, int precision, boolean primaryKey) {
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.primaryKey = primaryKey;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Gets the column name as already properly formatted SQL string.
	 *
	 * @param jdbcConnection JDBC connection
	 *
	 * @return SQL string
	 */
	public String getName(JDBCConnection jdbcConnection) {
		// Without a connection the raw name is returned. JDBCTable.getColumn relies on this to
		// compare unformatted names.
		if (jdbcConnection == null) {
			return name;
		}
		return jdbcConnection.getSQLString(name);
	}

	/**
	 * Gets the data type as database specific type name.
	 *
	 * @param jdbcConnection JDBC connection
	 *
	 * @return database specific type name
	 *
	 * @throws SQLException throws if a database access error occurs
	 */
	public String getDataType(JDBCConnection jdbcConnection) throws SQLException {
		// Each case tries the preferred JDBC type first. When toLocalTypeName throws
		// IllegalArgumentException it falls back to the next type. An exception from the last
		// fallback propagates.
		switch (dataType) {
			case STRING:
				try {
					// With precision 40 this is the local NVARCHAR name, or else the local VARCHAR
					// name, followed by " (40)".
					return jdbcConnection.toLocalTypeName(Types.NVARCHAR) + " (" + precision + ")";
				} catch (IllegalArgumentException e) {
					return jdbcConnection.toLocalTypeName(Types.VARCHAR) + " (" + precision + ")";
				}
			case INTEGER:
				return jdbcConnection.toLocalTypeName(Types.INTEGER);
			case DOUBLE:
				try {
					return jdbcConnection.toLocalTypeName(Types.DOUBLE);
				} catch (IllegalArgumentException e) {
					return jdbcConnection.toLocalTypeName(Types.FLOAT);
				}
			case DATE:
				try {
					return jdbcConnection.toLocalTypeName(Types.DATE);
				} catch (IllegalArgumentException e) {
					return jdbcConnection.toLocalTypeName(Types.TIMESTAMP);
				}
			// The order is BOOLEAN, then BIT, then SMALLINT.
			case BOOLEAN:
				try {
					return jdbcConnection.toLocalTypeName(Types.BOOLEAN);
				} catch (IllegalArgumentException e) {
					try {
						return jdbcConnection.toLocalTypeName(Types.BIT);
					} catch (IllegalArgumentException e2) {
						return jdbcConnection.toLocalTypeName(Types.SMALLINT);
					}
				}
		}
		// Reached only if a DataType constant has no case above.
		throw new IllegalArgumentException("snh");
	}

	/**
	 * Checks whether two columns are equal. The columns are equal if name and datatype are equal. Alternatively, the name and
	 * the ignoreDataType parameter are used.
	 *
	 * @param column to compare this column to
	 * @param ignoreDataType flag to include or exclude the data type to the column equality
	 *
	 * @return true if both columns are equal
	 */
	public boolean equalsColumn(JDBCColumn column, boolean ignoreDataType) {
		// Names compare case-insensitively, unlike JDBCTable.getColumn, which uses exact equals.
		if (!name.equalsIgnoreCase(column.name)) {
			return false;
		}
		if (ignoreDataType || dataType == column.dataType) {
			return true;
		}
		return false;
	}
}
