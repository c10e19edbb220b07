package ln.expression.formula;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a function call of a formula is not understood.
 */
public class FunctionParseException extends FormulaParseException {

	private static final long serialVersionUID = 1L;

	/**
	 * A FormulaParseException, so callers of parse catch it with the others.
	 */
	public FunctionParseException(@NotNull Data messageData) {
		super(messageData);
	}
}
