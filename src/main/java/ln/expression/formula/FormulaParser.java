package ln.expression.formula;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses formula texts: operands joined by +, -, *, / (multiplication and division first), unary minus,
 * parentheses, and function calls name(body). Operands (any other run of characters) and function calls are
 * turned into formulas by the {@link OperandHandler}, operations by the {@link FormulaBuilder}.
 */
public class FormulaParser<F> {

	private static final String OPERATORS = "+-*/()";

	@NotNull
	private final OperandHandler<F> operandHandler;
	@NotNull
	private final FormulaBuilder<F> builder;
	private String text;
	private int pos;

	public FormulaParser(@NotNull OperandHandler<F> operandHandler, @NotNull FormulaBuilder<F> builder) {
		this.operandHandler = operandHandler;
		this.builder = builder;
	}

	/**
	 * @return the formula of the text, or null for a blank text
	 * @throws FormulaParseException if the text is no formula
	 */
	@Nullable
	public synchronized F parse(@NotNull String formulaText) throws FormulaParseException {
		// text and pos belong to the running parse, which is why parse is synchronized.
		this.text = formulaText;
		this.pos = 0;
		// A blank text gives null, not an error.
		if (formulaText.isBlank()) {
			return null;
		}
		F result = parseSum();
		skipBlanks();
		// Anything left is an error: in "1 2" parsing stops at "2".
		if (pos < text.length()) {
			throw error("Unerwartetes Zeichen '%1'", String.valueOf(text.charAt(pos)));
		}
		return result;
	}

	private F parseSum() throws FormulaParseException {
		F left = parseProduct();
		// Left-associative: "1-2-3" builds ((1-2)-3).
		while (next("+-")) {
			char operator = text.charAt(pos++);
			left = builder.createBinaryOperation(operator, left, parseProduct());
		}
		return left;
	}

	private F parseProduct() throws FormulaParseException {
		F left = parseFactor();
		while (next("*/")) {
			char operator = text.charAt(pos++);
			left = builder.createBinaryOperation(operator, left, parseFactor());
		}
		return left;
	}

	private F parseFactor() throws FormulaParseException {
		// Minus binds tighter than * and /: "-a*b" is (-a)*b; "--a" nests two negations.
		if (next("-")) {
			pos++;
			return builder.createNegation(parseFactor());
		}
		if (next("(")) {
			pos++;
			F inner = parseSum();
			// "(1+2" without a closing parenthesis fails here.
			expect(')');
			return inner;
		}
		skipBlanks();
		int start = pos;
		// An operand is any run without operators or blanks, so "1.5" and "a.b" are one operand
		// each.
		while (pos < text.length() && OPERATORS.indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (start == pos) {
			throw error(pos < text.length() ? "Operand fehlt vor '%1'" : "Operand fehlt am Ende%1", pos < text.length() ? String.valueOf(text.charAt(pos)) : "");
		}
		String operand = text.substring(start, pos);
		// Only a name starting with a letter makes a call; in "2(3)" the "(" is left over and
		// parse reports it.
		if (next("(") && Character.isLetter(operand.charAt(0))) {
			return operandHandler.getFunction(operand, readFunctionBody());
		}
		return operandHandler.getOperand(operand, builder);
	}

	/** Reads up to the matching closing parenthesis. */
	@NotNull
	private String readFunctionBody() throws FormulaParseException {
		// Steps over the "(" that next() found.
		pos++;
		int start = pos;
		int depth = 1;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				// The body goes to the handler as raw text without its outer parentheses: "f(a,
				// (b))" passes "a, (b)".
				return text.substring(start, pos - 1);
			}
		}
		throw error("Schließende Klammer fehlt%1", "");
	}

	private void expect(char c) throws FormulaParseException {
		if (!next(String.valueOf(c))) {
			throw error("'%1' erwartet", String.valueOf(c));
		}
		pos++;
	}

	/** Skips blanks and tells whether the next character is one of the given. */
	private boolean next(@NotNull String chars) {
		skipBlanks();
		return pos < text.length() && chars.indexOf(text.charAt(pos)) >= 0;
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	@NotNull
	private FormulaParseException error(@NotNull String messageDE, @NotNull String parameter) {
		return new FormulaParseException(UITextBlock.textDE(messageDE).param("%1", Text.safeValueOf(parameter)).build());
	}
}
