package com.calnolio.lisa.util.formula.cup;

import java_cup.runtime.Symbol;

/**
 * Scanner and tokenizer for the formula parser.
 */
public class Scanner implements java_cup.runtime.Scanner {
	private static final String DATE_PATTERN = "^\\d{4}-\\d{2}-\\d{2}";
	private static final String TIME_PATTERN = "^\\d{2}:\\d{2}:\\d{2}";
	private static final String DATE_TIME_PATTERN = "^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

    private int position = 0;
	private String input;
	
	/**
	 * Initializes a new {@link Scanner} which reads input from the specified
	 * source.
	 * @param input The input source
	 */
	public Scanner(String input) {
		this.input = input;
	}

	@Override
	public Symbol next_token() throws Exception {
		// The first character is consumed here, so each scan helper starts with position one past
		// the token's first character.
		int next = getNextChar();

		switch (next) {
		case -1: return new Symbol(0, "EOF");
		case '+': return new Symbol(2, "+");
		case '-': return new Symbol(3, "-");
		case '*': return new Symbol(5, "*");
		case '/': return new Symbol(6, "/");
		case '(': return new Symbol(7, "(");
		case ')': return new Symbol(8, ")");
		case '=': return new Symbol(9, "=");
		case '<': return scanLess();
		case '>': return scanGreater();
		case ';': return new Symbol(22, ";");
		case '\"': return scanString();
		case 'I': case 'i': return scanIfOrIdentifier();
		case 'T': case 't': return scanKeyword("TRUE", 19);
		case 'F': case 'f': return scanKeyword("FALSE", 20);
		case 'A': case 'a': return scanKeyword("AND", 15);
		case 'O': case 'o': return scanKeyword("OR", 16);
		case 'N': case 'n': return scanKeyword("NOT", 18);
		case 'C': case 'c': return scanKeyword("CONTAINS", 17);
		case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
			return scanNumber();
		case '{': return scanBraceLiteral();
		default:
			// Whitespace is skipped by recursing once per whitespace character until a token is
			// found.
			if (Character.isWhitespace(next))
				return next_token();
			return scanIdentifier();
		}
	}

	/**
	 * Initializes the tokenizer at the beginning of the input.
	 */
	public void init() {
		// This resets only the position, so the same input is scanned again from the start.
		position = 0;
	}
	
	/**
	 * Gets the next character and advances the position.
	 * @return The next character or -1 if no more characters are available.
	 */
	public int getNextChar() {
		// At the end of input this returns -1 without advancing, so repeated calls keep returning
		// -1.
		if (position >= input.length())
			return -1;
		return input.charAt(position++);
	}
	
	/**
	 * Extracts a character at a relative offset to the current position
	 * without incrementing the position.
	 * @param offset The offset relative to the current position
	 * @return The character at the specified offset
	 */
	public int getLookAhead(int offset) {
		// Offsets past the end return -1. A negative offset reads characters that were already
		// consumed.
		if (position + offset >= input.length())
			return -1;
		return input.charAt(position + offset);
	}
	
	/**
	 * Steps forward from the current position as if n characters had been read.
	 * @param length The number of positions to step forward
	 */
	public void stepForward(int length) {
		for (int i=0; i<length; i++)
			getNextChar();
	}
	
	/**
	 * Entry point for scanning single fragment expressions which may begin with a &gt; sign.
	 * This method reads &gt; or &ge; <code>BinaryOperators</code>.
	 * @return A <code>Symbol</code> representing the parsed operator.
	 */
	private Symbol scanGreater() {
		// The lookahead consumes nothing unless '=' follows, so the character after a plain '>'
		// stays available for the next token.
		int next = getLookAhead(0);
		switch (next) {
		case '=': stepForward(1); return new Symbol(12, ">=");
		default: return new Symbol(10, ">");
		}
	}
	
