package ln.expression.formula;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an operand of a formula is not understood.
 */
public class OperandParseException extends FormulaParseException {

	private static final long serialVersionUID = 1L;

	@NotNull
	private final Text operand;

	public OperandParseException(@NotNull Data messageData, @NotNull Text operand) {
		super(messageData);
		// Keeps the operand as written, so callers can show which one failed.
		this.operand = operand;
	}

	/**
	 * @return the operand as written
	 */
	@NotNull
	public Text getOperand() {
		return operand;
	}
}
