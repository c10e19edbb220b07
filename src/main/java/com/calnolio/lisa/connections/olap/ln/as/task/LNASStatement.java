/*
 * Runs statements on an XMLA connection. A statement that starts with the DISCOVER keyword, in any
 * case, becomes a schema-rowset request, and its rows are copied into an in-memory result set. Any
 * other statement is sent as an Execute, and the SOAP body of its response is SAX-parsed into a
 * pivoted MDX result set. Response errors go to XMLAUtil.handleError before parsing, and XMLA API
 * failures are rethrown as LNSQLException. cancel sends a Cancel command over the same connection.
 */
package com.calnolio.lisa.connections.olap.ln.as.task;

import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.connections.jdbc.ln.util.UserDefinedLNResultSet;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.ASMDXResultSet;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableContainer;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.ASErrorHandler;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.ASSAXDefaultHandler;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.ListDelegateSAXHandler;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.MDXSAXDefaultHandler;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.SOAPSAXDefaultHandler;
import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.olap.xmla.XMLAExecuteRequest;
import com.calnolio.lisa.olap.xmla.XMLAUtil;
import com.calnolio.lisa.olap.xmla.XSDElement;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;
import com.calnolio.lisa.olap.xmla.api.LNXMLAConnection;
import com.calnolio.lisa.olap.xmla.api.LNXMLARequest;
import com.calnolio.lisa.olap.xmla.api.LNXMLAResponse;
import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import ln.base_data.exception.LNSQLException;
import ln.base_data.text.Text;
import ln.xml.LNElement;

import org.xml.sax.SAXException;

/**
 * Statement of an XMLA session: "DISCOVER name [WHERE ...]" reads a schema rowset, any other
 * statement is executed as MDX and read as pivoted rows.
 */
public class LNASStatement implements LNStatement {
	private final LNXMLAConnection connection;

	public LNASStatement(LNXMLAConnection connection) {
		this.connection = connection;
	}

	@Override
	public LNResultSet executeQuery(ProcessLogger progressLogger, QueryContext queryContext) throws SQLException {
		// Trimmed so that leading blanks cannot hide the keyword from the case-insensitive prefix
		// test below.
		String statement = queryContext.getStatement().trim();
		try {
			// Only a prefix is compared, so "discover ..." matches, and so does any word that
			// begins with the keyword.
			if (statement.regionMatches(true, 0, DiscoverStatement.DISCOVER_KEYWORD, 0, DiscoverStatement.DISCOVER_KEYWORD.length())) {
				return discover(new DiscoverStatement(statement));
			}
			return select(progressLogger, statement);
		} catch (LNXMLAAPIException e) {
			throw new LNSQLException(e);
		}
	}

	@Override
	public void execute(ProcessLogger progressLogger, String sql) throws SQLException {
		try {
			XMLAUtil.handleError(progressLogger, this.connection.execute(sql));
		} catch (LNXMLAAPIException e) {
			throw new LNSQLException(e);
		}
	}

	/**
	 * Cancels the running commands of the session.
	 */
	@Override
	public void cancel() throws SQLException {
		XMLAExecuteRequest cancel = new XMLAExecuteRequest(false);
		cancel.addCommand(new LNElement("Cancel", XMLAConstants.ENGINE_NAMESPACE));
		cancel.buildRequest();
		LNXMLARequest request = new LNXMLARequest();
		try {
			request.setRequest(cancel);
			this.connection.handleRequestAndGetLNXMLAResponse(request, true);
		} catch (SOAPException | LNXMLAAPIException e) {
			throw new LNSQLException(e);
		}
	}

	/**
	 * The session belongs to the connection, so there is nothing to close here.
	 */
	@Override
	public void close() {
	}

	/**
	 * One row per rowset row, one column per column of the rowset's schema.
	 */
	private LNResultSet discover(DiscoverStatement statement) throws LNXMLAAPIException {
		// The binders come from the rowset's schema, so the column list is fixed before any row is
		// read. Each binder carries the column name and the JDBC type mapped from its XSD type.
		List<ResultSetBinder> binders = new ArrayList<ResultSetBinder>();
		for (LNElement column : this.connection.getRowSetSchemaElements(statement.getRequestName())) {
			binders.add(new ResultSetBinder(column.getAttribute("name"), XSDElement.getJDBCType(column.getAttribute("type")), null));
		}
		UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();
		for (ResultSetBinder binder : binders) {
			resultSet.addColumn(binder.getName(), binder.getSqlType());
		}
		for (LNElement row : this.connection.discover(statement.getRequestName(), statement.getRestrictions())) {
			resultSet.generateNewValueRow();
			// i is the 0-based build-time column of UserDefinedLNResultSet and matches the order
			// in which the columns were added. A row with children A and C, for columns A, B and
			// C, leaves B null.
			for (int i = 0; i < binders.size(); i++) {
				LNElement value = row.getChild(binders.get(i).getName(), row.getNamespace());
				// a missing element is a null value
				if (value != null) {
					binders.get(i).bind(resultSet, i, value.getValue());
				}
			}
		}
		// Resets reading to before the first row, so the caller's first next lands on row one.
		resultSet.setIterator();
		return resultSet;
	}

	private LNResultSet select(ProcessLogger progressLogger, String statement) throws LNXMLAAPIException, SQLException {
		LNXMLAResponse response = this.connection.execute(statement);
		XMLAUtil.handleError(progressLogger, response);

		MDXSAXDefaultHandler handler = new MDXSAXDefaultHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Parsing is namespace-aware, and external general and parameter entities are turned
			// off, so the parser does not resolve outside content that the response refers to.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The body is parsed once through a handler built from four handlers. Afterwards only
			// the MDX handler's table container is read.
			factory.newSAXParser().parse(response.getHTTPResponse().bodyAsStream(),
				new ListDelegateSAXHandler(new ASErrorHandler(), new SOAPSAXDefaultHandler(), new ASSAXDefaultHandler(), handler));
		} catch (ParserConfigurationException | SAXException | IOException | IllegalArgumentException e) {
			throw new LNSQLException(e);
		}
		ASMDXTableContainer container = handler.getTableContainer();
		// A null container means the parse found no axes, so no columns could be built.
		if (container == null) {
			throw new LNSQLException(Text.valueOf("no axes in the response to: " + statement));
		}
		// The handler is passed along because the result set reads its cell values from it row by
		// row.
		return new ASMDXResultSet(container, handler);
	}
}
