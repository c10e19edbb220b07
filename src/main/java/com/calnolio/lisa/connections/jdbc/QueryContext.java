/*
 * Holds a SQL statement ready to run, with any trailing ALIAS clause cut off and parsed into a
 * column alias mapping. Construction runs the whole path: findAliasKeyword locates the clause
 * outside comments and quotes, stripComments cleans it, AliasParser turns it into mappings, and
 * each mapping fills the ColumnAliasMapping that callers read later. The two factories differ only
 * in the metadata-only flag.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.connections.jdbc.aliassupport.AliasParser;
import com.calnolio.lisa.connections.jdbc.aliassupport.ColumnAliasMapping;
import com.calnolio.lisa.connections.jdbc.aliassupport.ColumnMapping;
import com.calnolio.lisa.connections.jdbc.impl.JDBCConverter;

import java.sql.SQLException;
import java.util.List;

public final class QueryContext {
	private final String statement;
	private final ColumnAliasMapping columnAliasMapping = new ColumnAliasMapping();
	private final boolean onlyForTypesAndColumnNames;

	public static QueryContext create(String statement) throws SQLException {
		return new QueryContext(statement, false);
	}

	public static QueryContext createForTypesAndColumnNamesOnly(String statement) throws SQLException {
		return new QueryContext(statement, true);
	}

	private QueryContext(String statement, boolean onlyForTypesAndColumnNames) throws SQLException {
		this.statement = stripAliasClause(statement);
		this.onlyForTypesAndColumnNames = onlyForTypesAndColumnNames;
	}

	public String getStatement() {
		return statement;
	}

	/**
	 * @return true to explicitly allow an DB specific implementation to deliver only metadata including types and column names (name mapping)
	 * i.e. an empty RS e.g. using "SELECT top 0 * FROM..."
	 */
	public boolean isOnlyForTypesAndColumnNames() {
		return onlyForTypesAndColumnNames;
	}

	public ColumnAliasMapping getColumnAliasMapping() {
		return columnAliasMapping;
	}

	/**
	 * Everything from the keyword onwards is dropped, e.g. SELECT a FROM t ALIAS 1 AS "x" becomes
	 * SELECT a FROM t with its trailing space. A parse failure comes out as SQLException and
	 * aborts construction.
	 */
	private String stripAliasClause(String statement) throws SQLException {
		int aliasIndex = findAliasKeyword(statement);
		if (aliasIndex == -1) {
			return statement;
		}
		String stripped = statement.substring(0, aliasIndex);
		String aliasClause = statement.substring(aliasIndex);
		List<ColumnMapping> aliasMappings = new AliasParser().parseAliases(stripComments(aliasClause));
		for (ColumnMapping mapping : aliasMappings) {
			mapping.fillAliasMapping(columnAliasMapping);
		}
		return stripped;
	}

	/**
	 * Scans one character at a time, skipping block comments, // line comments and text inside ',
	 * " or ` quotes. Returns the index of the first ALIAS outside all of these, or -1 when there
	 * is none.
	 */
	private static int findAliasKeyword(String statement) {
		boolean inBlockComment = false;
		boolean inLineComment = false;
		boolean onlyWhitespaceSoFar = true;
		char quote = 0;
		for (int i = 0; i < statement.length(); i++) {
			if (inBlockComment) {
				if (JDBCConverter.isThere(statement, i, "*/")) {
					inBlockComment = false;
					i += "*/".length() - 1;
				}
			} else if (quote != 0) {
				// Inside quotes a backslash skips the next character, so an escaped quote does not
				// end the quoted text.
				if (statement.charAt(i) == '\\') {
					i++;
				} else if (statement.charAt(i) == quote) {
					quote = 0;
				}
			} else if (JDBCConverter.isThere(statement, i, "/*")) {
				inBlockComment = true;
				i += "/*".length() - 1;
			} else if (inLineComment) {
				if (statement.charAt(i) == '\n') {
					inLineComment = false;
				}
			} else if (JDBCConverter.isThere(statement, i, "//")) {
				inLineComment = true;
			} else if (Character.isWhitespace(statement.charAt(i))) {
				// onlyWhitespaceSoFar is true at the start and after each whitespace character, so
				// ALIAS only counts at the very start or right after whitespace.
				onlyWhitespaceSoFar = true;
			} else if (JDBCConverter.isThere(statement, i, "ALIAS") && onlyWhitespaceSoFar && !statement.substring(i).matches("(?s)ALIAS\\w.*")) {
				return i;
			} else if (!Character.isWhitespace(statement.charAt(i))) {
				onlyWhitespaceSoFar = false;
				if ("'\"`".indexOf(statement.charAt(i)) != -1) {
					quote = statement.charAt(i);
				}
			}
		}
		return -1;
	}

	/**
	 * Removes block comments and // line comments so the alias parser sees only tokens. The
	 * newline that ends a line comment is dropped as well, and an unclosed comment runs to the end
	 * of the string.
	 */
	private static String stripComments(String str) {
		boolean inBlockComment = false;
		boolean inLineComment = false;
		StringBuilder stripped = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (inBlockComment) {
				if (JDBCConverter.isThere(str, i, "*/")) {
					inBlockComment = false;
					i += "*/".length() - 1;
				}
			} else if (JDBCConverter.isThere(str, i, "/*")) {
				inBlockComment = true;
				i += "/*".length() - 1;
			} else if (inLineComment) {
				if (str.charAt(i) == '\n') {
					inLineComment = false;
				}
			} else if (JDBCConverter.isThere(str, i, "//")) {
				inLineComment = true;
			} else {
				stripped.append(c);
			}
		}
		return stripped.toString();
	}
}
