package ln.expression.formula;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a formula can't be evaluated, e.g. on a division by zero.
 */
public class FormulaEvaluationException extends LNCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the message as UI text data, as built with UIText.
	 */
	public FormulaEvaluationException(@NotNull Data messageData) {
		super(messageData);
	}
}
