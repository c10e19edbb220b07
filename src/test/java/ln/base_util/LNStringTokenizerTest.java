/*
 * Checks a tokenizer that splits at a whole multi-character delimiter, keeps empty fields, and can
 * return the unread rest of the input.
 */
package ln.base_util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class LNStringTokenizerTest {

	@Test
	void splitsAtTheWholeDelimiterAndKeepsEmptyFields() {
		// Two delimiters in a row give an empty token, and the partial "[T" stays inside its
		// token. An empty input yields one empty token.
		assertArrayEquals(new String[] {"a", "", "b[T", "c"}, new LNStringTokenizer("a[TAB][TAB]b[T[TAB]c", "[TAB]").getTokens());
		assertArrayEquals(new String[] {""}, new LNStringTokenizer("", ";").getTokens());
	}

	@Test
	void readsTokensOneByOneAndGivesTheRest() {
		LNStringTokenizer tokenizer = new LNStringTokenizer("x|1|TYPE=a|TYPE=b", "|");
		assertEquals("x", tokenizer.nextToken());
		assertEquals("1", tokenizer.nextToken());
		// The rest starts right after the last delimiter read and keeps the later delimiters. At
		// the end the rest is empty and nextToken throws.
		assertEquals("TYPE=a|TYPE=b", tokenizer.getRestString());
		tokenizer.nextToken();
		tokenizer.nextToken();
		assertFalse(tokenizer.hasMoreTokens());
		assertEquals("", tokenizer.getRestString());
		assertThrows(NoSuchElementException.class, tokenizer::nextToken);
	}
}
