package ln.base_util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a string at each occurrence of a delimiter string (the whole string, not its single characters).
 * Empty tokens are kept, so fields keep their positions: "a;;b" gives "a", "", "b". An empty string gives one empty
 * token.
 */
public class LNStringTokenizer {

	@NotNull
	private final String text;
	@NotNull
	private final String[] tokens;
	/** Where each token starts in the text. */
	@NotNull
	private final int[] starts;
	private int next;

	/**
	 * An empty delimiter is never searched for, so the whole text becomes the only token.
	 */
	public LNStringTokenizer(@NotNull String text, @NotNull String delimiter) {
		this.text = text;
		List<String> result = new ArrayList<>();
		// One start per token: "a;;b" with ";" gives starts 0, 2 and 3.
		List<Integer> positions = new ArrayList<>();
		int start = 0;
		int at;
		while (!delimiter.isEmpty() && (at = text.indexOf(delimiter, start)) >= 0) {
			result.add(text.substring(start, at));
			positions.add(start);
			start = at + delimiter.length();
		}
		result.add(text.substring(start));
		positions.add(start);
		this.tokens = result.toArray(new String[0]);
		this.starts = positions.stream().mapToInt(Integer::intValue).toArray();
	}

	public boolean hasMoreTokens() {
		return next < tokens.length;
	}

	/**
	 * @return the next token
	 * @throws java.util.NoSuchElementException if there is none
	 */
	@NotNull
	public String nextToken() {
		if (!hasMoreTokens()) {
			throw new java.util.NoSuchElementException();
		}
		return tokens[next++];
	}

	/**
	 * @return the text from the next token on, delimiters included, or "" if all tokens are read
	 */
	@NotNull
	public String getRestString() {
		// After reading "a" from "a;;b", this gives ";b", starting at the empty token.
		return hasMoreTokens() ? text.substring(starts[next]) : "";
	}

	/**
	 * @return all tokens, whether read or not
	 */
	@NotNull
	public String[] getTokens() {
		// A copy, so callers can't change the tokens this tokenizer hands out.
		return tokens.clone();
	}
}
