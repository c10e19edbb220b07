/*
 * Turns one piece of operand input into a constant formula through the given builder, throwing an
 * OperandParseException when the builder cannot make a constant from it and rejecting every
 * function call.
 */
package com.calnolio.lisa.util.formula.input;

import java.util.Optional;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaBuilder;
import ln.expression.formula.FunctionParseException;
import ln.expression.formula.OperandHandler;
import ln.expression.formula.OperandParseException;

/**
 * Handles the input of formula constants, e.g. string.
 */
public class ConstantOperandHandler implements OperandHandler<Formula> {

	@Override
	public Formula getOperand(String input, FormulaBuilder<Formula> builder) throws OperandParseException {
		// The builder decides which inputs are constants; an empty Optional means the input
		// matched none of them.
		Optional<Formula> result = builder.tryToCreateConstantFromString(input);
		if (result.isPresent()) {
			return result.get();
		}
		// The input is put into the German message through the %1 placeholder and is also passed
		// to the exception on its own.
		throw new OperandParseException(UITextBlock.textDE("Der eingegebene Operand '%1' konnte nicht erkannt werden!").param("%1", Text.safeValueOf(input)).build(),
				Text.safeValueOf(input));
	}

	/**
	 * Rejects every function call, whatever its name or body.
	 */
	@Override
	public Formula getFunction(String function, String body) throws FunctionParseException {
		// not supported
		throw new FunctionParseException(UIText.DE("Funktionsaufrufe werden nicht unterstützt!"));
	}

}
