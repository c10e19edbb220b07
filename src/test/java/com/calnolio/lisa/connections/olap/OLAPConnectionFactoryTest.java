/*
 * Checks that JDBCConnectionFactory turns a URL with the XMLA prefix into an XMLAConnection. It
 * then checks that an MDX query against the local XMLA server comes back as an ordinary
 * JDBCResultSet of data rows. Each row is copied into a MutableInputDataRow and reduced to
 * member=amount. A URL without an OLAP prefix makes OLAPConnectionFactory throw
 * UnknownURLException.
 */
package com.calnolio.lisa.connections.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.impl.XMLAConnection;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.xmla.XMLAStandInServer;

class OLAPConnectionFactoryTest {

	@Test
	void xmlaConnectionAnswersAnMDXQueryWithOneRowAMember() throws Exception {
		try (XMLAStandInServer server = new XMLAStandInServer()) {
			// Driver, user and password are empty, the URL prefix alone picks the connection type,
			// and Sales goes in as the catalog.
			JDBCConnection connection = JDBCConnectionFactory.createConnection(new JDBCDatabaseConfig("",
					OLAPConnectionFactory.URL_PREFIX_XMLA + server.getURL(), "", "", "Sales", null));
			assertInstanceOf(XMLAConnection.class, connection);
			connection.open();
			List<String> rows = new ArrayList<>();
			try (JDBCResultSet resultSet = connection.executeQuery(ProcessLogger.EMPTY, QueryContext.create(
					"SELECT {[Measures].[Amount]} ON COLUMNS, {[Year].[Year].Members} ON ROWS FROM [Sales]"))) {
				// The measure column sits at index 3, so three columns come before it; the loop
				// reads only index 0, which holds the year member.
				assertEquals("[Measures].[Amount]", resultSet.getDataRowMetaData().getColumnName(3));
				while (resultSet.next()) {
					MutableInputDataRow row = new MutableInputDataRow(resultSet.getDataRowMetaData());
					resultSet.fillDataRow(row);
					rows.add(row.getString(0) + "=" + row.getString(3));
				}
			}
			// There is one row per Year member, in member order; for example, member 2025 has
			// Amount 20.
			assertEquals(List.of("2025=20", "2026=21"), rows);
			connection.close();
		}
		// An H2 URL carries no OLAP prefix, so the OLAP factory refuses it instead of creating a
		// connection.
		assertThrows(UnknownURLException.class,
				() -> OLAPConnectionFactory.createConnection(new JDBCDatabaseConfig("", "jdbc:h2:mem:x", "", "")));
	}
}
