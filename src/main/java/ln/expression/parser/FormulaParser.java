package ln.expression.parser;

import static ln.expression.parser.TokenType.*;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses a condition or arithmetic formula. Operators, from the weakest binding:
 * <pre>
 *   a OR b
 *   a AND b
 *   a NOT b                          (a and not b)
 *   a = b, &lt;&gt;, &lt;, &gt;, &lt;=, &gt;=, LIKE, CONTAINS;  a IN (x, y, ...);  a BETWEEN x AND y
 *   a + b, a - b
 *   a * b, a / b
 *   -a, NOT a
 * </pre>
 * Operands: numbers, strings, TRUE, FALSE, NIL, parenthesised formulas, identifier paths (a.b.c) and
 * function calls f(x, ...). A binary operation becomes the call (operator, left, right), a path the
 * right-nested call (DOT, a, (DOT, b, c)).
 */
public class FormulaParser extends Parser {

	public FormulaParser(@NotNull List<Token> tokens) throws ParseException {
		super(tokens);
	}

	private FormulaParser(@NotNull Parser parser) throws ParseException {
		super(parser);
	}

	/**
	 * @return a formula parser that continues at the given parser's position and moves it on
	 */
	@NotNull
	public static FormulaParser forParser(@NotNull Parser parser) throws ParseException {
		return new FormulaParser(parser);
	}

	/**
	 * Parses one formula and stops at the first token that can't continue it.
	 * @return the formula, or null if the current token starts none
	 */
	@Nullable
	public AstNode parseWithoutEOSCheck() throws ParseException {
		return doParse();
	}

	@Override
	@Nullable
	protected AstNode doParse() throws ParseException {
		// Returns null without consuming a token, so callers can try something else; this list
		// must match what parseUnary and parsePrimary accept.
		if (!is(NUMBER, STRING, TRUE, FALSE, NIL, LPAREN, IDENTIFIER, UNQUOTED_IDENTIFIER, MINUS, NOT)) {
			return null;
		}
		return parseOr();
	}

	@NotNull
	private AstNode parseOr() throws ParseException {
		AstNode left = parseAnd();
		// Left-associative: "a OR b OR c" gives (OR (OR a b) c).
		while (is(OR)) {
			left = AstNode.createCall(accept(OR), left, parseAnd());
		}
		return left;
	}

	@NotNull
	private AstNode parseAnd() throws ParseException {
		AstNode left = parseAndNot();
		while (is(AND)) {
			left = AstNode.createCall(accept(AND), left, parseAndNot());
		}
		return left;
	}

	@NotNull
	private AstNode parseAndNot() throws ParseException {
		AstNode left = parseComparison();
		// Infix NOT gives a three-child call (NOT a b); prefix NOT in parseUnary gives (NOT a).
		while (is(NOT)) {
			left = AstNode.createCall(accept(NOT), left, parseComparison());
		}
		return left;
	}

	@NotNull
	private AstNode parseComparison() throws ParseException {
		AstNode left = parseAdditive();
		// No loop: in "a = b = c" parsing stops before the second "=".
		if (is(EQ, NE, LT, GT, LE, GE, LIKE, CONTAINS)) {
			return AstNode.createCall(accept(EQ, NE, LT, GT, LE, GE, LIKE, CONTAINS), left, parseAdditive());
		}
		if (is(IN)) {
			List<AstNode> nodes = new ArrayList<>();
			nodes.add(accept(IN));
			nodes.add(left);
			accept(LPAREN);
			// Items may themselves use OR and AND, as the commas delimit them.
			nodes.add(parseOr());
			while (is(COMMA)) {
				accept(COMMA);
				nodes.add(parseOr());
			}
			accept(RPAREN);
			return AstNode.createCall(nodes);
		}
		if (is(BETWEEN)) {
			AstNode between = accept(BETWEEN);
			// Bounds are additive only, so the AND after them isn't a logical AND: "a BETWEEN 1
			// AND 2 AND b" gives (AND (BETWEEN a 1 2) b).
			AstNode from = parseAdditive();
			accept(AND);
			return AstNode.createCall(between, left, from, parseAdditive());
		}
		return left;
	}

	@NotNull
	private AstNode parseAdditive() throws ParseException {
		AstNode left = parseMultiplicative();
		while (is(PLUS, MINUS)) {
			left = AstNode.createCall(accept(PLUS, MINUS), left, parseMultiplicative());
		}
		return left;
	}

	@NotNull
	private AstNode parseMultiplicative() throws ParseException {
		AstNode left = parseUnary();
		while (is(STAR, SLASH)) {
			left = AstNode.createCall(accept(STAR, SLASH), left, parseUnary());
		}
		return left;
	}

	@NotNull
	private AstNode parseUnary() throws ParseException {
		if (is(MINUS, NOT)) {
			// Binds tightest: "NOT a = b" is (= (NOT a) b) and "-a * b" is (* (- a) b).
			return AstNode.createCall(accept(MINUS, NOT), parseUnary());
		}
		return parsePrimary();
	}

	@NotNull
	private AstNode parsePrimary() throws ParseException {
		if (is(NUMBER, STRING, TRUE, FALSE, NIL)) {
			return accept(NUMBER, STRING, TRUE, FALSE, NIL);
		}
		if (is(LPAREN)) {
			accept(LPAREN);
			AstNode inner = parseOr();
			accept(RPAREN);
			// Parentheses leave no node; grouping shows only in the tree's shape.
			return inner;
		}
		// Only an unquoted name directly followed by "(" is a call; a quoted one goes to
		// parsePath.
		if (is(UNQUOTED_IDENTIFIER) && lookAhead(1).getType() == LPAREN) {
			return parseFunctionCall();
		}
		return parsePath();
	}

	@NotNull
	private AstNode parseFunctionCall() throws ParseException {
		List<AstNode> nodes = new ArrayList<>();
		nodes.add(accept(UNQUOTED_IDENTIFIER));
		accept(LPAREN);
		// "f()" gives a call whose only child is the name.
		if (!is(RPAREN)) {
			nodes.add(parseOr());
			while (is(COMMA)) {
				accept(COMMA);
				nodes.add(parseOr());
			}
		}
		accept(RPAREN);
		return AstNode.createCall(nodes);
	}

	@NotNull
	private AstNode parsePath() throws ParseException {
		AstNode ident = accept(IDENTIFIER);
		if (is(DOT)) {
			AstNode dot = accept(DOT);
			// Recursion nests to the right: "a.b.c" gives (DOT a (DOT b c)).
			return AstNode.createCall(dot, ident, parsePath());
		}
		return ident;
	}
}
