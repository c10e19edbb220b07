/*
 * Runs connections made by JDBCConnectionFactory against real databases. An in-memory H2 database
 * is used to create, fill, query and drop a table, and to run a query whose text holds the alias
 * keyword. A PostgreSQL server on the local host is used to check that URL parameters reach the
 * driver. Each test opens its connection before use and closes it at the end.
 */
package com.calnolio.lisa.connections.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.connections.jdbc.impl.H2JDBCConnection;
import com.calnolio.lisa.datawrapper.data.DataColumn;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;

import org.junit.jupiter.api.Test;

class JDBCConnectionFactoryTest {

	@Test
	void h2ConnectionCreatesFillsAndReadsATable() throws Exception {
		// The H2 driver class yields the H2-specific connection. The name in the in-memory URL
		// keeps this database apart from the next test's.
		JDBCConnection connection = JDBCConnectionFactory.createConnection(
				new JDBCDatabaseConfig("org.h2.Driver", "jdbc:h2:mem:factorytest", "sa", ""));
		assertInstanceOf(H2JDBCConnection.class, connection);
		// Before open() there is no database session, so even a check for a table fails with
		// SQLException.
		assertThrows(SQLException.class, () -> connection.tableExists("T"), "not opened yet");
		connection.open();
		ProcessLogger log = ProcessLogger.EMPTY;
		connection.createTable(log, "T", List.of(
				new DataColumn("ID", UserDefinedDataType.valueOf(Int32.TYPE), true),
				new DataColumn("NAME", UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(20, false)))));
		// Rows go in out of ID order, so it is the ORDER BY below that puts them as 1 and then 2.
		connection.executeStatement(log, "INSERT INTO T VALUES (2, 'zwei'), (1, 'eins')");
		assertTrue(connection.tableExists("T"));

		DataRowMetaData metaData = connection.getDataRowMetaData("T");
		assertEquals(2, metaData.getColumnCount());
		List<String> rows = new ArrayList<>();
		// try-with-resources closes the result set before the table is dropped.
		try (JDBCResultSet resultSet = connection.executeQuery(log, QueryContext.create("SELECT * FROM T ORDER BY ID"))) {
			while (resultSet.next()) {
				// A new row on each pass, built from the result set's metadata, which fillDataRow
				// fills from the current record.
				MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
				resultSet.fillDataRow(row);
				rows.add(row.getInt(0) + "=" + row.getString(1));
			}
		}
		assertEquals(List.of("1=eins", "2=zwei"), rows);

		connection.dropTable(log, "T");
		assertFalse(connection.tableExists("T"));
		connection.close();
	}

	/** A string literal or a name holding the alias keyword stays part of the query. */
	@Test
	void aliasKeywordInsideTheQueryLeavesItWhole() throws Exception {
		JDBCConnection connection = JDBCConnectionFactory.createConnection(
				new JDBCDatabaseConfig("org.h2.Driver", "jdbc:h2:mem:aliastest", "sa", ""));
		connection.open();
		// Both the literal 'one ALIAS two' and the column name ALIASED contain ALIAS, yet the
		// value read back must be the whole literal.
		try (JDBCResultSet resultSet = connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create("SELECT 'one ALIAS two' AS ALIASED"))) {
			MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
			assertTrue(resultSet.next());
			resultSet.fillDataRow(row);
			assertEquals("one ALIAS two", row.getString(0));
		}
		connection.close();
	}

	/** A setting of the program's own as the first URL parameter keeps the driver's parameters after it. */
	@Test
	void driverParametersAfterTheProgramsOwnSettingReachTheDriver() throws Exception {
		JDBCConnection connection = JDBCConnectionFactory.createConnection(new JDBCDatabaseConfig("org.postgresql.Driver",
				"jdbc:postgresql://127.0.0.1/lisa?calnolio.debug.metadata=false&ApplicationName=lisa-d2", "lisa", "lisa"));
		connection.open();
		try (JDBCResultSet resultSet = connection.executeQuery(ProcessLogger.EMPTY,
				QueryContext.create("SELECT current_setting('application_name')"))) {
			MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
			assertTrue(resultSet.next());
			resultSet.fillDataRow(row);
			assertEquals("lisa-d2", row.getString(0));
		}
		connection.close();
	}
}
