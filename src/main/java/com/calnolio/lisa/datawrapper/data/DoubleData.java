/*
 * Wraps a double as numeric Data of type DOUBLE, and valueOf shares a single ZERO instance for
 * zero. The nested Type converts Java objects, XML "double" attributes and DecimalData into
 * values. The arithmetic methods take the other operand's number as a double, so any NumericData
 * can be combined with this one. Display uses DoubleNumber with two decimals.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.DoubleNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DoubleData extends NumericData {

	public static class Type extends NumericData.Type {

		public Type(LNElement xmlElement) {
		}

		private Type() {
		}

		@Override
		public Data nullValue() {
			return DoubleData.ZERO;
		}

		@Override
		public String getJavaClassName() {
			return "Double";
		}

		@Override
		public Data fromData(Data value) {
			// A DecimalData is converted through its scaled double, so raw 12345 with 2 decimals
			// becomes 123.45 rather than 12345.0.
			return value instanceof DecimalData ? this.fromJavaObject(((DecimalData)value).doubleValue()) : super.fromData(value);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			return DoubleData.valueOf(ValueConverter.toDouble(javaObject));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xmlElement) {
			return DoubleData.valueOf(XMLUtil.getDouble(xmlElement, "double"));
		}

		@Override
		public String getName() {
			return "DOUBLE";
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof DoubleData.Type;
		}

		@Override
		public int hashCode() {
			return -36;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DOUBLE;
		}
	}

	public static final DoubleData.Type TYPE = new DoubleData.Type();
	public static final DoubleData ZERO = new DoubleData(0.0D);
	private final double value;

	public static DoubleData valueOf(double value) {
		// -0.0 == 0.0 is true, so negative zero also collapses to ZERO.
		return value == 0.0D ? ZERO : new DoubleData(value);
	}

	private DoubleData(double value) {
		this.value = value;
	}

	@Override
	public Object toDisplayableObject() {
		return new DoubleNumber(this.value, 2, true);
	}

	@Override
	@NotNull
	public Double getNumberObject() {
		return this.value;
	}

	public double doubleValue() {
		return this.value;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return Double.toString(this.value);
	}

	@Override
	public LNElement getXMLElement(String elementName, boolean omitValue) {
		LNElement xmlElement = new LNElement(elementName);
		if (!omitValue) xmlElement.setAttribute("double", XMLUtil.toString(this.value));
		return xmlElement;
	}

	@Override
	public int compareTo(Data other) {
		DoubleData otherDoubleData = (DoubleData)other;
		return Double.compare(this.value, otherDoubleData.value);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && this.getClass() == other.getClass()) {
			DoubleData otherDoubleData = (DoubleData)other;
			// Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, although
			// valueOf never produces a -0.0 instance.
			return Double.compare(otherDoubleData.value, this.value) == 0;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Zero is hashed as 0 explicitly; other values fold the high and low halves of their IEEE
		// bit pattern.
		long temp = this.value != 0.0D ? Double.doubleToLongBits(this.value) : 0L;
		return (int)(temp ^ temp >>> 32);
	}

	@Override
	public NumericData invert() {
		return valueOf(-1.0D * this.value);
	}

	@Override
	public NumericData add(NumericData other) {
		return valueOf(this.getNumberObject() + other.getNumberObject().doubleValue());
	}

	@Override
	public NumericData div(NumericData other) {
		// This is floating-point division, so a zero divisor gives infinity or NaN instead of
		// throwing.
		return valueOf(this.getNumberObject() / other.getNumberObject().doubleValue());
	}

	@Override
	public NumericData mul(NumericData other) {
		return valueOf(this.getNumberObject() * other.getNumberObject().doubleValue());
	}

}
