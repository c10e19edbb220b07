package com.calnolio.lisa.datawrapper.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Filter value description: they enable cell-comparing through a known whitelist of values
 * 
 */
public class FilterCondition implements Serializable {

	private final int column;
	private final Object[] allowedValues;

	public FilterCondition(int column, Object[] allowedValues) {
		this.column = column;
		// Copies the array so that later changes by the caller do not leak in. Null stays null.
		this.allowedValues = allowedValues == null ? null : Arrays.copyOf(allowedValues, allowedValues.length);
	}

	/**
	 * Gets the column position that these values are linked to.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Gets the (shallow) array of allowed values for this filter.
	 */
	public Object[] getAllowedValues() {
		// Returns the internal array itself, so changes made through it affect this filter.
		return allowedValues;
	}

}
