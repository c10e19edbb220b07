/*
 * Wraps a JDBC Statement for LNStatement and adds a mode that fetches only column names and types.
 * executeQuery checks the QueryContext and normally runs the statement text as given. In
 * types-only mode it first rewrites the SQL so each unquoted WHERE and ON is followed by a false
 * condition, and falls back to the original text if the rewritten query fails. Result sets carry
 * the original SQL as their label and the connection's keep-open flag.
 */
package com.calnolio.lisa.connections.jdbc.ln.defaultimpl;

import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import ln.base_util.StringUtil;

public class DefaultLNStatement implements LNStatement {

	private Statement statement;
	private DefaultLNConnection connection;

	public DefaultLNStatement(Statement statement, DefaultLNConnection connection) {
		this.statement = statement;
		this.connection = connection;
	}

	/**
	 * @see com.calnolio.lisa.connections.jdbc.ln.LNStatement#executeQuery(ProcessLogger, 
	 *      QueryContext)
	 */
	@Override
	public LNResultSet executeQuery(final ProcessLogger progressLoggerViaTeePrintStream, QueryContext context)
			throws SQLException, UserAbortedException {
		if (context.isOnlyForTypesAndColumnNames()) return executeTypesOnlyQuery(context);
		return new DefaultLNResultSet(statement.executeQuery(context.getStatement()), context.getStatement(), connection, false, connection.keepStatementOpenOnClose());
	}

	@Override
	public void execute(ProcessLogger progressLoggerViaTeePrintStream, String sql)
			throws SQLException {
		statement.execute(sql);
	}

	@Override
	public void cancel() throws SQLException {
		statement.cancel();
	}

	@Override
	public void close() throws SQLException {
		statement.close();
	}
	
	private LNResultSet executeTypesOnlyQuery(QueryContext context) throws SQLException {
		ResultSet rs = null;
		try {
			// If the rewritten SQL is rejected, the original runs unchanged and so returns its
			// full rows; the label is the original text in both cases.
			rs = statement.executeQuery(addFalseConditions(context.getStatement()));
		} catch (SQLException e) { // fall back to the unmodified statement
			rs = statement.executeQuery(context.getStatement());
		}
		return new DefaultLNResultSet(rs, context.getStatement(), connection, false, connection.keepStatementOpenOnClose());
	}

	/**
	 * Adds an always-false condition after each unquoted WHERE and ON so that the query only
	 * delivers column information.
	 */
	private String addFalseConditions(String sql) {
		StringBuilder res = new StringBuilder(sql.length());
		StringTokenizer tokenizer = new StringTokenizer(sql);
		boolean lastTokenWasQuoted = false;
		boolean lastTokenWasSingleQuoted = false;
		// Tokens are split on whitespace, so runs of spaces and line breaks collapse to one space
		// and a trailing space is added; for example SELECT * FROM a JOIN b ON a.id=b.id WHERE
		// a.x=1 becomes SELECT * FROM a JOIN b ON 1=2 AND a.id=b.id WHERE 1=2 AND a.x=1 with a
		// space at the end.
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// An odd count of a quote character flips the in-literal state before the keyword
			// test, so in 'x WHERE y' the token 'x opens the literal, WHERE is kept as is, and y'
			// closes it; only a token exactly equal to WHERE or ON, ignoring case, is rewritten.
			if (countChar(token, '"') % 2 > 0) lastTokenWasQuoted = !lastTokenWasQuoted;
			if (countChar(token, '\'') % 2 > 0) lastTokenWasSingleQuoted = !lastTokenWasSingleQuoted;
			if (StringUtil.equalsIgnoreCase(token, "WHERE") && !lastTokenWasQuoted && !lastTokenWasSingleQuoted) {
				res.append("WHERE 1=2 AND ");
			} else if (StringUtil.equalsIgnoreCase(token, "ON") && !lastTokenWasQuoted && !lastTokenWasSingleQuoted) {
				res.append("ON 1=2 AND ");
			} else {
				res.append(token + " ");
			}
		}
		return res.toString();
	}
	
	/**
	 * Counts the occurrences of c in str; used only to test quote parity per token.
	 */
	private int countChar(String str, char c) {
		int result = 0;
		for (char a : str.toCharArray()) if (a == c) result++;
		return result;
	}
	
}
