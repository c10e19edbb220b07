package com.calnolio.lisa.widgets.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import com.calnolio.lisa.widgets.Shown;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Typed text is read in the German format; values beyond the field's range are set to its bound.
 */
class NumberFieldTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	private static double typed(AbstractNumberField field, String text) throws ParseException {
		field.setText(text);
		field.commitEdit();
		return ((Number) field.getValue()).doubleValue();
	}

	@Test
	void doubleFieldReadsTypedNumbersWithinItsRange() throws ParseException {
		DoubleNumberField field = new DoubleNumberField(null, 0, 100);
		assertEquals(12.5, typed(field, " 12,5 "));
		assertEquals(100, typed(field, "120"));
		assertEquals(0, typed(field, "-3"));
		assertEquals(0, typed(field, ""));
		assertThrows(ParseException.class, () -> typed(field, "abc"));
	}

	/** With fixed decimals a new field keeps whole percents; otherwise the typed decimals are kept. */
	@Test
	void percentageFieldReadsPercentsAsFractions() throws ParseException {
		PercentageNumberField fixed = new PercentageNumberField(0, 1);
		assertEquals(0.13, typed(fixed, "12,5 %"), 1e-9);
		assertEquals(1, typed(fixed, "150"));
		PercentageNumberField variable = new PercentageNumberField(null, 0, 1, false);
		assertEquals(0.125, typed(variable, "12,5 %"), 1e-9);
	}
}
