package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.DoubleNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DoubleData extends NumericData {

	public static final Type TYPE = new Type();
	public static final DoubleData ZERO = new DoubleData(0);

	public static DoubleData valueOf(double value) {
		// -0.0 == 0 is true, so negative zero also maps to ZERO.
		if (value == 0) return ZERO;
		return new DoubleData(value);
	}

	private final double value;

	private DoubleData(double value) {
		this.value = value;
	}

	@Override
	public Object toDisplayableObject() {
		return new DoubleNumber(value, 2, true);
	}

	@Override
	public Double getJavaObject() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return Double.toString(value);
	}
	
	@Override
	public LNElement getXMLElement(String tagName, boolean contextIsWriter) {
		LNElement retval = new LNElement(tagName);
		// Writer contexts get no attribute instead of the number.
		if (!contextIsWriter) retval.setAttribute("double", XMLUtil.toString(value));
		return retval;
	}
	
	@Override
	public int compareTo(Data o) {
		DoubleData that = (DoubleData) o;
		// The cast throws ClassCastException for other data kinds.
		return Double.compare(this.value, that.value);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DoubleData that = (DoubleData) o;

		// Double.compare treats NaN as equal to itself and orders -0.0 below 0.0, unlike ==.
		if (Double.compare(that.value, value) != 0)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Both zeros hash to 0 because -0.0 != +0.0 is false.
		long temp = value != +0.0d ? Double.doubleToLongBits(value) : 0L;
		return (int) (temp ^ (temp >>> 32));
	}

	@Override
	public NumericData invert() {
		return valueOf(-1d * value);
	}

	@Override
	public NumericData add(NumericData other) {
		Number otherNumber = other.getJavaObject();
		return valueOf(value + (otherNumber == null ? 0 : otherNumber.doubleValue()));
	}

	@Override
	public NumericData div(NumericData other) {
		Number otherNumber = other.getJavaObject();
		// A zero divisor gives Infinity or NaN under floating-point rules rather than an
		// exception.
		return valueOf(value / (otherNumber == null ? 1 : otherNumber.doubleValue()));
	}

	@Override
	public NumericData mul(NumericData other) {
		Number otherNumber = other.getJavaObject();
		return valueOf(value * (otherNumber == null ? 0 : otherNumber.doubleValue()));
	}

	/**
	 * Type class of double data.
	 */
	public static class Type extends NumericData.Type {
		/**
		 * Reads nothing from the element because the type has no parameters.
		 */
		public Type(LNElement element) {
		}

		private Type() {
		}

		@Override
		public Data nullValue() {
			return DoubleData.ZERO;
		}

		@Override
		public String getJavaTypeName() {
			return "double";
		}

		@Override
		public String getJavaClassName() {
			return "Double";
		}

		public Data fromData(Data that) {
			if (that instanceof DecimalData) {
				// Uses the scaled value, e.g. unscaled 12345 at 2 decimals becomes 123.45, not
				// 12345.
				return fromJavaObject(((DecimalData)that).doubleValue());
			}
			return super.fromData(that);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			return DoubleData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toDouble(javaObject));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement element) {
			return DoubleData.valueOf(XMLUtil.getDouble(element, "double"));
		}

		@Override
		public String getName() {
			return "DOUBLE";
		}

		public boolean equals(Object obj) {
			// All instances are equal, which matches the constant hashCode, so Types built from
			// XML equal TYPE.
			return obj instanceof Type;
		}

		public int hashCode() {
			return -36;
		}
		
		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DOUBLE;
		}
	}
}
