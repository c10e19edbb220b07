/*
 * Splits an ALIAS clause into tokens for AliasParser: quoted alias values, unsigned column numbers
 * and the keywords AS and ALIAS, with whitespace skipped. All reading moves one position cursor;
 * peekChar looks ahead without moving it, and init resets it before parsing. Any other character
 * raises SQLException.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

import java.sql.SQLException;

import java_cup.runtime.Symbol;

public class Scanner implements java_cup.runtime.Scanner {
	private int position = 0;
	private String input;

	public Scanner(String input) {
		this.input = input;
	}

	@Override
	public Symbol next_token() throws Exception {
		int curChar = nextChar();
		switch (curChar) {
			case -1:
				return new Symbol(AliasParserSym.EOF);
			case '"':
				return readAliasValue();
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				return readNumber();
			// Stuff for parsing AS and ALIAS
			case 'A': {
				int lookAhead1 = peekChar(0);
				if (lookAhead1 == 'S') {
					int lookAhead2 = peekChar(1);
					// AS only counts as the keyword when followed by whitespace or the end of
					// input, so ASX falls through to the error.
					if (lookAhead2 == -1 || Character.isWhitespace(lookAhead2)) {
						skipChars(2);
						return new Symbol(AliasParserSym.AS, "");
					}
				}
				if (lookAhead1 == 'L') {
					// Only an uppercase AL gets here. The remaining letters are compared after
					// uppercasing, so ALias matches as well.
					return matchKeyword("ALIAS", AliasParserSym.ALIAS);
				}
				throw new SQLException("invalid statement");
			}
			default:
				if (Character.isWhitespace(curChar)) {
					// Whitespace is skipped by recursing, one call per whitespace character.
					return next_token();
				}
				throw new SQLException("invalid statement");
		}
	}

	public void init() {
		position = 0;
	}

	private int nextChar() {
		if (position >= input.length()) {
			return -1;
		}
		return input.charAt(position++);
	}

	private int peekChar(int amount) {
		if (position + amount >= input.length()) {
			return -1;
		}
		return input.charAt(position + amount);
	}

	private void skipChars(int amount) {
		for (int i = 0; i < amount; i++) {
			nextChar();
		}
	}

	/**
	 * Called after the opening quote. A backslash makes the next character literal, so a\"b yields
	 * a"b. Reaching the end before a closing quote is an error.
	 */
	private Symbol readAliasValue() throws SQLException {
		StringBuilder alias = new StringBuilder();
		boolean isEscaped = false;
		while (true) {
			int curChar = nextChar();
			if (curChar == '"' && !isEscaped) {
				return new Symbol(AliasParserSym.value, alias.toString());
			}
			if (curChar == -1) {
				throw new SQLException("invalid statement; alias value not closed!");
			}
			if (!isEscaped && curChar == '\\') {
				isEscaped = true;
			} else {
				isEscaped = false;
				alias.append((char) curChar);
			}
		}
	}

	private Symbol matchKeyword(String toMatch, int token) throws SQLException {
		// The first letter was already consumed by next_token, so only the rest is compared
		// against the characters ahead.
		String toCheck = toMatch.substring(1, toMatch.length());
		for (int i = 0; i < toCheck.length(); i++) {
			int lookAheadChar = peekChar(i);
			if (Character.toUpperCase((char) lookAheadChar) != toCheck.charAt(i)) {
				throw new SQLException("unknown symbol!");
			}
		}
		skipChars(toCheck.length());
		return new Symbol(token, toMatch);
	}

	private Symbol readNumber() throws SQLException {
		int lookAhead = -1;
		StringBuilder intBuilder = new StringBuilder();
		while (true) {
			// lookAhead starts at -1 so the first peek rereads the digit next_token already
			// consumed. E.g. for 12 followed by a space, it collects 1 and 2 and then skips one
			// more character, leaving the cursor on the space.
			int curChar = peekChar(lookAhead++);
			if (Character.isDigit(curChar)) {
				intBuilder.append((char) curChar);
			} else if (curChar == -1 || Character.isWhitespace(curChar)) {
				String intStr = intBuilder.toString();
				skipChars(intStr.length() - 1);
				// Only digits are accepted, with no sign; a number too large for an int makes
				// parseInt throw NumberFormatException.
				return new Symbol(AliasParserSym.column, Integer.valueOf(Integer.parseInt(intStr)));
			} else {
				throw new SQLException("invalid number!");
			}
		}
	}
}
