package com.calnolio.lisa.util.formula;

import ln.base_data.Data;
import ln.base_data.num.NumericData;
import ln.base_data.other.Bool;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;

/**
 * An enum which specifies the type of values primarily returned by a formula.
 */
public enum FormulaResultDataType {
	/**
	 * Signifies an unknown data type, as can occur in the case of errors in
	 * formula interpretation.
	 */
	ERROR {
		// Errors are the only result type that cannot be compared, so comparison operators must
		// reject an ERROR operand.
		@Override
		public boolean isComparable() {
			return false;
		}

	},
	/**
	 * Signifies a formula result can be a simple true/false value
	 */
	BOOLEAN,
	/**
	 * Signifies a formula result can be a DECIMAL value
	 */
	DECIMAL,
	/**
	 * Signifies a formula result can be a STRING value
	 */
	STRING,
	/**
	 * Signifies a formula result can be a DATE value
	 */
	DATE,
	/**
	 * Signifies a formula result can be a TIME value
	 */
	TIME,
	/**
	 * Signifies a formula result can be a DATE_TIME value
	 */
	DATE_TIME,
	/**
	 * Signifies a formula result can be a Enum number value
	 */
	ENUM,
	/**
	 * Signifies a formula result has a general data type
	 */
	TYPELESS,
	/**
	 * Signifies a formula result will be assigned to a choice datatype
	 */
	CHOICE;

	/**
	 * Every constant except ERROR keeps this default, including TYPELESS and CHOICE.
	 */
	public boolean isComparable() {
		return true;
	}
	
	/**
	 * Determines the matching Data type for a certain {@link Data} object.
	 * 
	 * @param data
	 *            The object, whose matching formula result data type must be
	 *            determined
	 * @return The matching formula result data type
	 */
	public static FormulaResultDataType getMatchingFormulaDataType(Data data) {
		// The order of checks decides the result if a value matches more than one type.
		// NumericData is tested first, and a null argument falls through every instanceof test to
		// ERROR.
		if (data instanceof NumericData) {
			return DECIMAL;
		} else if (data instanceof Date) {
			return DATE;
		} else if (data instanceof Time) {
			return TIME;
		} else if (data instanceof DateTime) {
			return DATE_TIME;
		} else if (data instanceof VarChar || data instanceof Text) {
			return STRING;
		}
		else if (data instanceof Bool) {
			return BOOLEAN;
		} else {
			// Any other Data subtype, such as one without a formula counterpart, is reported as
			// ERROR rather than throwing.
			return ERROR;
		}
	}

}
