package com.calnolio.lisa.jdbc.wrapper;

/**
 * Supported data type for tables
 *
 */
public enum DataType {
	/**
	 * Column types JDBCColumn can turn into database type names. JDBCTable.toDataType maps SQL
	 * types onto these.
	 */
	STRING,
	INTEGER,
	DOUBLE,
	DATE,
	BOOLEAN
}
