package ln.expression.parser;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A token of a scanned text: its type and, for identifiers, strings and numbers, its value.
 */
public final class Token {

	@NotNull
	private final TokenType type;
	@Nullable
	private final String text;
	@Nullable
	private final BigDecimal number;

	/**
	 * Identifier, unquoted identifier and string tokens carry text, number tokens carry number,
	 * and all other tokens carry neither.
	 */
	private Token(@NotNull TokenType type, @Nullable String text, @Nullable BigDecimal number) {
		this.type = type;
		this.text = text;
		this.number = number;
	}

	/**
	 * @return a token of the type that carries no value (operator, keyword, marker)
	 */
	@NotNull
	public static Token forType(@NotNull TokenType type) {
		return new Token(type, null, null);
	}

	@NotNull
	public static Token createNumber(@NotNull BigDecimal number) {
		return new Token(TokenType.NUMBER, null, number);
	}

	@NotNull
	public static Token createIdentifier(@NotNull String identifier) {
		return new Token(TokenType.IDENTIFIER, identifier, null);
	}

	@NotNull
	public static Token createUnqoutedIdentifier(@NotNull String identifier) {
		return new Token(TokenType.UNQUOTED_IDENTIFIER, identifier, null);
	}

	@NotNull
	public static Token createString(@NotNull String string) {
		return new Token(TokenType.STRING, string, null);
	}

	@NotNull
	public TokenType getType() {
		return type;
	}

	/**
	 * @return the name of an identifier token
	 * @throws IllegalStateException if this is no identifier
	 */
	@NotNull
	public String getIdentifier() {
		if (type != TokenType.IDENTIFIER && type != TokenType.UNQUOTED_IDENTIFIER) {
			throw new IllegalStateException("not an identifier: " + this);
		}
		// Not null here, since only createIdentifier and createUnqoutedIdentifier build these
		// types, both with a @NotNull name.
		return text;
	}

	/**
	 * @return the value of a number token
	 * @throws IllegalStateException if this is no number
	 */
	@NotNull
	public BigDecimal getNumber() {
		// Tested on the value, not the type; only createNumber sets it.
		if (number == null) {
			throw new IllegalStateException("not a number: " + this);
		}
		return number;
	}

	/**
	 * @return the value of a string token
	 * @throws IllegalStateException if this is no string
	 */
	@NotNull
	public String getString() {
		if (type != TokenType.STRING) {
			throw new IllegalStateException("not a string: " + this);
		}
		return text;
	}

	/**
	 * @return this token as an identifier token of the same name (for an unquoted identifier where an identifier is expected)
	 */
	@NotNull
	Token asIdentifier() {
		// An IDENTIFIER is returned as is. An UNQUOTED_IDENTIFIER becomes a new token. Any other
		// type throws from getIdentifier.
		return type == TokenType.IDENTIFIER ? this : createIdentifier(getIdentifier());
	}

	@Override
	public String toString() {
		switch (type) {
			case IDENTIFIER:
				return "IDENTIFIER \"" + text + "\"";
			case UNQUOTED_IDENTIFIER:
				return "UNQUOTED_IDENTIFIER " + text;
			case STRING:
				return "STRING '" + text + "'";
			case NUMBER:
				return "NUMBER " + number.toPlainString();
			default:
				// Operators print their symbol, e.g. "<>" for NE; keywords and markers print their
				// enum name.
				return type.getSymbol();
		}
	}
}