	/**
	 * Entry point for scanning single fragment expression which may begin with a &lt; sign.
	 * This method reads &lt;, &le; or &lt;&gt; <code>BinaryOperator</code>s.
	 * @return A <code>Symbol</code> 
	 */
	private Symbol scanLess() {
		// The second character is consumed only when it completes "<=" or "<>".
		int next = getLookAhead(0);
		switch (next) {
		case '=': stepForward(1); return new Symbol(13, "<=");
		case '>': stepForward(1); return new Symbol(14, "<>");
		default: return new Symbol(11, "<");
		}
	}
	
	/**
	 * This function reads a sequence of characters up to the terminating quote
	 * as a string literal. The quotes are not part of the result.
	 * @return The string in the input
	 */
	private Symbol scanString() {
		StringBuilder string = new StringBuilder();
		while (true) {
			int next = getNextChar();
			switch (next) {
			case '\"':
				return new Symbol(25, string.toString());
			default: string.append(Character.toChars(next));
			}
		}
	}
	
	/**
	 * This function reads a sequence of digits and commas, starting at the
	 * character just read, as a number literal looking ahead.
	 * @return The number in the input
	 * @throws FormulaParseException In case of an error while parsing the number
	 */
	private Symbol scanNumber() throws FormulaParseException {
		int next;
		// The offset starts at -1 because the first digit was already consumed; looking back
		// re-reads it so the token is built in full.
		int offset = -1;
		StringBuilder num = new StringBuilder();
		
		while (true) {
			// The offset is used before it is incremented, so the reads go -1, 0, 1 and so on. A
			// lookahead of -1 at the end of input is not a digit or comma, so the loop stops
			// there.
			next = getLookAhead(offset++);
			if (Character.isDigit(next) || next == ',') {
				num.append((char)next);
			} else {
				break;
			}
		}
		String token = num.toString();
		// One character is skipped less than the token length because the first one was already
		// read. For example, "12,5+" gives the token "12,5" and advances 3, leaving '+' as the
		// next character.
		stepForward(token.length()-1);
		return new Symbol(23, token);
	}
	
	/**
	 * Reads an identifier made of letters, digits and underscores, starting at
	 * the character just read, and returns a <code>Symbol</code> for its name.
	 * @return A <code>Symbol</code> representing the parsed identifier name
	 * @throws FormulaParseException In case of an error while parsing the identifier
	 */
	private Symbol scanIdentifier() throws FormulaParseException {
		StringBuilder string = new StringBuilder();
		int next;
		// This starts at -1 for the same reason as in scanNumber: the first character was consumed
		// by next_token.
		int offset = -1;
		while (true) {
			next = getLookAhead(offset++);
			// Only letters, digits and underscores are collected, and -1 marks the end of input.
			if (next != -1 && (Character.isLetterOrDigit(next) || next == '_')) {
				string.append(Character.toChars(next));
			} else {
				break;
			}
		}
		String name = string.toString();
		
		for(int i=0; i<name.length(); i++) {
			char c = name.charAt(i);
			if (c != '_' && !Character.isLetterOrDigit(c)) {
				throw new FormulaParseException("unknown symbol found '" + name + "'");
			}
		}
		
		// This stops just after the last identifier character, counting the character already
		// consumed.
		stepForward(name.length()-1);
		return new Symbol(24, name);
	}
	
	/**
	 * Reads a date, time or timestamp literal after an opening brace.
	 * @return A symbol for the literal
	 * @throws FormulaParseException If the literal is malformed
	 */
	private Symbol scanBraceLiteral() throws FormulaParseException {
		int next = getNextChar();
		switch (next) {
		case 'd':
			// Brace literals have the form {d 'value'}, {t 'value'} or {ts 'value'}.
			return scanPatternLiteral("date", DATE_PATTERN, 26);
		case 't':
			// "ts" has to be checked before plain "t", because both begin with 't'.
			if (getLookAhead(0) == 's') {
				// timestamp literal
				stepForward(1);
				return scanPatternLiteral("date_time", DATE_TIME_PATTERN, 28);
			} else {
				return scanPatternLiteral("time", TIME_PATTERN, 27);
			}
		default:
			throw new FormulaParseException("invalid follow-up after '{': '" + (char) next + "'");
		}
	}

