/*
 * Wraps one XMLA connection, opened once in the constructor for the configured catalog, behind the
 * project's JDBC-style connection interface. Database and element tasks each build an ASSLDatabase
 * for that catalog and hand it to ASSLTaskUtil, together with the shared XMLA connection and the
 * caller's ProcessLogger, to run create, alter, delete or process steps. Metadata queries build
 * in-memory UserDefinedLNResultSet tables. Type info is a fixed five-row list, and tables and
 * columns are read from the XMLA schema rowsets. The key and index lookups return column headers
 * with no rows. Statements run through LNASStatement on the same XMLA connection, while commit and
 * prepared statements are rejected with SQLFeatureNotSupportedException.
 */
package com.calnolio.lisa.connections.olap.ln.as;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.connections.jdbc.ln.util.UserDefinedLNResultSet;
import com.calnolio.lisa.connections.olap.ln.as.task.LNASStatement;
import com.calnolio.lisa.jdbc.JDBCTypes;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.olap.OLAPConnectionURL;
import com.calnolio.lisa.olap.OLAPDatabase;
import com.calnolio.lisa.olap.xmla.Restriction;
import com.calnolio.lisa.olap.xmla.XSDElement;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;
import com.calnolio.lisa.olap.xmla.api.LNXMLAConnection;
import com.calnolio.lisa.olap.xmla.assl.ASSLCreatable;
import com.calnolio.lisa.olap.xmla.assl.ASSLDatabase;
import com.calnolio.lisa.olap.xmla.assl.ASSLTaskUtil;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.xml.LNElement;

public class LNASConnection implements LNOLAPConnection {

	/**
	 * Opened in the constructor and shared by statements, ASSL tasks and schema lookups; close()
	 * closes it.
	 */
	private final LNXMLAConnection xmlaConnection;
	private final JDBCConnectionConfig config;
	/**
	 * Taken from the config once at construction. The database lookup and every ASSLDatabase built
	 * in this class use this name.
	 */
	private final String catalogName;

	/**
	 * The config URL is parsed before anything else, so if parsing throws, no XMLA connection has
	 * been created or opened.
	 */
	public LNASConnection(final JDBCConnectionConfig config) throws OLAPAPIException {
		final OLAPConnectionURL url = OLAPConnectionURL.parseFromURL(config.getUrl());

		this.config = config;
		this.catalogName = config.getCatalogName();

		xmlaConnection = new LNXMLAConnection(url, config.getCatalogName());

		// without a user name, or with a user name but no password and a session id, the session id is used
		if (StringUtil.isEmpty(config.getUserName())) {
			xmlaConnection.open(config.getSessionId());
		}
		else if (StringUtil.isEmpty(config.getPassword()) == false || StringUtil.isEmpty(config.getSessionId())) {
			// Reached when a user name is set and either a password is given or no session id
			// exists. For example, user plus password, or user with both password and session id
			// empty, sends credentials.
			xmlaConnection.open(config.getUserName(), config.getPassword());
		}
		else {
			// Reached only with a user name, an empty password and a non-empty session id.
			xmlaConnection.open(config.getSessionId());
		}
	}

	public String getDatabaseName() {
		return catalogName;
	}

	@Override
	public boolean databaseExists() throws OLAPAPIException {
		// Scans every database the server reports and compares names with Util.equals, returning
		// true on the first match. An empty database map gives false.
		for (final OLAPDatabase currentDatabase : xmlaConnection.getDatabases().values()) {
			try {
				if (Util.equals(currentDatabase.getName(), catalogName)) {
					return true;
				}
			}
			catch (OLAPAPIException e) {
				throw asApiException(e);
			}
		}
		return false;
	}

	@Override
	public void createDatabase(final ProcessLogger pl) throws OLAPAPIException, UserAbortedException {
		// Logs the catalog name, then builds the database element from it.
		final LNElement database = new ASSLDatabase(catalogName).createElement();
		pl.logDebug(UIText.text(LanguageTag.en_US, "create database: %1").param("%1", Text.safeValueOf(catalogName)).build());

		// Passes null as the last argument, where createElement and deleteElement pass the
		// catalog's ASSLDatabase.
		ASSLTaskUtil.executeCreate(pl, xmlaConnection, database, null);
	}

