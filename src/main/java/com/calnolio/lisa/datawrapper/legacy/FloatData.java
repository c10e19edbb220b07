/*
 * Wraps a float as NumericData, with one shared TYPE and a shared ZERO that valueOf returns for
 * any zero result. Arithmetic reads the other operand through getJavaObject and narrows it to
 * float; a null Java value counts as 0 for add and mul and as 1 for div. Type converts input with
 * ValueConverter.toFloat, takes DecimalData through its scaled double, and reads back the "float"
 * attribute that getXMLElement writes, defaulting to zero.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.DoubleNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class FloatData extends NumericData {

	public static final Type TYPE = new Type();
	public static final FloatData ZERO = new FloatData(0f);

	public static FloatData valueOf(float value) {
		// -0f == 0f is true, so negative zero also maps to ZERO.
		if (value == 0f) return ZERO;
		return new FloatData(value);
	}

	private final float value;

	private FloatData(float value) {
		this.value = value;
	}

	@Override
	public Object toDisplayableObject() {
		return new DoubleNumber(value, 2, true);
	}

	@Override
	public Float getJavaObject() {
		return value;
	}

	public float floatValue() {
		return value;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return Float.toString(value);
	}

	@Override
	public LNElement getXMLElement(String tagName, boolean contextIsWriter) {
		LNElement retval = new LNElement(tagName);
		// Writer contexts get no attribute instead of the number.
		if (!contextIsWriter) retval.setAttribute("float", XMLUtil.toString(value));
		return retval;
	}
	
	@Override
	public int compareTo(Data o) {
		FloatData that = (FloatData) o;
		// The cast throws ClassCastException for other kinds; Float.compare orders -0.0f below
		// 0.0f and NaN above all values.
		return Float.compare(this.value, that.value);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FloatData floatData = (FloatData) o;

		if (Float.compare(floatData.value, value) != 0) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Both zeros hash to 0 because -0.0f != +0.0f is false.
		return value != +0.0f ? Float.floatToIntBits(value) : 0;
	}

	@Override
	public NumericData invert() {
		return valueOf(-1f * value);
	}

	@Override
	public NumericData add(NumericData other) {
		Number otherNumber = other.getJavaObject();
		// A Double or Long operand is narrowed to float, so its precision is cut to float
		// precision.
		return valueOf(value + (otherNumber == null ? 0 : otherNumber.floatValue()));
	}

	@Override
	public NumericData div(NumericData other) {
		Number otherNumber = other.getJavaObject();
		// A zero divisor gives Infinity or NaN under floating-point rules rather than an
		// exception.
		return valueOf(value / (otherNumber == null ? 1 : otherNumber.floatValue()));
	}

	@Override
	public NumericData mul(NumericData other) {
		Number otherNumber = other.getJavaObject();
		return valueOf(value * (otherNumber == null ? 0 : otherNumber.floatValue()));
	}

	/**
	 * Type class for float data.
	 */
	public static class Type extends NumericData.Type {
		public Type(LNElement element) {
		}

		private Type() {
		}

		@Override
		public Data nullValue() {
			return FloatData.ZERO;
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			return FloatData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toFloat(javaObject));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement element) {
			// A missing attribute defaults to 0f and so yields ZERO.
			return FloatData.valueOf(XMLUtil.getFloat(element, "float", 0f));
		}

		@Override
		public Data fromData(Data that) {
			if (that instanceof DecimalData) {
				// The decimal's scaled double goes through fromJavaObject, e.g. 12345 at 2
				// decimals becomes 123.45f.
				return fromJavaObject(((DecimalData)that).doubleValue());
			}
			return super.fromData(that);
		}

		@Override
		public String getName() {
			return "FLOAT";
		}

		@Override
		public String getJavaTypeName() {
			return "float";
		}

		@Override
		public String getJavaClassName() {
			return "Float";
		}

		public boolean equals(Object obj) {
			// All instances are equal, matching the constant hashCode, so Types built from XML
			// equal TYPE.
			return obj instanceof Type;
		}

		public int hashCode() {
			return -40;
		}
		
		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.FLOAT;
		}
	}
}
