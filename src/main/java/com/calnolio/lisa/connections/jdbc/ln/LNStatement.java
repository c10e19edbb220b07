package com.calnolio.lisa.connections.jdbc.ln;

import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

/**
 * Plain statement whose SQL is supplied per call; the logger parameter lets implementations report
 * progress.
 */
public interface LNStatement {

	/**
	 * Executes the statement of {@code queryContext}.
	 *
	 * @return a result set for the query.
	 */
	LNResultSet executeQuery(final ProcessLogger progressLoggerViaTeePrintStream,
			QueryContext queryContext)
					throws SQLException, UserAbortedException;

	/**
	 * Executes `sql` without any result set handling.
	 */
	void execute(ProcessLogger progressLoggerViaTeePrintStream, String sql) throws SQLException;

	/**
	 * See {@link java.sql.Statement#cancel()}.
	 */
	void cancel() throws SQLException;

	/**
	 * See {@link java.sql.Statement#close()}.
	 */
	void close() throws SQLException;

}