	@Override
	public void deleteDatabase(final ProcessLogger pl) throws OLAPAPIException, UserAbortedException {
		final ASSLDatabase database = new ASSLDatabase(catalogName);
		pl.logDebug(UIText.text(LanguageTag.en_US, "delete database: %1").param("%1", Text.safeValueOf(catalogName)).build());
		
		ASSLTaskUtil.executeDelete(pl, xmlaConnection, database, null);
	}

	/**
	 * Runs an alter task, not a create, for the given creatable and its element within the
	 * catalog's database. The debug line uses the creatable's own log template rather than a fixed
	 * text.
	 */
	public void createElement(final ProcessLogger pl, final ASSLCreatable creatable, final LNElement element)
			throws OLAPAPIException, UserAbortedException {
		final ASSLDatabase database = new ASSLDatabase(catalogName);
		pl.logDebug(TextBlock.safeValueOf(creatable.getLogTemplate()));

		ASSLTaskUtil.executeAlter(pl, xmlaConnection, creatable, element, database);
	}

	/**
	 * Deletes one element within the catalog's database, logging the element's ID first.
	 */
	public void deleteElement(final ProcessLogger pl, final ASSLCreatable creatable) throws OLAPAPIException, UserAbortedException {
		final ASSLDatabase database = new ASSLDatabase(catalogName);
		pl.logDebug(UIText.text(LanguageTag.en_US, "delete element: %1").param("%1", Text.safeValueOf(creatable.getID())).build());
		ASSLTaskUtil.executeDelete(pl, xmlaConnection, creatable, database);
	}

	/**
	 * Unlike the other task methods, this one logs nothing itself and does not declare
	 * UserAbortedException. All processing is delegated to ASSLTaskUtil.
	 */
	public void processDatabase(final ProcessLogger pl) throws OLAPAPIException {
		final ASSLDatabase database = new ASSLDatabase(catalogName);
		ASSLTaskUtil.process(pl, xmlaConnection, database);
	}

	/**
	 * Returns the restriction list the XMLA connection reports for the given schema rowset name.
	 */
	public List<Restriction> getRestrictions(final String tableName) throws OLAPAPIException {
		return xmlaConnection.getSchemaRowSetRestrictions(tableName);
	}

