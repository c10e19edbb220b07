package com.calnolio.lisa.util.formula;

import java.util.Arrays;
import java.util.List;

/**
 * A utility class that formats names to make them suitable to
 * be referenced in a formula.
 */
public class VariableNameFormatter {

	private static final Character REPLACEMENT_CHAR = '_';
	private static final List<Character> ALLOWED_CHARS = Arrays.asList('_');

	/**
	 * Private constructor for his utility class. No application instances
	 * required or possible.
	 */
	private VariableNameFormatter() {
	};

	/**
	 * Formats a single variable name.
	 * 
	 * @param name
	 *            The name that shall be formatted to be used as
	 *            formula variable name
	 * @return The formatted variable name
	 */
	public static String format(String name) {
		StringBuilder formattedVar = new StringBuilder(name.length());

		// The first character may not be a digit, so a leading digit is replaced. For example
		// "1a-b" becomes "_a_b". Digits in later positions are kept.
		for (int i = 0; i < name.toCharArray().length; i++) {
			char currentChar = name.toCharArray()[i];
			// Anything not a letter, a digit after the first position, or an allowed character
			// becomes an underscore. The output is always as long as the input.
			if ((!Character.isLetter(currentChar) && ((i <= 0) || !Character.isDigit(currentChar)))
					&& !ALLOWED_CHARS.contains(currentChar)) {
				formattedVar.append(REPLACEMENT_CHAR);
			} else {
				formattedVar.append(currentChar);
			}
		}

		return formattedVar.toString();
	}
}
