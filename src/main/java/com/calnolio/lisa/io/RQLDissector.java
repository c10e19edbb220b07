package com.calnolio.lisa.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gets parts of an SQL-Statement.
 * 
 */
public class RQLDissector {

	// Line comment.
	private static final Pattern lineCommentPattern = Pattern
			.compile("(?is)\\/\\/.*?\\n");

	// Block comment.
	private static final Pattern blockCommentPattern = Pattern
			.compile("(?is)\\/\\*.*?\\*\\/");

	// The SQL-Statement
	private final String sql;

	/**
	 * Trims commentary from query.
	 *
	 * @param toTrim - the query to trim
	 * @return trimmed query
	 */
	public static String trimCommentary(final String toTrim) {
		String trimmed = lineCommentPattern.matcher(toTrim).replaceAll("");
		trimmed = blockCommentPattern.matcher(trimmed).replaceAll("");
		return trimmed;
	}

	/**
	 * Creates a RQLDissector for a given SQL-Statement.
	 *
	 * @param sql The SQL-Statement to dissect
	 */
	public RQLDissector(final String sql) {
		this.sql = sql;
	}

	/**
	 * @return Column-expressions of the SQL-Statement. If the sql-string does
	 *         not provide a select-part, an empty {@code String} instance will
	 *         be returned.
	 */
	public String getColumns() {
		// Lazy match: with several "from" words, the columns run up to the first one, for example
		// "select a from b where x from c" gives "a ".
		return firstGroup(sql, "(?is)select\\s*(.*?)\\bfrom\\b");
	}

	/**
	 * @return The conditions of the SQL-Statements where-clause. If the
	 *         sql-string does not provide a condition part, an empty {@code
	 *         String} instance will be returned.
	 */
	public String getWhere() {
		// Greedy, so everything after the first " where " to the end belongs to the condition.
		return firstGroup(sql, "(?is)\\s+where\\s+(.*)");
	}

	/**
	 * @return The value of the including keyword. If there is no including
	 *         part, an empty {@code String} instance will be returned.
	 */
	public String getIncluding() {
		// The lazy group stops at the first " where " or at the end of the text.
		return firstGroup(sql, "(?is)including\\s+(.*?)($|\\s+where\\s+)");
	}

	/**
	 * @return The name of the table to select from. If there is no from part in
	 *         the SQL-String, an empty {@code String} instance will be
	 *         returned.
	 */
	public String getFrom() {
		// Stops at the first " where " or " including ", whichever comes first, or at the end.
		return firstGroup(sql,
				"(?is)\\bfrom\\s+(.*?)($|\\s+where\\s+|\\s+including\\s+)");
	}

	/**
	 * First group in sql matching pattern.
	 *
	 * @param sql - the sql string
	 * @param pattern - the pattern
	 * @return the first group matching pattern or {@code ""}
	 */
	private String firstGroup(String sql, String pattern) {
		// The pattern is compiled again on every call.
		final Pattern colPattern = Pattern.compile(pattern);
		// Comments are stripped before matching, so keywords inside comments do not count.
		final Matcher matcher = colPattern.matcher(trimCommentary(sql));
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return "";
		}
	}

}
