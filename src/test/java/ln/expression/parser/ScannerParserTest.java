/*
 * Checks the scanner, which turns text into tokens for keywords, quoted identifiers and strings,
 * numbers and operators. It also checks the formula parser, which builds a tree by operator
 * precedence from those tokens and prints it as a prefix expression in parentheses.
 */
package ln.expression.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScannerParserTest {

	private static List<Token> scan(String text) throws ParseException {
		// Double quotes mark identifiers and single quotes mark strings. "And" matching "and"
		// shows that keywords ignore case here.
		return new Scanner(new Scanner.Keyword[] {Scanner.Keyword.create("and", TokenType.AND), Scanner.Keyword.create("or", TokenType.OR),
				Scanner.Keyword.create("not", TokenType.NOT), Scanner.Keyword.create("false", TokenType.FALSE)}, '"', '\'', text, true).scan();
	}

	@Test
	void scansKeywordsQuotesNumbersAndOperators() throws ParseException {
		// a quote written twice stands for one quote
		assertEquals("[AND, IDENTIFIER \"say \"hi\"\", STRING 'it's', NUMBER 7.25, <=, <>, <>, UNQUOTED_IDENTIFIER x_1, EOS]",
				scan("And \"say \"\"hi\"\"\" 'it''s' 7.25 <= <> != x_1").toString());
		ParseException unclosed = assertThrows(ParseException.class, () -> scan("a = 1\n  and b = 'open"));
		assertTrue(unclosed.getMessage().endsWith("line 2, column 11"), unclosed.getMessage());
		assertThrows(ParseException.class, () -> scan("a # b"));
	}

	@Test
	void formulaOperatorsBindByPrecedence() throws ParseException {
		// '.' binds tightest, '*' before '+', '=' before "and", and "and" before "or".
		AstNode tree = new FormulaParser(scan("a.b = 1 or c = 2 * 3 + 1 and false not d")).parse();
		assertEquals("(OR (= (. IDENTIFIER \"a\" IDENTIFIER \"b\") NUMBER 1) (AND (= IDENTIFIER \"c\" (+ (* NUMBER 2 NUMBER 3) NUMBER 1)) "
				+ "(NOT FALSE IDENTIFIER \"d\")))", tree.toString());
		// Tokens left over after a complete expression, and an unclosed parenthesis, are both
		// errors.
		assertThrows(ParseException.class, () -> new FormulaParser(scan("a = 1 b")).parse());
		assertThrows(ParseException.class, () -> new FormulaParser(scan("(a = 1")).parse());
	}

	@Test
	void tokensOfSharedPositionAreConsumedOnce() throws ParseException {
		FormulaParser outer = new FormulaParser(scan("x or y"));
		// A parser made by forParser shares its position with outer, so after the inner parse
		// outer stands at EOS.
		AstNode first = FormulaParser.forParser(outer).parseWithoutEOSCheck();
		assertEquals("(OR IDENTIFIER \"x\" IDENTIFIER \"y\")", first.toString());
		assertEquals(TokenType.EOS, outer.current().getType());
	}
}
