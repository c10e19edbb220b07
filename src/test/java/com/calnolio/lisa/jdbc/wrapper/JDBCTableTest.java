/*
 * Builds a table through JDBCTable, creates it on a live server and reads it back from the
 * database metadata. It compares the two with and without the relaxed flag, then adds a primary
 * key, drops it again, and truncates and drops the table. Inserts are checked against the key. A
 * second test uses an in-memory H2 database to check that the read table holds only its own
 * columns when other tables have similar names.
 */
package com.calnolio.lisa.jdbc.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.jdbc.JDBCConnection;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.jdbc.JDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCStatementFactory;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The older JDBC layer against the PostgreSQL and MariaDB servers .ci/run starts on loopback
 * (user, password and database "lisa").
 */
class JDBCTableTest {

	@ParameterizedTest
	@ValueSource(strings = { "org.postgresql.Driver jdbc:postgresql://127.0.0.1/lisa",
			"com.mysql.jdbc.Driver jdbc:mysql://127.0.0.1/lisa" })
	void tableIsCreatedVerifiedAndKeyed(String driverAndUrl) throws Exception {
		// The parameter holds the driver class and the URL separated by one space, so parts[0] is
		// the driver and parts[1] the URL.
		String[] parts = driverAndUrl.split(" ");
		try (JDBCConnection connection = new JDBCDatabaseConfig(parts[0], parts[1], "lisa", "lisa").createConnection()) {
			connection.open();
			// The converted name is used wherever the table name goes into SQL text, while the
			// plain "D5T" is what tableExists and JDBCTable are given.
			String tableName = connection.getSQLString("D5T");
			// A table left from an earlier run is dropped so that create starts from nothing.
			if (connection.tableExists("D5T")) {
				connection.executeUpdate(null, "DROP TABLE " + tableName);
			}
			JDBCTable table = new JDBCTable("D5T");
			table.addColumn("ID", DataType.INTEGER, false);
			table.addColumn("PRICE", DataType.DOUBLE, false);
			table.create(connection, ProcessLogger.EMPTY);
			assertTrue(connection.tableExists("D5T"));

			JDBCTable read = new JDBCTable(connection.getMetaData(), "D5T");
			// The created definition and the one read back have the same columns and types, so
			// they match under the strict comparison.
			assertTrue(table.equalsTable(read, false));
			JDBCTable other = new JDBCTable("D5T");
			other.addColumn("ID", DataType.DOUBLE, false);
			other.addColumn("PRICE", DataType.DOUBLE, false);
			// other differs from the read table only in the type of ID (DOUBLE instead of
			// INTEGER), so it fails the strict comparison but passes with true.
			assertFalse(other.equalsTable(read, false));
			assertTrue(other.equalsTable(read, true));
			// Reading the metadata of a table that does not exist raises VerificationException
			// rather than returning an empty table.
			assertThrows(VerificationException.class, () -> new JDBCTable(connection.getMetaData(), "NO_SUCH_TABLE"));

			connection.executeUpdate(null, JDBCStatementFactory.createPrimaryKeyStatement(connection, tableName,
					List.of(connection.getSQLString("ID"))));
			connection.executeUpdate(null, "INSERT INTO " + tableName + " VALUES (1, 1.5)");
			// A second row with ID 1 breaks the primary key, and any exception type is accepted.
			assertThrows(Exception.class, () -> connection.executeUpdate(null, "INSERT INTO " + tableName + " VALUES (1, 2)"));
			connection.executeUpdate(null, JDBCStatementFactory.createDropPrimaryKeyStatement(connection, tableName));
			// With the key dropped, the same insert succeeds, which leaves two rows for the count
			// below.
			connection.executeUpdate(null, "INSERT INTO " + tableName + " VALUES (1, 2)");

			JDBCResultSet rows = connection.executeQuery("SELECT COUNT(*) AS N FROM " + tableName);
			assertTrue(rows.next());
			assertEquals(2, rows.getInt("N"));
			rows.close();
			connection.executeUpdate(null, JDBCStatementFactory.createTruncateTableStatement(connection, tableName));
			connection.executeUpdate(null, "DROP TABLE " + tableName);
			assertFalse(connection.tableExists("D5T"));
		}
	}

	/** An underscore in the name and a table of the same name in another schema leave the table read its own columns. */
	@Test
	void tableReadsOnlyItsOwnColumns() throws Exception {
		try (JDBCConnection connection = new JDBCDatabaseConfig("org.h2.Driver", "jdbc:h2:mem:tabletest", "sa", "").createConnection()) {
			connection.open();
			// In JDBC metadata name patterns an underscore matches any single character, so AXB
			// would match "A_B", and S2.A_B has the same name in another schema.
			connection.executeUpdate(null, "CREATE TABLE A_B (ID INT, PRICE DOUBLE)");
			connection.executeUpdate(null, "CREATE TABLE AXB (NOTE VARCHAR(10))");
			connection.executeUpdate(null, "CREATE SCHEMA S2");
			connection.executeUpdate(null, "CREATE TABLE S2.A_B (OTHER INT)");

			// Reading "A_B" must take neither NOTE from AXB nor OTHER from S2.A_B, or the strict
			// comparison below fails.
			JDBCTable read = new JDBCTable(connection.getMetaData(), "A_B");
			assertEquals("A_B", read.getUnmodifiedName());
			JDBCTable table = new JDBCTable("A_B");
			table.addColumn("ID", DataType.INTEGER, false);
			table.addColumn("PRICE", DataType.DOUBLE, false);
			assertTrue(table.equalsTable(read, false));
		}
	}
}
