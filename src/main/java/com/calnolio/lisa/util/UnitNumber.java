/*
 * A FormattedNumber that also carries a unit name. Both createClone overrides keep decimals,
 * showZero and the unit name, so a derived value formats the same way with the same unit.
 */
package com.calnolio.lisa.util;

/**
 * Can be used to format numbers with units
 */
public class UnitNumber extends FormattedNumber {

	private String unitName;

	public UnitNumber(long value, int decimals, boolean showZero, String unitName) {
		super(value, decimals, showZero);
		this.unitName = unitName;
	}

	public UnitNumber(double value, int decimals, boolean showZero, String unitName) {
		super(value, decimals, showZero);
		this.unitName = unitName;
	}

	@Override
	public FormattedNumber createClone(long value) {
		return new UnitNumber(value, decimals, showZero, unitName);
	}

	@Override
	public FormattedNumber createClone(double value) {
		return new UnitNumber(value, decimals, showZero, unitName);
	}

	@Override
	public String getUnitName() {
		// Returns exactly the name given to the constructor, which may be null.
		return unitName;
	}
	
}
