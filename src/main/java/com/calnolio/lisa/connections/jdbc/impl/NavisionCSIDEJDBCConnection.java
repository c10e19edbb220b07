/*
 * Connects through the configured ODBC bridge driver by rewriting the connection settings before
 * the default connection is built. Column metadata reads are wrapped so that each row's
 * COLUMN_SIZE and DECIMAL_DIGITS are taken from the driver's PRECISION and SCALE columns. The
 * wrapper passes moving and closing straight to the underlying result set.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.SQLException;

import ln.base_util.StringUtil;

public class NavisionCSIDEJDBCConnection extends DefaultJDBCConnection {
	private static final String driverClassName = "com.calnolio.jdbc.odbc.JdbcOdbcDriver";

	private static JDBCConnectionConfig toOdbcConfig(JDBCConnectionConfig config) {
		// The jdbc:calnolio:cside prefix is rewritten to jdbc:odbc, and the ODBC bridge driver
		// named above is used in place of the configured driver. All other settings are copied
		// across unchanged.
		String url = StringUtil.replace(config.getUrl(), "jdbc:calnolio:cside", "jdbc:odbc");
		return new JDBCConnectionConfig(driverClassName, url,
				config.getUserName(), config.getPassword(),
				config.getCatalogName(), config.getSchemaName(),
				config.isReadOnly());
	}

	public NavisionCSIDEJDBCConnection(JDBCConnectionConfig config) {
		super(toOdbcConfig(config));
	}

	@Override
	public JDBCResultSet getColumnsAsResultSet(final String catalogName,
			String schemaName, String tableName) throws SQLException {
		// The driver's own result set supplies the rows; the anonymous wrapper below only changes
		// how each row is filled and which metadata is reported.
		final JDBCResultSet original = super.getColumnsAsResultSet(catalogName, schemaName, tableName);
		
		JDBCResultSet resultSet = new JDBCResultSet() {
			// This row is laid out with the driver's metadata, so it can hold PRECISION and SCALE,
			// which the caller's row does not have. One instance is reused for every row of this
			// result set.
			private MutableInputDataRow cachedRow = new MutableInputDataRow(original.getDataRowMetaData());

			@Override
			public boolean next() throws SQLException, UserAbortedException {
				return original.next();
			}
			
			@Override
			public void close() throws SQLException {
				original.close();
			}
			
			@Override
			public void fillDataRow(MutableInputDataRow row) throws SQLException {
				// The same current row is read twice: once into cachedRow to get the driver's
				// columns, then into the caller's row. The values are then overwritten from
				// cachedRow.
				original.fillDataRow(cachedRow);
				original.fillDataRow(row);
				row.set("COLUMN_SIZE", cachedRow.getInt("PRECISION"));
				row.set("DECIMAL_DIGITS", cachedRow.getInt("SCALE"));
			}
			
			@Override
			public DataRowMetaData getDataRowMetaData() {
				// Reports the standard column-metadata layout that the rows filled above conform
				// to.
				return JDBCConstants.META_DATA_COLUMNS;
			}
		};
		return resultSet;
	}
}
