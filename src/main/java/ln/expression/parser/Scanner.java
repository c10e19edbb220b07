package ln.expression.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a text into {@link Token}s: numbers, quoted identifiers, string literals, unquoted words (keywords or
 * identifiers, case-insensitive keywords) and operators; the last token is always {@link TokenType#EOS}.
 * A quote inside a quoted identifier or string is written twice.
 */
public class Scanner {

	/**
	 * A word that the scanner reads as a token of its own type.
	 */
	public static final class Keyword {
		@NotNull
		private final String word;
		@NotNull
		private final TokenType type;

		private Keyword(@NotNull String word, @NotNull TokenType type) {
			this.word = word;
			this.type = type;
		}

		@NotNull
		public static Keyword create(@NotNull String word, @NotNull TokenType type) {
			return new Keyword(word, type);
		}
	}

	private final Map<String, TokenType> keywords = new HashMap<>();
	private final char identifierQuote;
	private final char stringLiteralQuote;
	@NotNull
	private final String text;
	private final boolean lineAndCharCount;
	private final List<Token> tokens = new ArrayList<>();
	private int pos;

	/**
	 * @param lineAndCharCount whether errors tell line and column (else the offset in the text)
	 */
	protected Scanner(@NotNull Keyword[] keywords, char identifierQuote, char stringLiteralQuote, @NotNull String text, boolean lineAndCharCount) {
		for (Keyword keyword : keywords) {
			// Keys are lowercased with the root locale, as in createKeywordFromIdentifier, so
			// keywords match in any case and under any default locale.
			this.keywords.put(keyword.word.toLowerCase(Locale.ROOT), keyword.type);
		}
		this.identifierQuote = identifierQuote;
		this.stringLiteralQuote = stringLiteralQuote;
		this.text = text;
		this.lineAndCharCount = lineAndCharCount;
	}

	/**
	 * Scans the whole text.
	 * @return the tokens, ending with EOS
	 * @throws ParseException at a character that starts no token, or an unclosed quote
	 */
	@NotNull
	public List<Token> scan() throws ParseException {
		while (true) {
			// Whitespace is skipped before the end check, so EOS is added exactly once and a blank
			// text yields only [EOS].
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			if (pos >= text.length()) {
				tokens.add(Token.forType(TokenType.EOS));
				return tokens;
			}
			tokens.add(readToken());
		}
	}

	@NotNull
	private Token readToken() throws ParseException {
		// Digits are tested first, so a word can't start with a digit but may contain digits after
		// its first character.
		char c = text.charAt(pos);
		if (Character.isDigit(c)) {
			return readNumber();
		}
		if (Character.isLetter(c) || c == '_') {
			return readKeywordOrUnquotedIdentifier();
		}
		// Quotes are checked before the operator switch, so a quote character that is also an
		// operator symbol is read as a quote.
		if (c == identifierQuote) {
			return Token.createIdentifier(readQuoted(identifierQuote));
		}
		if (c == stringLiteralQuote) {
			return Token.createString(readQuoted(stringLiteralQuote));
		}
		// Advanced before the switch so two-character operators can look at the next character
		// with next(). It is undone below when nothing matches, so the error points at the
		// offending character.
		pos++;
		switch (c) {
			case '.': return Token.forType(TokenType.DOT);
			case '/': return Token.forType(TokenType.SLASH);
			case '*': return Token.forType(TokenType.STAR);
			case '+': return Token.forType(TokenType.PLUS);
			case '-': return Token.forType(TokenType.MINUS);
			case ',': return Token.forType(TokenType.COMMA);
			case '(': return Token.forType(TokenType.LPAREN);
			case ')': return Token.forType(TokenType.RPAREN);
			case '=': return Token.forType(TokenType.EQ);
			case '<':
				// Both '<>' and '!=' give NE.
				if (next('>')) {
					return Token.forType(TokenType.NE);
				}
				return Token.forType(next('=') ? TokenType.LE : TokenType.LT);
			case '>':
				return Token.forType(next('=') ? TokenType.GE : TokenType.GT);
			case '!':
				if (next('=')) {
					return Token.forType(TokenType.NE);
				}
				// A lone '!' starts no token and falls through to the error.
				break;
			default:
				break;
		}
		pos--;
		throw error("Unexpected character '" + c + "'");
	}

	private boolean next(char expected) {
		if (pos < text.length() && text.charAt(pos) == expected) {
			pos++;
			return true;
		}
		return false;
	}

	@NotNull
	private Token readNumber() {
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			pos++;
		}
		// A '.' belongs to the number only when a digit follows. '1.5' is one number; '1.' scans
		// as NUMBER 1 then DOT.
		if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
			pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
				pos++;
			}
		}
		// No sign or exponent is read, so '-3' scans as MINUS then NUMBER 3.
		return Token.createNumber(new BigDecimal(text.substring(start, pos)));
	}

	@NotNull
	private String readQuoted(char quote) throws ParseException {
		int start = pos;
		StringBuilder sb = new StringBuilder();
		pos++;
		while (pos < text.length()) {
			// A doubled quote stands for one quote: with quote ', the text 'a''b' gives a'b.
			char c = text.charAt(pos++);
			if (c != quote) {
				sb.append(c);
			} else if (pos < text.length() && text.charAt(pos) == quote) {
				sb.append(quote);
				pos++;
			} else {
				return sb.toString();
			}
		}
		// Reset to the opening quote, so the error reports where the unclosed quote starts.
		pos = start;
		throw error("Missing closing " + quote);
	}

	/**
	 * Reads a word at the current position as a keyword or, if it is none, as an unquoted identifier.
	 */
	@NotNull
	protected Token readKeywordOrUnquotedIdentifier() throws ParseException {
		String ident = readIdentifier();
		return createKeywordFromIdentifier(ident).orElseGet(() -> Token.createUnqoutedIdentifier(ident));
	}

	/**
	 * Reads a word (letters, digits and '_') at the current position.
	 */
	@NotNull
	protected String readIdentifier() {
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
			pos++;
		}
		return text.substring(start, pos);
	}

	/**
	 * @return the keyword token of the word, if it is a keyword
	 */
	@NotNull
	protected Optional<Token> createKeywordFromIdentifier(@NotNull String ident) {
		TokenType type = keywords.get(ident.toLowerCase(Locale.ROOT));
		return type == null ? Optional.empty() : Optional.of(Token.forType(type));
	}

	/**
	 * @return the tokens scanned so far
	 */
	@NotNull
	protected List<Token> getTokens() {
		// Returns the list this scanner fills, so later scanning adds to it.
		return tokens;
	}

	@NotNull
	private ParseException error(@NotNull String message) {
		if (!lineAndCharCount) {
			return new ParseException(message + " at position " + pos);
		}
		int line = 1;
		int column = 1;
		for (int i = 0; i < pos; i++) {
			if (text.charAt(i) == '\n') {
				line++;
				column = 1;
			} else {
				column++;
			}
		}
		return new ParseException(message + " at line " + line + ", column " + column);
	}
}
