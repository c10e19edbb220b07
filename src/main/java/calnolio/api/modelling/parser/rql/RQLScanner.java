/*
 * Tokenizes RQL text with the base Scanner, set up with the keyword table below, double quotes for
 * quoted identifiers and single quotes for string literals. scan trims the text and creates a new
 * scanner on each call. readKeywordOrUnquotedIdentifier replaces the usual keyword lookup so that
 * a word directly after a slash becomes an unquoted identifier, which lets resource path segments
 * reuse keyword spellings.
 */
package calnolio.api.modelling.parser.rql;

import java.util.List;
import java.util.Optional;

import ln.expression.parser.ParseException;
import ln.expression.parser.Scanner;
import ln.expression.parser.Token;
import ln.expression.parser.TokenType;

public class RQLScanner extends Scanner {
	private RQLScanner(Keyword[] keywords, char identifierQuote, char stringLiteralQuote, String text, boolean lineAndCharCount) {
		super(keywords, identifierQuote, stringLiteralQuote, text, lineAndCharCount);
	}

	private static Keyword[] KEYWORDS = new Keyword[] { Keyword.create("and", TokenType.AND), Keyword.create("or", TokenType.OR), Keyword.create("contains", TokenType.CONTAINS), Keyword.create("true", TokenType.TRUE), Keyword.create("false", TokenType.FALSE),
			Keyword.create("update", TokenType.UPDATE), Keyword.create("between", TokenType.BETWEEN), Keyword.create("from", TokenType.FROM), Keyword.create("asc", TokenType.ASC), Keyword.create("as", TokenType.AS), Keyword.create("insert", TokenType.INSERT),
			Keyword.create("in", TokenType.IN), Keyword.create("nil", TokenType.NIL), Keyword.create("distinct", TokenType.DISTINCT), Keyword.create("alter", TokenType.ALTER), Keyword.create("add", TokenType.ADD), Keyword.create("like", TokenType.LIKE), Keyword.create("not", TokenType.NOT),
			Keyword.create("desc", TokenType.DESC), Keyword.create("where", TokenType.WHERE), Keyword.create("by", TokenType.BY), Keyword.create("set", TokenType.SET), Keyword.create("order", TokenType.ORDER), Keyword.create("delete", TokenType.DELETE),
			Keyword.create("select", TokenType.SELECT), Keyword.create("create", TokenType.CREATE), Keyword.create("including", TokenType.INCLUDING), Keyword.create("all", TokenType.ALL), Keyword.create("levels", TokenType.LEVELS),
			// additional keyword so that both LEVEL OF and LEVELS OF are accepted
			Keyword.create("level", TokenType.LEVELS), Keyword.create("of", TokenType.OF) };

	static public List<Token> scan(String text) throws ParseException {
		// The final false switches off line and character counting. Only leading and trailing
		// whitespace is removed.
		RQLScanner rqlScanner = new RQLScanner(KEYWORDS, '"', '\'', text.trim(), false);
		return rqlScanner.scan();
	}

	protected Token readKeywordOrUnquotedIdentifier() throws ParseException {
		String ident = readIdentifier();
		Optional<Token> keyword = createKeywordFromIdentifier(ident);
		// In "from a/select" the last word becomes an unquoted identifier instead of the SELECT
		// keyword. Elsewhere, a word found in the table becomes its keyword token.
		if (keyword.isPresent() && !isAfterSlash()) {
			return keyword.get();
		} else {
			return Token.createUnqoutedIdentifier(ident);
		}
	}

	private boolean isAfterSlash() {
		List<Token> tokens = getTokens();
		// With no tokens yet this returns false, so the first word of the text can still be a
		// keyword.
		return !tokens.isEmpty() && tokens.get(tokens.size() - 1).getType() == TokenType.SLASH;
	}
}
