/*
 * Exercises OLAPConnection over a local XMLA server reached through the MSAS URL prefix. It covers
 * the catalog check, DISCOVER statements on schema rowsets, MDX queries with ALIAS clauses, and
 * the errors the server sends back. The helper open creates and opens a connection for one
 * catalog. The helper rows drains a result set into string lists for the named columns and closes
 * it. Each test closes its own connections, and the server is replaced for every test method.
 */
package com.calnolio.lisa.connections.olap.ln.as;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.olap.OLAPConnection;
import com.calnolio.lisa.connections.olap.OLAPConnectionFactory;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.xmla.XMLAStandInServer;

class LNASConnectionTest {

	/**
	 * Created in start and closed in stop, so each test method gets a server of its own.
	 */
	private XMLAStandInServer server;

	@BeforeEach
	void start() throws IOException {
		server = new XMLAStandInServer();
	}

	@AfterEach
	void stop() {
		server.close();
	}

	/**
	 * Only the URL and the catalog are given, with driver, user and password null. The connection
	 * comes back already opened, so the caller must close it.
	 */
	private OLAPConnection open(String catalog) throws Exception {
		OLAPConnection connection = OLAPConnectionFactory.createConnection(
			new JDBCDatabaseConfig(null, OLAPConnectionFactory.URL_PREFIX_MSAS + server.getURL(), null, null, catalog, null));
		connection.open();
		return connection;
	}

	/**
	 * Turns the result set into one list of strings per row, with values in the order of columns
	 * and each column looked up by name. It closes the result set itself, so callers pass it
	 * straight from executeQuery. A single MutableInputDataRow is refilled on every next, which
	 * works because each row's values become strings before the next fill.
	 */
	private static List<List<String>> rows(JDBCResultSet resultSet, String... columns) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
		while (resultSet.next()) {
			resultSet.fillDataRow(row);
			List<String> values = new ArrayList<>();
			for (String column : columns) {
				values.add(row.getString(column));
			}
			rows.add(values);
		}
		resultSet.close();
		return rows;
	}

	/**
	 * The catalog is found by a Discover; a DISCOVER statement reads a schema rowset with its
	 * restrictions; in an MDX result each row holds the cells of all its measures, and
	 * the ALIAS clause names the columns.
	 */
	@Test
	void discoverAndCellsOfSeveralMeasures() throws Exception {
		OLAPConnection connection = open("Sales");
		// True because the server answers for the catalog Sales; the Stock connection below shows
		// the false case.
		assertTrue(connection.databaseExists());

		// The WHERE restrictions narrow the rowset to exactly one row: the Year dimension of cube
		// Sales, with cardinality 2.
		assertEquals(List.of(List.of("Sales", "Year", "2")), rows(connection.executeQuery(ProcessLogger.EMPTY,
			QueryContext.create("DISCOVER MDSCHEMA_DIMENSIONS WHERE CUBE_NAME = 'Sales' AND DIMENSION_NAME='Year'")),
			"CUBE_NAME", "DIMENSION_NAME", "DIMENSION_CARDINALITY"));

		// The WHERE slicer limits the cells to 2026, and each ALIAS renames a unique name to a
		// plain column name, so rows can read the columns Product, Amount and Count.
		List<List<String>> rows = rows(connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create(
			"SELECT {[Measures].[Amount], [Measures].[Count]} ON COLUMNS, {[Product].[Product].Members} ON ROWS FROM [Sales]"
				+ " WHERE ([Year].[Year].[2026]) ALIAS \"[Product].[Product]\" AS \"Product\""
				+ " ALIAS \"[Measures].[Amount]\" AS \"Amount\" ALIAS \"[Measures].[Count]\" AS \"Count\"")),
			"Product", "Amount", "Count");
		// Three products are read for 2026, and each row carries both measures; for example,
		// Apples has Amount 12 and Count 1. Only the first and last rows are checked.
		assertEquals(3, rows.size());
		assertEquals(List.of("Apples", "12", "1"), rows.get(0));
		assertEquals(List.of("Plums", "4", "1"), rows.get(2));
		connection.close();

		// A catalog that does not exist still opens, and databaseExists reports false instead of
		// open failing.
		OLAPConnection other = open("Stock");
		assertFalse(other.databaseExists());
		other.close();
	}

	/**
	 * What the server refuses reaches the caller with the server's text, and a refused login
	 * fails already on open.
	 */
	@Test
	void refusals() throws Exception {
		OLAPConnection connection = open("Sales");
		// An unknown measure is refused when the query runs. It arrives as an SQLException whose
		// message carries the server's text naming the member.
		SQLException unknownMember = assertThrows(SQLException.class, () -> connection.executeQuery(ProcessLogger.EMPTY,
			QueryContext.create("SELECT {[Measures].[Price]} ON COLUMNS FROM [Sales]")));
		assertTrue(unknownMember.getMessage().contains("unknown member [Measures].[Price]"), unknownMember.getMessage());
		// A DISCOVER without a rowset name is refused with SQLException as well.
		assertThrows(SQLException.class, () -> connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create("DISCOVER")));
		connection.close();

		// The property is set before the failing connection is created and cleared in finally, so
		// it does not carry over to later tests in the same JVM.
		System.setProperty("xmla.standin.user", "analyst");
		try {
			// This connection uses the XMLA prefix with user analyst and password wrong. open must
			// fail with an IOException whose message contains 401.
			OLAPConnection refused = OLAPConnectionFactory.createConnection(new JDBCDatabaseConfig(null,
				OLAPConnectionFactory.URL_PREFIX_XMLA + server.getURL(), "analyst", "wrong", "Sales", null));
			IOException e = assertThrows(IOException.class, refused::open);
			assertTrue(e.getMessage().contains("401"), e.getMessage());
		} finally {
			System.clearProperty("xmla.standin.user");
		}
	}
}
