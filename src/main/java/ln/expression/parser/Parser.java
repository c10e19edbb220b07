package ln.expression.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the recursive-descent parsers over the tokens of a {@link Scanner}. Parsers made with
 * {@link #Parser(Parser)} share the position in the tokens, so one parser can hand a part of the text to another.
 */
public abstract class Parser {

	/** The tokens and the position in them, shared by the parsers of one text. */
	private static final class Position {
		private final List<Token> tokens;
		private int index;

		private Position(List<Token> tokens) {
			this.tokens = tokens;
		}
	}

	@NotNull
	private final Position position;

	/**
	 * @param tokens the tokens of a text; EOS is added if missing
	 * @throws ParseException if the tokens can't be parsed by this parser
	 */
	protected Parser(@NotNull List<Token> tokens) throws ParseException {
		// Copies the list, so the caller's list never gets the appended EOS. An empty list becomes
		// just [EOS].
		List<Token> all = new ArrayList<>(tokens);
		if (all.isEmpty() || all.get(all.size() - 1).getType() != TokenType.EOS) {
			all.add(Token.forType(TokenType.EOS));
		}
		this.position = new Position(all);
	}

	/**
	 * Creates a parser that continues at the other's position and moves it on.
	 */
	protected Parser(@NotNull Parser parser) throws ParseException {
		// Shares the Position object itself, so tokens this parser eats are consumed for the other
		// parser too.
		this.position = parser.position;
	}

	/**
	 * Parses the rest of the text.
	 * @return the tree, or null for an empty text
	 * @throws ParseException if the text is malformed, or not all of it was parsed
	 */
	@Nullable
	public AstNode parse() throws ParseException {
		AstNode result = doParse();
		// doParse may stop before the end. Any token left over makes the whole text invalid.
		if (!is(TokenType.EOS)) {
			throw new ParseException("Unexpected " + current() + " after the end of the statement");
		}
		return result;
	}

	/**
	 * Parses from the current position as far as the grammar reaches.
	 */
	@Nullable
	protected abstract AstNode doParse() throws ParseException;

	/**
	 * @return the token at the current position (EOS at the end)
	 */
	@NotNull
	protected Token current() {
		return position.tokens.get(position.index);
	}

	/**
	 * @return the token the given number of places after the current one (EOS beyond the end)
	 */
	@NotNull
	protected Token lookAhead(int offset) {
		// Clamped to the last index, which always holds EOS. E.g. with 3 tokens, index 1 and
		// offset 5, this reads index 2.
		int index = Math.min(position.index + offset, position.tokens.size() - 1);
		return position.tokens.get(index);
	}

	/**
	 * @return whether the current token is of one of the types
	 */
	protected boolean is(@NotNull TokenType... types) {
		TokenType type = current().getType();
		for (TokenType t : types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the current token and moves on.
	 */
	@NotNull
	protected Token eatCurrent() {
		Token token = current();
		// The index never moves past EOS, so current() stays in range and keeps returning EOS at
		// the end.
		if (token.getType() != TokenType.EOS) {
			position.index++;
		}
		return token;
	}

	/**
	 * Takes the current token if it is of one of the types and moves on. An unquoted identifier is also taken as
	 * an {@link TokenType#IDENTIFIER} where unquoted ones are not asked for; it then becomes one.
	 * @return a leaf of the token taken
	 * @throws ParseException if the current token is of none of the types
	 */
	@NotNull
	protected AstNode accept(@NotNull TokenType... types) throws ParseException {
		if (is(types)) {
			return AstNode.create(eatCurrent());
		}
		List<TokenType> expected = Arrays.asList(types);
		// Checked only after the exact types fail, so a parser that asks for UNQUOTED_IDENTIFIER
		// gets the token unchanged.
		if (is(TokenType.UNQUOTED_IDENTIFIER) && expected.contains(TokenType.IDENTIFIER)) {
			return AstNode.create(eatCurrent().asIdentifier());
		}
		throw new ParseException("Expected: " + expected + " Actual: <" + current() + ">");
	}
}