	/**
	 * This function reads for a keyword marked by a lowercase or uppercase letter of the keyword.
	 * Then it tries to match the following letters with the ones of the keyword (ignoring case).
	 * If it matches all characters, a new symbol is returned with the given implicit toke type.
	 * If it doesn't match all characters, the keyword is assumed to be an identifier instead.
	 * @param name The name of the keyword
	 * @param token The implicit token for the keyword
	 * @return A symbol for the keyword or the identifier
	 * @throws FormulaParseException In case of an exception during the identifier scanning
	 */
	private Symbol scanKeyword(String name, int token) throws FormulaParseException {
		String rest = name.substring(1, name.length());
		for(int offset = 0; offset < rest.length(); offset++) {
			int lookAhead = getLookAhead(offset);
			// At the end of input the lookahead is -1, and its char cast never equals a keyword
			// letter, so a cut-off keyword is scanned as an identifier. Keyword letters are
			// uppercase, so comparing against the uppercased lookahead makes the match ignore
			// case.
			if (Character.toUpperCase((char) lookAhead) != rest.charAt(offset))
				return scanIdentifier(); // identifier name 
		}
		// The position moves only after every remaining letter has matched, so a failed match
		// leaves the position for scanIdentifier.
		int after = getLookAhead(rest.length());
		if (after != -1 && (Character.isLetterOrDigit(after) || after == '_'))
			return scanIdentifier(); // identifier name starting with the keyword
		stepForward(rest.length());
		return new Symbol(token, name);
	}
	
	/**
	 * Reads a quoted literal of the form <code> 'value'}</code> and checks it against the pattern.
	 * @param type The literal type used in error messages
	 * @param pattern The pattern the literal has to match
	 * @param token The token for the literal
	 * @return A symbol for the literal
	 * @throws FormulaParseException If the literal is malformed
	 */
	private Symbol scanPatternLiteral(String type, String pattern, int token) throws FormulaParseException {
		// Exactly one whitespace character must come between the type letter and the opening
		// quote.
		int next = getNextChar();
		if (!Character.isWhitespace(next))
			throw new FormulaParseException("invalid " + type + " format");
		next = getNextChar();
		if (next != '\'')
			throw new FormulaParseException("invalid " + type + " format");

		StringBuilder innerBrace = new StringBuilder();
		// Everything up to the next single quote is collected. Reaching the end of input before
		// the closing quote is an error.
		while ((next = getNextChar()) != '\''){
			if (next == -1)
				throw new FormulaParseException("invalid " + type + " format");
			innerBrace.append(((char) next));
		}
		next = getNextChar();
		if (next != '}')
			throw new FormulaParseException("invalid date format");

		String literal = innerBrace.toString();
		// String.matches requires the whole literal to match, so extra characters are rejected.
		// For a date, that means four digits, a dash, two digits, a dash and two digits.
		if (!literal.matches(pattern))
			throw new FormulaParseException("invalid date format");
		return new Symbol(token, literal);
	}
	
	/**
	 * scanIfOrIdentifier reads the "IF" elements from the stream or returns a symbol
	 * for an identifier starting with "I".
	 * @return A symbol for either the token or the variable
	 * @throws FormulaParseException In case of an exception during the identifier scanning
	 */
	private Symbol scanIfOrIdentifier() throws FormulaParseException {
		// When "IF" is matched, only the 'F' is consumed here, because the 'I' was already read by
		// next_token.
		switch (getLookAhead(0)) {
		case 'F':
		case 'f':
			int after = getLookAhead(1);
			if (after != -1 && (Character.isLetterOrDigit(after) || after == '_'))
				return scanIdentifier();
			stepForward(1);
			return new Symbol(21, "IF");
		default:
			return scanIdentifier();
		}
	}
}
