/*
 * Adapts the shared JDBC connection to Microsoft SQL Server. The nested converter writes dates and
 * date-times before the earliest allowed value as NULL and escapes quotes in string literals. It
 * hands column type creation to the nested type factory, which emits SQL Server type names and
 * caps character lengths. The outer class gives that converter to its superclass, runs abort on
 * the thread pool, and builds row-limited preview queries with TOP.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.datawrapper.data.Data;
import com.calnolio.lisa.datawrapper.data.DateData;
import com.calnolio.lisa.datawrapper.data.DateTimeData;

import java.sql.SQLException;

import ln.base_concurrency.ThreadPool;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.UnicodeDataConstraint;
import ln.base_data.time.point.TimeOfDay;
import ln.base_util.StringUtil;
import ln.source.api.Date;
import ln.source.api.DateTime;

public class MSSQLServerJDBCConnection extends TableSchemaSupportingJDBCConnection {
	private static class MSSQLConverter extends JDBCConverter {
		public static final String DATETIME = "datetime";
		public static final String SMALLINT = "smallint";

		// earliest datetime and date values passed on to the database;
		// earlier values are written as NULL
		private static final DateTimeData minDateTime = new DateTimeData(
				new DateTime(1753, 1, 1, 0, 0, 0));
		private static final DateData minDate = new DateData(new Date(1753, 1, 1));

		/**
		 * A single factory instance serves this converter and is returned by getJDBCTypeFactory.
		 */
		private final JDBCTypeFactory typeFactory = new MSSQLTypeFactory();

		private MSSQLConverter(JDBCConnectionConfig config) {
			super(config, "\"", "\"", "N'", "'");
		}

		@Override
		public Object toSQLObject(Data data) throws SQLException {
			if (data instanceof DateTimeData
					&& (data.compareTo(minDateTime) < 0)) {
				return null;
			} else if (data instanceof DateData
					&& (data.compareTo(minDate) < 0)) {
				return null;
			} else {
				return super.toSQLObject(data);
			}
		}

		// values before firstDateTime / firstDate are written as NULL
		@Override
		public Object toSQLObject(final ln.base_data.Data data) throws SQLException {
			if (data instanceof ln.base_data.time.point.DateTime
					&& (((ln.base_data.time.point.DateTime) data)
							.compareTo(firstDateTime) < 0)) {
				return null;
			} else if (data instanceof ln.base_data.time.point.Date
					&& (((ln.base_data.time.point.Date) data)
							.compareTo(firstDate) < 0)) {
				return null;
			} else {
				return super.toSQLObject(data);
			}
		}

		@Override
		String escapeStringLiteral(String s) {
			// single quotes are escaped by doubling them
			return StringUtil.replace(s, "'", "''");
		}

		@Override
		protected JDBCTypeFactory getJDBCTypeFactory() {
			return typeFactory;
		}
	}

	private static class MSSQLTypeFactory implements JDBCTypeFactory {
		public static final String SMALLINT = "smallint";

		@Override
		public JDBCType newVarcharType(UnicodeDataConstraint<?> c) {
			// The length is capped at maxVarcharLength in both branches. For example, a constraint
			// of length 10000 gives nvarchar(4000), and length 255 gives nvarchar(255).
			if (c.shouldFillWithBlanks()) {
				return new JDBCType("nchar(" + Math.min(maxVarcharLength, c.getLength()) + ")");
			} else {
				return new JDBCType("nvarchar(" + Math.min(maxVarcharLength, c.getLength()) + ")");
			}
		}

		@Override
		public JDBCType newDecimalType(int scale) {
			// Precision is fixed at 18, and only the scale follows the argument, so a scale of 2
			// gives decimal(18,2).
			return new JDBCType("decimal(18," + scale + ")");
		}

		@Override
		public JDBCType newBool() {
			return new JDBCType("bit");
		}

		@Override
		public JDBCType newByte() {
			return new JDBCType("smallint");
		}

		@Override
		public JDBCType newShort() {
			return new JDBCType("smallint");
		}

		@Override
		public JDBCType newInteger() {
			return new JDBCType("int");
		}

		@Override
		public JDBCType newLong() {
			return new JDBCType("bigint");
		}

		@Override
		public JDBCType newFloat() {
			return new JDBCType("float (24)"); // equivalent to "real"
		}

		@Override
		public JDBCType newDouble() {
			return new JDBCType("float (53)"); // equivalent to "float"
		}

		@Override
		public JDBCType newTime() {
			return new JDBCType("time");
		}

		@Override
		public JDBCType newDate() {
			return new JDBCType("date");
		}

		@Override
		public JDBCType newDateTime() {
			return new JDBCType("datetime");
		}

		@Override
		public JDBCType newBinary() {
			return new JDBCType("varbinary(max)");
		}
	}

	/**
	 * The start of the ln.base_data date range, at midnight for date-times, is the cutoff used by
	 * the ln.base_data overload of toSQLObject.
	 */
	private static final ln.base_data.time.point.Date firstDate = ln.base_data.time.point.Date.FIRST;
	private static final ln.base_data.time.point.DateTime firstDateTime = ln.base_data.time.point.DateTime.valueOf(firstDate, TimeOfDay.valueOf(0, 0, 0));
	
	private static final int maxVarcharLength = 4000;

	public MSSQLServerJDBCConnection(JDBCConnectionConfig config) {
		super(new MSSQLConverter(config), config);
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
	public void abort() {
		// Hands super.abort() to the shared thread pool as a minimum-priority task instead of
		// calling it on the caller's thread.
		ThreadPool.getInstance().scheduleMinPriority(new Runnable() {
			@Override
			public void run() {
				MSSQLServerJDBCConnection.super.abort();
			}
		});
	}

	@Override
	public String getDefaultQueryStringForTableLimitResults(TableSchemaContainer tableSchemaContainer, int rows) throws SQLException
    {
        // A zero or negative row count is rejected before any SQL is built.
        if (!(rows > 0))
        {
            throw (new SQLException("invalid size!"));
        }
        if (tableSchemaContainer.hasSchemaName())
        {
            // With schema dbo, table Orders and 5 rows, this gives SELECT TOP 5 * FROM
            // "dbo"."Orders". The names are placed inside double quotes exactly as given.
            return ("SELECT TOP " + rows + " * FROM \"" + tableSchemaContainer.getSchemaName() + "\".\"" + 
                    tableSchemaContainer.getTableName() + "\"");
        }
        return ("SELECT TOP " + rows + " * FROM \"" + tableSchemaContainer.getTableName() + "\"");
    }
}
