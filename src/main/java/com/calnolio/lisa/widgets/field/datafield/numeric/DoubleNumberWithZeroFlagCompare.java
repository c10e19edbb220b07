package com.calnolio.lisa.widgets.field.datafield.numeric;

import com.calnolio.lisa.util.DoubleNumber;

/**
 * A {@link DoubleNumber} whose equals() and hashCode() also take the show-zero flag into account.
 * It is used together with the {@link FormattedDoubleNumberField}.
 */
public class DoubleNumberWithZeroFlagCompare extends DoubleNumber {
	public DoubleNumberWithZeroFlagCompare(double number, int digits, boolean showZero) {
		super(number, digits, showZero);
	}

	public DoubleNumberWithZeroFlagCompare(double number, int digitsMin, int digitsMax, boolean showZero) {
		super(number, digitsMin, digitsMax, showZero);
	}

	@Override
	public boolean equals(Object obj) {
		// Relies on super.equals having already checked the type; only then is the cast safe, and
		// two numbers equal by value still differ when one shows zero and the other does not.
		return super.equals(obj)
			&& ((DoubleNumber)obj).isShowZero() == isShowZero();
	}

	@Override
	public int hashCode() {
		// Mixes the flag in so that objects equal under equals() keep equal hash codes.
		return 31 * super.hashCode() + (isShowZero() ? 1 : 0);
	}

	@Override
	public String toString() {
		return "DoubleNumber";
	}
}
