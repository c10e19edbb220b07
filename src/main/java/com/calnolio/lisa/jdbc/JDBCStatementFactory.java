/*
 * Builds dialect-specific SQL strings for adding and dropping a primary key and for emptying a
 * table. Each builder compares the connection's trimmed driver class name with a JDBCDatabase
 * driver string. The constraint name comes from connection.getSQLString, under the key "myprimary"
 * for MySQL and "primary" otherwise. A null driver name matches no dialect, so the default wording
 * is used.
 */
package com.calnolio.lisa.jdbc;

import java.util.List;

import ln.base_data.jdbc.JDBCDatabase;

public class JDBCStatementFactory {

	public static String createPrimaryKeyStatement(JDBCConnection connection, String tableName, List<String> keyColumns) {
		// Joins the columns with ", ". For example, [A, B] on table T gives "ALTER TABLE T ADD
		// CONSTRAINT <name> PRIMARY KEY (A, B)", and an empty list gives "()". Names are
		// concatenated unquoted.
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < keyColumns.size(); ++i) {
			keys.append(keyColumns.get(i));
			if (i < (keyColumns.size() - 1)) {
				keys.append(", ");
			}
		}

		return "ALTER TABLE " + tableName + " ADD CONSTRAINT " + getPrimaryKeyWord(connection) + " PRIMARY KEY (" + keys.toString() + ")";
	}

	public static String createDropPrimaryKeyStatement(JDBCConnection connection, String tableName) {

		// MySQL drops the key without naming it; other databases drop the constraint by the same
		// name createPrimaryKeyStatement used.
		if (isMySql(connection)) {
			return "ALTER TABLE " + tableName + " DROP PRIMARY KEY";
		} else {
			return "ALTER TABLE " + tableName + " DROP CONSTRAINT " + getPrimaryKeyWord(connection);
		}
	}

	public static String createTruncateTableStatement(JDBCConnection connection, String tableName) {
		// Abas, both Derby variants and HSQL get DELETE FROM; every other driver gets TRUNCATE
		// TABLE.
		if (isAbas(connection) || isDerby(connection) || isHsql(connection)) {
			return "DELETE FROM " + tableName;
		} else {
			return "TRUNCATE TABLE " + tableName;
		}
	}

	private static String getPrimaryKeyWord(JDBCConnection connection) {
		if (isMySql(connection)) {
			return connection.getSQLString("myprimary");
		} else {
			return connection.getSQLString("primary");
		}
	}

	private static boolean isMySql(JDBCConnection connection) {
		final String driverName = connection.getDriverClassName();
		return driverName != null && driverName.trim().equals(JDBCDatabase.MySQL.getDriverString());
	}

	private static boolean isAbas(JDBCConnection connection) {
		final String driverName = connection.getDriverClassName();
		return driverName != null && driverName.trim().equals(JDBCDatabase.Abas.getDriverString());
	}

	private static boolean isDerby(JDBCConnection connection) {
		final String driverName = connection.getDriverClassName();
		return driverName != null && (driverName.trim().equals(JDBCDatabase.Apache_Derby_Client_Server.getDriverString())
				|| driverName.trim().equals(JDBCDatabase.Apache_Derby_Embedded.getDriverString()));
	}

	private static boolean isHsql(JDBCConnection connection) {
		final String driverName = connection.getDriverClassName();
		return driverName != null && driverName.trim().equals(JDBCDatabase.HSQL_Client_Server_HSQL.getDriverString());
	}
}
