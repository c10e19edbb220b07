/*
 * Runs the same DDL steps against PostgreSQL and MySQL through JDBCConnection and checks the
 * effect with the database's own column and primary key metadata. The steps create the table, add,
 * widen and remove columns, swap the primary key and drop the table. A second test stores a string
 * with escaped backslashes. The helpers turn metadata result sets into ordered lists and maps.
 */
package com.calnolio.lisa.connections.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.connections.jdbc.impl.PostgresJDBCConnection;
import com.calnolio.lisa.datawrapper.data.DataColumn;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Tables created, read back and altered through the PostgreSQL and MySQL dialects against the
 * servers .ci/run starts on loopback (user, password and database "lisa"); MariaDB answers the
 * MySQL dialect.
 */
class JDBCDialectsTest {

	private static final ProcessLogger LOG = ProcessLogger.EMPTY;

	@ParameterizedTest
	@CsvSource({
			"org.postgresql.Driver, jdbc:postgresql://127.0.0.1/lisa, com.calnolio.lisa.connections.jdbc.impl.PostgresJDBCConnection",
			"com.mysql.jdbc.Driver, jdbc:mysql://127.0.0.1/lisa, com.calnolio.lisa.connections.jdbc.impl.MySQLJDBCConnection" })
	void tableIsCreatedReadAndAltered(String driver, String url, Class<?> dialect) throws Exception {
		// The factory is expected to choose the dialect class from the driver and URL, which the
		// next line checks.
		JDBCConnection connection = JDBCConnectionFactory.createConnection(new JDBCDatabaseConfig(driver, url, "lisa", "lisa"));
		assertInstanceOf(dialect, connection);
		connection.open();
		// Drops any table left over from an earlier run that stopped midway.
		if (connection.tableExists("D3T")) {
			connection.dropTable(LOG, "D3T");
		}
		// The true flag on ID is expected to make it the primary key, as the check below shows.
		connection.createTable(LOG, "D3T", List.of(
				new DataColumn("ID", UserDefinedDataType.valueOf(Int32.TYPE), true),
				new DataColumn("NAME", varChar(20))));
		assertTrue(connection.tableExists("D3T"));
		assertEquals(2, connection.getDataRowMetaData("D3T").getColumnCount());
		assertEquals(List.of("ID"), primaryKey(connection));
		// The size is taken before widening, so the comparison works whatever unit each server
		// reports.
		int nameSize = columns(connection, "COLUMN_SIZE").get("NAME");

		connection.addColumn(LOG, "D3T", "NOTE", varChar(10));
		connection.changeDataType(LOG, "D3T", "NAME", varChar(40), false);
		assertTrue(columns(connection, "COLUMN_SIZE").get("NAME") > nameSize);
		// JDBC NULLABLE: 0 means no nulls and 1 means nullable; the key column ID is NOT NULL, and
		// the others allow nulls.
		assertEquals(Map.of("ID", 0, "NAME", 1, "NOTE", 1), columns(connection, "NULLABLE"));

		connection.removeColumn(LOG, "D3T", "NOTE");
		// The key set of the ordered map gives the columns in table order, and NOTE is gone.
		assertEquals(List.of("ID", "NAME"), new ArrayList<>(columns(connection, "NULLABLE").keySet()));

		// The key's name differs by dialect: PostgreSQL names it after the table with _pkey, while
		// MySQL calls it PRIMARY.
		connection.dropPrimaryKey(LOG, "D3T", dialect == PostgresJDBCConnection.class ? "D3T_pkey" : "PRIMARY");
		assertEquals(List.of(), primaryKey(connection));
		// A two-column key, expected back in KEY_SEQ order.
		connection.addPrimaryKey(LOG, "D3T", List.of("ID", "NAME"), "D3T_PK");
		assertEquals(List.of("ID", "NAME"), primaryKey(connection));

		connection.dropTable(LOG, "D3T");
		assertFalse(connection.tableExists("D3T"));
		connection.close();
	}

	/**
	 * A backslash written escaped in a string literal is stored as one backslash; a tab after
	 * the closing semicolon is allowed.
	 */
	@ParameterizedTest
	@CsvSource({
			"org.postgresql.Driver, jdbc:postgresql://127.0.0.1/lisa",
			"com.mysql.jdbc.Driver, jdbc:mysql://127.0.0.1/lisa" })
	void escapedBackslashIsStoredAsOneAndATabMayFollowTheSemicolon(String driver, String url) throws Exception {
		JDBCConnection connection = JDBCConnectionFactory.createConnection(new JDBCDatabaseConfig(driver, url, "lisa", "lisa"));
		connection.open();
		if (connection.tableExists("D3S")) {
			connection.dropTable(LOG, "D3S");
		}
		connection.createTable(LOG, "D3S", List.of(new DataColumn("NAME", varChar(20))));
		// The Java literal holds C:\\temp\\ in SQL, with each backslash doubled, and a tab after
		// the semicolon; the row must come back as C:\temp\ with single backslashes.
		connection.executeStatement(LOG, "INSERT INTO \"D3S\" (\"NAME\") VALUES ('C:\\\\temp\\\\');\t");
		try (JDBCResultSet names = connection.executeQuery(LOG, QueryContext.create("SELECT \"NAME\" FROM \"D3S\""))) {
			MutableInputDataRow row = new MutableInputDataRow(names.getDataRowMetaData());
			assertTrue(names.next());
			names.fillDataRow(row);
			assertEquals("C:\\temp\\", row.getString("NAME"));
		}
		connection.dropTable(LOG, "D3S");
		connection.close();
	}

	private static UserDefinedDataType varChar(int length) {
		return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(length, false));
	}

	/**
	 * Rows are ordered by KEY_SEQ through a TreeMap, since JDBC returns primary key columns
	 * ordered by name, not by their position in the key.
	 */
	private static List<String> primaryKey(JDBCConnection connection) throws Exception {
		Map<Integer, String> columns = new TreeMap<>();
		try (JDBCResultSet keys = connection.getPrimaryKeyAsResultSet(null, null, "D3T")) {
			MutableInputDataRow row = new MutableInputDataRow(keys.getDataRowMetaData());
			while (keys.next()) {
				keys.fillDataRow(row);
				columns.put(row.getInt("KEY_SEQ"), row.getString("COLUMN_NAME"));
			}
		}
		return new ArrayList<>(columns.values());
	}

	/** Column name to the given numeric column attribute, in table order. */
	private static Map<String, Integer> columns(JDBCConnection connection, String attribute) throws Exception {
		// names maps positions to column names in table order, while sizes holds the attribute by
		// name; merging them into a LinkedHashMap keeps table order for the callers.
		Map<Integer, String> names = new TreeMap<>();
		Map<String, Integer> sizes = new HashMap<>();
		try (JDBCResultSet columns = connection.getColumnsAsResultSet(null, null, "D3T")) {
			MutableInputDataRow row = new MutableInputDataRow(columns.getDataRowMetaData());
			while (columns.next()) {
				columns.fillDataRow(row);
				names.put(row.getInt("ORDINAL_POSITION"), row.getString("COLUMN_NAME"));
				sizes.put(row.getString("COLUMN_NAME"), row.getInt(attribute));
			}
		}
		Map<String, Integer> ordered = new LinkedHashMap<>();
		names.values().forEach(name -> ordered.put(name, sizes.get(name)));
		return ordered;
	}
}
