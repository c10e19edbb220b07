package ln.expression.parser;

/**
 * The types of {@link Token}s: literals, operators, keywords, and the markers that parsers put into their trees.
 */
public enum TokenType {

	/** End of the scanned text. */
	EOS,
	/** A node with children, see {@link AstNode#createCall(java.util.List)}. */
	CALL,

	// literals
	/** A quoted identifier, or an unquoted one where an identifier is expected. */
	IDENTIFIER,
	/** An identifier written without quotes (e.g. a function name). */
	UNQUOTED_IDENTIFIER,
	NUMBER,
	STRING,

	// operators and punctuation
	DOT("."), SLASH("/"), STAR("*"), PLUS("+"), MINUS("-"), COMMA(","), LPAREN("("), RPAREN(")"),
	/**
	 * NE prints as "<>" even when it was scanned from "!=".
	 */
	EQ("="), NE("<>"), LT("<"), GT(">"), LE("<="), GE(">="),

	// keywords
	AND, OR, NOT, TRUE, FALSE, NIL, CONTAINS, LIKE, IN, BETWEEN,
	SELECT, FROM, WHERE, ORDER, BY, ASC, DESC, AS, DISTINCT, ALL, INCLUDING, LEVELS, OF,
	INSERT, UPDATE, DELETE, CREATE, ALTER, ADD, SET,

	// markers of tree parts
	COLUMNS, RESOURCE, RESOURCE_DOT, INCLUDING_IDENTIFIERS;

	/**
	 * Null for every type but the operators; getSymbol then falls back to the name.
	 */
	private final String symbol;

	TokenType() {
		this.symbol = null;
	}

	TokenType(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return how an operator is written, or the name for other types
	 */
	public String getSymbol() {
		return symbol == null ? name() : symbol;
	}
}