	@Override
	public void close() throws SQLException {
		xmlaConnection.close();
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	/**
	 * The flag is ignored; isAutoCommit always reports false.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {}

	@Override
	public boolean isAutoCommit() throws SQLException {
		return false;
	}

	@Override
	public void commit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public LNStatement createStatement() throws SQLException {
		// Each call builds a new LNASStatement over the shared XMLA connection.
		return new LNASStatement(xmlaConnection);
	}

	@Override
	public LNPreparedStatement prepareStatement(final String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String getDriverName() throws SQLException {
		return "CalnoLio.As Driver";
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// Reports the application's own technical release label, not a value read from the server.
		return VersionService.getSoftwareVersion().getTechnicalReleaseLabel();
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Microsoft Analysis Services";
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return "Unknown";
	}

	@Override
	public String getURL() throws SQLException {
		return config.getUrl();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	/**
	 * Builds a fixed table of five types: String, Integer, Double, Boolean and Date. Setters
	 * address columns by zero-based index in the order added below. Index 2 is the extra
	 * DATA_TYPE_NAME column, so 3 is PRECISION, 7 is NULLABLE, 8 is CASE_SENSITIVE and 10 is
	 * UNSIGNED_ATTRIBUTE.
	 */
	@Override
	public LNResultSet getTypeInfo() throws SQLException {
		final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();
		rs.addColumn("TYPE_NAME", Types.VARCHAR);
		rs.addColumn("DATA_TYPE", Types.INTEGER);
		rs.addColumn("DATA_TYPE_NAME", Types.VARCHAR);
		rs.addColumn("PRECISION", Types.INTEGER);
		rs.addColumn("LITERAL_PREFIX", Types.VARCHAR);
		rs.addColumn("LITERAL_SUFFIX", Types.VARCHAR);
		rs.addColumn("CREATE_PARAMS", Types.VARCHAR);
		rs.addColumn("NULLABLE", Types.SMALLINT);
		rs.addColumn("CASE_SENSITIVE", Types.BOOLEAN);
		rs.addColumn("SEARCHABLE", Types.SMALLINT);
		rs.addColumn("UNSIGNED_ATTRIBUTE", Types.BOOLEAN);
		rs.addColumn("FIXED_PREC_SCALE", Types.BOOLEAN);
		rs.addColumn("AUTO_INCREMENT", Types.BOOLEAN);
		rs.addColumn("LOCAL_TYPE_NAME", Types.VARCHAR);
		rs.addColumn("MINIMUM_SCALE", Types.SMALLINT);
		rs.addColumn("MAXIMUM_SCALE", Types.SMALLINT);
		rs.addColumn("SQL_DATA_TYPE", Types.INTEGER);
		rs.addColumn("SQL_DATETIME_SUB", Types.INTEGER);
		rs.addColumn("NUM_PREC_RADIX", Types.INTEGER);

		// Each generateNewValueRow starts a row that the following set calls fill. Columns that
		// are never set, such as CREATE_PARAMS and SEARCHABLE, stay unset in every row.
		rs.generateNewValueRow();
		rs.setVARCHAR(0, "String");
		rs.setINTEGER(1, Types.VARCHAR);
		rs.setVARCHAR(2, JDBCTypes.getTypeName(Types.VARCHAR));
		// Only the String row carries a precision (255) and a quote character as literal prefix
		// and suffix.
		rs.setINTEGER(3, 255);
		rs.setVARCHAR(4, "'");
		rs.setVARCHAR(5, "'");
		rs.setINTEGER(7, 1); // typeNullable
		rs.setBOOLEAN(8, false); // case sensitive
		rs.setBOOLEAN(10, false); // unsigned attribute

		rs.generateNewValueRow();
		rs.setVARCHAR(0, "Integer");
		rs.setINTEGER(1, Types.INTEGER);
		rs.setVARCHAR(2, JDBCTypes.getTypeName(Types.INTEGER));
		rs.setINTEGER(7, 1); // typeNullable
		rs.setBOOLEAN(8, false); // case sensitive
		// Integer and Double are the only rows marked unsigned here.
		rs.setBOOLEAN(10, true); // unsigned attribute

		rs.generateNewValueRow();
		rs.setVARCHAR(0, "Double");
		rs.setINTEGER(1, Types.DOUBLE);
		rs.setVARCHAR(2, JDBCTypes.getTypeName(Types.DOUBLE));
		rs.setINTEGER(7, 1); // typeNullable
		rs.setBOOLEAN(8, false); // case sensitive
		rs.setBOOLEAN(10, true); // unsigned attribute

		rs.generateNewValueRow();
		rs.setVARCHAR(0, "Boolean");
		rs.setINTEGER(1, Types.BOOLEAN);
		rs.setVARCHAR(2, JDBCTypes.getTypeName(Types.BOOLEAN));
		rs.setINTEGER(7, 1); // typeNullable
		rs.setBOOLEAN(8, false); // case sensitive
		rs.setBOOLEAN(10, false); // unsigned attribute

		rs.generateNewValueRow();
		rs.setVARCHAR(0, "Date");
		rs.setINTEGER(1, Types.DATE);
		rs.setVARCHAR(2, JDBCTypes.getTypeName(Types.DATE));
		rs.setINTEGER(7, 1); // typeNullable
		rs.setBOOLEAN(8, false); // case sensitive
		rs.setBOOLEAN(10, false); // unsigned attribute

		// Called once all rows have been added and before the result set is returned, as getTables
		// and getColumns also do.
		rs.setIterator();
		return rs;
	}

	/**
	 * The catalog, pattern and type arguments are not used. The method returns one row per schema
	 * rowset the XMLA connection reports, filling only TABLE_NAME (index 2) from SchemaName,
	 * TABLE_TYPE (index 3) and REMARKS (index 4).
	 */
	@Override
	public LNResultSet getTables(final String catalog, final String schemaPattern, final String tableNamePattern, final String[] types)
			throws LNSQLException {
		final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();
		rs.addColumn("TABLE_CAT", Types.VARCHAR);
		rs.addColumn("TABLE_SCHEM", Types.VARCHAR);
		rs.addColumn("TABLE_NAME", Types.VARCHAR);
		rs.addColumn("TABLE_TYPE", Types.VARCHAR);
		rs.addColumn("REMARKS", Types.VARCHAR);
		rs.addColumn("TYPE_CAT", Types.VARCHAR);
		rs.addColumn("TYPE_SCHEM", Types.VARCHAR);
		rs.addColumn("SELF_REFERENCING_COL_NAME", Types.VARCHAR);
		rs.addColumn("REF_GENERATION", Types.VARCHAR);

		try {
			// Any LNXMLAAPIException raised while listing rowsets or reading their children is
			// wrapped in an LNSQLException at the outer catch, so callers see only SQL exceptions.
			final List<LNElement> schemaRowSets = xmlaConnection.getSchemaRowSets();
			final Iterator<LNElement> iterator = schemaRowSets.iterator();
			while (iterator.hasNext()) {
				final LNElement rowset = iterator.next();

				// create a new row
				rs.generateNewValueRow();

				// set schemaname (table name for "AS")
				rs.setVARCHAR(2, rowset.getChild("SchemaName", rowset.getNamespace()).getValue());

				// set table type (TABLE)
				rs.setVARCHAR(3, "TABLE");

				// set remark (optional)
				final LNElement description = rowset.getChild("Description", rowset.getNamespace());
				try {
					// Description is optional. A rowset without one leaves REMARKS unset rather
					// than failing.
					if (description != null) {
						rs.setVARCHAR(4, description.getValue());
					}
				}
				catch (final LNXMLAAPIException e) {
					throw e;
				}
			}
		}
		catch (final LNXMLAAPIException e) {
			throw new LNSQLException(e);
		}

		rs.setIterator();
		return rs;
	}

	/**
	 * Only tableNamePattern is used. It is passed to the XMLA lookup as a schema rowset name and
	 * written unchanged as TABLE_NAME. The catalog, schema and column patterns are not used.
	 */
	@Override
	public LNResultSet getColumns(final String catalog, final String schemaPattern, final String tableNamePattern,
			final String columnNamePattern) throws LNSQLException {
		try {
			// The lookup runs before the result set is built, so a lookup failure throws before
			// any headers exist.
			final List<LNElement> rowSetSchemaElements = xmlaConnection.getRowSetSchemaElements(tableNamePattern);

			final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();

			rs.addColumn("TABLE_CAT", Types.VARCHAR);
			rs.addColumn("TABLE_SCHEM", Types.VARCHAR);
			rs.addColumn("TABLE_NAME", Types.VARCHAR);
			rs.addColumn("COLUMN_NAME", Types.VARCHAR);
			rs.addColumn("DATA_TYPE", Types.INTEGER);
			rs.addColumn("TYPE_NAME", Types.VARCHAR);
			rs.addColumn("COLUMN_SIZE", Types.INTEGER);
			rs.addColumn("BUFFER_LENGTH", Types.INTEGER);
			rs.addColumn("DECIMAL_DIGITS", Types.INTEGER);
			rs.addColumn("NUM_PREC_RADIX", Types.INTEGER);
			rs.addColumn("NULLABLE", Types.INTEGER);
			rs.addColumn("REMARKS", Types.VARCHAR);
			rs.addColumn("COLUMN_DEF", Types.VARCHAR);
			rs.addColumn("SQL_DATA_TYPE", Types.INTEGER);
			rs.addColumn("SQL_DATETIME_SUB", Types.INTEGER);
			rs.addColumn("CHAR_OCTET_LENGTH", Types.INTEGER);
			rs.addColumn("ORDINAL_POSITION", Types.INTEGER);
			rs.addColumn("IS_NULLABLE", Types.VARCHAR);
			rs.addColumn("SCOPE_CATALOG", Types.VARCHAR);
			rs.addColumn("SCOPE_SCHEMA", Types.VARCHAR);
			rs.addColumn("SCOPE_TABLE", Types.VARCHAR);
			rs.addColumn("SOURCE_DATA_TYPE", Types.SMALLINT);
			rs.addColumn("IS_AUTOINCREMENT", Types.VARCHAR);

			final Iterator<LNElement> iterator = rowSetSchemaElements.iterator();
			while (iterator.hasNext()) {
				final LNElement column = iterator.next();

				rs.generateNewValueRow();

				// Each schema element supplies the column name from its name attribute and an XSD
				// type name from its type attribute.
				final String name = column.getAttribute("name");
				final String datatype = column.getAttribute("type");

				rs.setVARCHAR(2, tableNamePattern);
				rs.setVARCHAR(3, name); // COLUMN_NAME
				// XSDElement maps the XSD type name to a java.sql.Types code, and JDBCTypes turns
				// that code back into the TYPE_NAME text.
				final int jdbcType = XSDElement.getJDBCType(datatype);
				rs.setINTEGER(4, jdbcType); // DATA_TYPE
				rs.setVARCHAR(5, JDBCTypes.getTypeName(jdbcType)); // TYPE_NAME
				// REMARKS (index 11) is looked up in ColumnRemarkHelper by table and column name,
				// then rendered as display text by DisplayDataFormatContextManager.
				rs.setVARCHAR(11, DisplayDataFormatContextManager.toDisplayString(ColumnRemarkHelper.getInstance().findRemark(tableNamePattern, name)));
			}
			rs.setIterator();
			return rs;
		}
		catch (LNXMLAAPIException e) {
			throw new LNSQLException(e);
		}
	}

	/**
	 * Returns only the column headers, with no rows. getIndexColumns and getExportedKeyColumns
	 * below do the same with their own header sets.
	 */
	@Override
	public LNResultSet getPrimaryKeyColumns(final String catalog, final String schema, final String table) throws SQLException {
		final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();

		rs.addColumn("TABLE_CAT", Types.VARCHAR);
		rs.addColumn("TABLE_SCHEM", Types.VARCHAR);
		rs.addColumn("TABLE_NAME", Types.VARCHAR);
		rs.addColumn("COLUMN_NAME", Types.VARCHAR);
		rs.addColumn("KEY_SEQ", Types.INTEGER);
		rs.addColumn("PK_NAME", Types.VARCHAR);

		return rs;
	}

	@Override
	public LNResultSet getIndexColumns(final String catalog, final String schema, final String table) throws SQLException {
		final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();

		rs.addColumn("TABLE_CAT", Types.VARCHAR);
		rs.addColumn("TABLE_SCHEM", Types.VARCHAR);
		rs.addColumn("TABLE_NAME", Types.VARCHAR);
		rs.addColumn("NON_UNIQUE", Types.BOOLEAN);
		rs.addColumn("INDEX_QUALIFIER", Types.VARCHAR);
		rs.addColumn("INDEX_NAME", Types.VARCHAR);
		rs.addColumn("TYPE", Types.INTEGER);
		rs.addColumn("ORDINAL_POSITION", Types.INTEGER);
		rs.addColumn("COLUMN_NAME", Types.VARCHAR);
		rs.addColumn("ASC_OR_DESC", Types.VARCHAR);
		rs.addColumn("CARDINALITY", Types.INTEGER);
		rs.addColumn("PAGES", Types.INTEGER);
		rs.addColumn("FILTER_CONDITION", Types.VARCHAR);

		return rs;
	}

	@Override
	public LNResultSet getExportedKeyColumns(final String catalog, final String schema, final String table) throws SQLException {
		final UserDefinedLNResultSet rs = new UserDefinedLNResultSet();

		rs.addColumn("PKTABLE_CAT", Types.VARCHAR);
		rs.addColumn("PKTABLE_SCHEM", Types.VARCHAR);
		rs.addColumn("PKTABLE_NAME", Types.VARCHAR);
		rs.addColumn("PKCOLUMN_NAME", Types.VARCHAR);
		rs.addColumn("FKTABLE_CAT", Types.VARCHAR);
		rs.addColumn("FKTABLE_SCHEM", Types.VARCHAR);
		rs.addColumn("FKTABLE_NAME", Types.VARCHAR);
		rs.addColumn("FKCOLUMN_NAME", Types.VARCHAR);
		rs.addColumn("KEY_SEQ", Types.INTEGER);
		rs.addColumn("UPDATE_RULE", Types.INTEGER);
		rs.addColumn("DELETE_RULE", Types.INTEGER);
		rs.addColumn("FK_NAME", Types.VARCHAR);
		rs.addColumn("PK_NAME", Types.VARCHAR);
		rs.addColumn("DEFERRABILITY", Types.INTEGER);
		return rs;
	}

	private static OLAPAPIException asApiException(OLAPAPIException e) {
		return e;
	}
}
