package ln.expression.formula;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a formula text can't be parsed.
 */
public class FormulaParseException extends LNCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the message as UI text data, as built with UITextBlock.
	 */
	public FormulaParseException(@NotNull Data messageData) {
		super(messageData);
	}
}
