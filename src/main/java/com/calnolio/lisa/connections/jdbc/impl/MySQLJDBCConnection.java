/*
 * Adapts the shared JDBC connection to MySQL. The nested converter quotes identifiers with
 * backticks and doubles backslashes in string literals. Its type factory maps core types to MySQL
 * column types, storing times as short Unicode text and both float and double as DOUBLE. The outer
 * class builds MySQL-specific ALTER TABLE statements for keys and columns, and preview queries
 * that use LIMIT. The key-changing methods each build one statement string and pass it with the
 * logger to executeStatement.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.UnicodeDataConstraint;
import ln.base_util.StringUtil;

public class MySQLJDBCConnection extends TableSchemaSupportingJDBCConnection {

	private static class MySQLConverter extends JDBCConverter {
		public static final String DOUBLE = "DOUBLE";

		private final JDBCTypeFactory typeFactory = new MySQLTypeFactory();

		private MySQLConverter(JDBCConnectionConfig config) {
			// A backtick is given for identifiers and a single quote for literals.
			super(config, "`", "'");
		}

		@Override
		protected JDBCTypeFactory getJDBCTypeFactory() {
			return typeFactory;
		}

		@Override
		String escapeStringLiteral(String value) {
			// MySQL reads a backslash in a literal as an escape, so it is doubled first: C:\ is written C:\\.
			return super.escapeStringLiteral(StringUtil.replace(value, "\\", "\\\\"));
		}
	}

	private static class MySQLTypeFactory implements JDBCTypeFactory {
		@Override
		public JDBCType newVarcharType(UnicodeDataConstraint<?> c) {
			if (c.shouldFillWithBlanks()) {
				// Unlike the SQL Server factory, the constraint length is used without any cap.
				return new JDBCType("CHAR (" + c.getLength() + ") UNICODE");
			} else {
				return new JDBCType("VARCHAR (" + c.getLength() + ") UNICODE");
			}
		}

		@Override
		public JDBCType newDecimalType(int scale) {
			return new JDBCType("DECIMAL (18," + scale + ")");
		}

		@Override
		public JDBCType newBool() {
			return new JDBCType("BIT");
		}

		@Override
		public JDBCType newByte() {
			return new JDBCType("TINYINT");
		}

		@Override
		public JDBCType newShort() {
			return new JDBCType("SMALLINT");
		}

		@Override
		public JDBCType newInteger() {
			return new JDBCType("INT");
		}

		@Override
		public JDBCType newLong() {
			return new JDBCType("BIGINT");
		}

		@Override
		public JDBCType newFloat() {
			// Float and double columns both become DOUBLE, so no single-precision column type is
			// created.
			return new JDBCType(MySQLConverter.DOUBLE);
		}

		@Override
		public JDBCType newDouble() {
			return new JDBCType(MySQLConverter.DOUBLE);
		}

		@Override
		public JDBCType newTime() {
			// Times are stored as Unicode text of at most 12 characters rather than as a MySQL
			// TIME column.
			return new JDBCType("VARCHAR(12) UNICODE");
		}

		@Override
		public JDBCType newDate() {
			return new JDBCType("DATE");
		}

		@Override
		public JDBCType newDateTime() {
			return new JDBCType("DATETIME");
		}

		@Override
		public JDBCType newBinary() {
			return new JDBCType("BLOB");
		}
	}

	public MySQLJDBCConnection(JDBCConnectionConfig config) {
		super(new MySQLConverter(config), config);
	}
	
	@Override
	public void removeForeignKey(ProcessLogger logger, String table, String key)
			throws SQLException, UserAbortedException {
		// Gives ALTER TABLE <table>, a newline, then DROP FOREIGN KEY <key>. The key name is
		// appended exactly as passed.
		StringBuilder stm = new StringBuilder();
		stm.append("ALTER TABLE ").append(
				enhanceTableName(table)).append("\n");
		stm.append("DROP FOREIGN KEY ").append(key);
		executeStatement(logger, stm.toString());
	}
	
	@Override
	public String getStringEqualityOperator() {
		return " = ";
	}

	@Override
	public boolean supportsInnerJoin() {
		return true;
	}

	@Override
    public String getDefaultQueryStringForTableLimitResults(TableSchemaContainer tableSchemaContainer, int rows) throws SQLException
    {
        if (!(rows > 0))
        {
            throw (new SQLException("invalid size!"));
        }
        if (tableSchemaContainer.hasSchemaName())
        {
            // With schema shop, table orders and 10 rows, this gives SELECT * FROM "shop"."orders"
            // LIMIT 10.
            return ("SELECT * FROM \"" + tableSchemaContainer.getSchemaName() + "\".\"" + tableSchemaContainer.getTableName() + 
                    "\" LIMIT " + rows);
        }
        return ("SELECT * FROM \"" + tableSchemaContainer.getTableName() + "\" LIMIT " + rows);
    }

	@Override
	public void dropPrimaryKey(ProcessLogger logger, String table, String key) throws UserAbortedException,
			SQLException {
		ensureOpened();
		StringBuilder sb = new StringBuilder();
		// MySQL's DROP PRIMARY KEY names no constraint, so only the quoted table name goes into
		// the statement.
		sb.append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(table))).append(" DROP PRIMARY KEY");
		executeStatement(logger, sb.toString());
	}

	@Override
	public void addPrimaryKey(ProcessLogger logger, String table, Iterable<String> columns, String pkName)
			throws UserAbortedException, SQLException {
		ensureOpened();
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ").append(enhanceTableName(JDBCConstants.quoteIdentifier(table)));
		sb.append(" ADD PRIMARY KEY (");
		// The first column is written without a leading comma, so columns id and ver give two
		// quoted names joined by a comma. An empty iterable produces empty parentheses.
		boolean first = true;
		for (String column : columns) {
			if (!first) {
				sb.append(',');
			} else {
				first = false;
			}
			sb.append(JDBCConstants.quoteIdentifier(column));
		}
		sb.append(')');
		executeStatement(logger, sb.toString());
	}

	@Override
	String alterColumnKeyword() {
		// MySQL changes a column definition with ALTER TABLE ... MODIFY.
		return "MODIFY";
	}
}
