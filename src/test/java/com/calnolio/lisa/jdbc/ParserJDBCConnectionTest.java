/*
 * Runs a query against an in-memory H2 database whose result-set handler records the statement. It
 * then checks that the statement is closed once the query returns, for both the plain and the
 * single-line append query paths. A new connection is opened before each test and closed after it.
 */
package com.calnolio.lisa.jdbc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import ln.base_data.text.Text;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParserJDBCConnectionTest {
	private static final String SQL = "SELECT X FROM SYSTEM_RANGE(1, 3)";
	private final ParserJDBCConnection connection = new ParserJDBCConnection();
	private final Statement[] statement = new Statement[1];
	/**
	 * Stores the result set's statement in the one-slot array so the test can inspect it after the
	 * query returns. It returns true whenever that statement is non-null.
	 */
	private final JDBCResultSetHandler stopAtFirstRow = rs -> (statement[0] = rs.getStatement()) != null;

	@BeforeEach
	void open() throws Exception {
		connection.open(null, new JDBCDatabaseConfig("org.h2.Driver", "jdbc:h2:mem:parser", "sa", ""));
	}

	@AfterEach
	void close() {
		connection.close();
	}

	@Test
	void queryStoppedByHandlerClosesStatement() throws Exception {
		connection.executeQuery(null, SQL, stopAtFirstRow, Text.valueOf("q"));
		// The slot is filled only if the handler ran at least once, and SYSTEM_RANGE(1, 3) yields
		// three rows, so it does.
		assertTrue(statement[0].isClosed());
	}

	@Test
	void singleLineQueryStoppedByHandlerClosesStatement() throws Exception {
		connection.executeQueryAppendOnlySingleLine(null, SQL, stopAtFirstRow, Text.valueOf("q"));
		assertTrue(statement[0].isClosed());
	}
}
