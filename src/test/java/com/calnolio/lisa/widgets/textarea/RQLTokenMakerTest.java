/*
 * Tokenizes one query with the token maker of the RQL type and of the SQL type and compares the
 * reserved words each finds. RQL must mark its added words as reserved where SQL does not.
 */
package com.calnolio.lisa.widgets.textarea;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMaker;
import org.fife.ui.rsyntaxtextarea.TokenMakerFactory;
import org.junit.jupiter.api.Test;

class RQLTokenMakerTest {

	/**
	 * Returns the lexemes of the reserved-word tokens in text, in order. The maker for the type's
	 * style key reads the text as one line with no prior state.
	 */
	private static List<String> reservedWords(SyntaxTextAreaType type, String text) throws ClassNotFoundException {
		// the text area's class registers the token makers of its types
		Class.forName(AbstractSyntaxTextArea.class.getName());
		TokenMaker maker = TokenMakerFactory.getDefaultInstance().getTokenMaker(type.getStyleKey());
		char[] chars = text.toCharArray();
		List<String> words = new ArrayList<>();
		// The loop stops at null or at the first token that is not paintable.
		for (Token t = maker.getTokenList(new Segment(chars, 0, chars.length), Token.NULL, 0); t != null && t.isPaintable(); t = t.getNextToken()) {
			if (t.getType() == Token.RESERVED_WORD) {
				words.add(t.getLexeme());
			}
		}
		return words;
	}

	/** The words RQL adds to SQL are reserved in RQL text only, in any case. */
	@Test
	void rqlWordsAreReservedOnlyInRql() throws ClassNotFoundException {
		String query = "select Umsatz from Plan including all LEVELS where Jahr = 2024";
		// "LEVELS" in capitals counts too, while "Umsatz", "Plan" and "Jahr" stay ordinary
		// identifiers.
		assertEquals(List.of("select", "from", "including", "all", "LEVELS", "where"), reservedWords(SyntaxTextAreaType.RQL, query));
		// The SQL maker skips "including" and "LEVELS" but agrees on the other four words.
		assertEquals(List.of("select", "from", "all", "where"), reservedWords(SyntaxTextAreaType.SQL, query));
	}
}
