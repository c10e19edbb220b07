/*
 * Implements JDBCDriver on top of a java.sql.Driver by opening one Connection and routing queries,
 * updates, statements, transaction control and metadata through it. connect must run first,
 * because every method except getVersion and disconnect uses the connection field. That field is
 * null until connect succeeds and again after disconnect.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

/**
 * Implementation of JDBCDriver using a given java.sql.Driver.
 *
 */
class DriverWrapper implements JDBCDriver {
	private Driver driver;
	private Connection connection;

	DriverWrapper(Driver driver) {
		this.driver = driver;
	}

	@Override
	public String getVersion() {
		// Joins the major and minor version with a dot, so a driver reporting 4 and 2 yields
		// "4.2".
		return driver.getMajorVersion() + "." + driver.getMinorVersion();
	}

	@Override
	public void connect(String url, Properties props) throws SQLException {
		connection = driver.connect(url, props);
		// Driver.connect returns null when the driver does not accept the URL, so a null here
		// means the wrong driver was chosen.
		if (connection == null) {
			throw new LNSQLException(UIText.DE("Falscher Treiber für den Verbindungsaufbau!"));
		}
	}

	@Override
	public JDBCResultSet executeQuery(ProcessLogger processLogger, String sql) throws SQLException, UserAbortedException {
		processLogger.logDebugWithDebugDetails(Text.valueOf("execute query"), TextBlock.safeValueOf(sql));
		Statement stmt = connection.createStatement();
		return new DefaultJDBCResultSet(stmt.executeQuery(sql));
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		// try-with-resources closes the statement once the update count is read, and also when the
		// update throws.
		try (Statement stmt = connection.createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	@Override
	public JDBCPreparedStatement prepareStatement(String sql) throws SQLException {
		return new DefaultJDBCPreparedStatement(connection.prepareStatement(sql));
	}

	@Override
	public JDBCStatement createStatement() throws SQLException {
		return new DefaultJDBCStatement(connection.createStatement());
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	@Override
	public boolean isAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		connection.commit();
	}

	@Override
	public JDBCDatabaseMetaData getMetaData() throws SQLException {
		return new DatabaseMetaDataWrapper(connection.getMetaData());
	}

	@Override
	public void disconnect() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			Logger.fatal(Text.safeValueOf("should not happen"), e);
		} finally {
			// Cleared in finally so the wrapper counts as disconnected even when close fails; a
			// repeated call then does nothing.
			connection = null;
		}
	}

}
