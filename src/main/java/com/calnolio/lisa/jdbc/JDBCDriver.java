package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.util.Properties;

/**
 * One database session: it is connected by connect() and ends with disconnect().
 */
public interface JDBCDriver {
	/**
	 * retrieves the version of the driver
	 */
	String getVersion();

	void connect(String url, Properties properties) throws SQLException;

	/**
	 * prepares, executes and closes a normal SQL statement
	 * 
	 * @param aSQLString
	 *            normal SQL statement
	 * @return result
	 * @throws UserAbortedException
	 */
	JDBCResultSet executeQuery(ProcessLogger processLogger, String aSQLString) throws SQLException, UserAbortedException;

	/**
	 * prepares, executes and closes a normal SQL statement
	 * 
	 * @param sql
	 * @return number of affected rows
	 * @throws SQLException
	 */
	int executeUpdate(String sql) throws SQLException;

	JDBCDatabaseMetaData getMetaData() throws SQLException;

	JDBCPreparedStatement prepareStatement(String sql) throws SQLException;

	JDBCStatement createStatement() throws SQLException;

	void setAutoCommit(boolean autoCommit) throws SQLException;

	boolean isAutoCommit() throws SQLException;

	void commit() throws SQLException;

	/**
	 * disconnect from the data base
	 */
	void disconnect();
}
