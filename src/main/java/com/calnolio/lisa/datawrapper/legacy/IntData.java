/*
 * Wraps a single int as an immutable numeric data value, with a cache of shared instances for
 * small values and a nested Type that creates, parses and describes INT values. Outside this class
 * valueOf is the only way to build one, and every arithmetic result also goes through valueOf, so
 * small results reuse cached objects.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable class.
 */
public class IntData extends NumericData {
	
	public static final Type TYPE = new Type();
	
	// shared instances for the values -128..127
	private static final IntData[] cache = new IntData[256];
	static {
		// Slot i holds the value i - 128, so slot 0 is -128 and slot 255 is 127.
		for (int i = 0; i < cache.length; i++) cache[i] = new IntData(i-128);
	}
	
	/**
	 * Declared after the static block, so the cache is already filled when this lookup runs.
	 */
	public static final IntData ZERO = valueOf(0);
	
	public static IntData valueOf(int num) {
		if(num < -128 || num > 127) {
			return new IntData(num);
		}
		// For example valueOf(5) returns cache[133] every time, while valueOf(200) makes a new
		// object, so compare values with equals, not ==.
		return cache[num + 128];
	}

	
	private final int value;

	private IntData(int value) {
		this.value = value;
	}
	
@Override
public Object toDisplayableObject() {
	return new FormattedNumber(value, 0, true);
}

@Override
public Integer getJavaObject() {
	return value;
}
	
	public int intValue() {
		return value;
	}
	
	@Override
	public DataType getDataType() {
		return TYPE;
	}
	
	@Override
	public String toString() {
		return Integer.toString(value);
	}
	
	@Override
	public LNElement getXMLElement(String name, boolean omitValue) {
		LNElement element = new LNElement(name);
		if (!omitValue) element.setAttribute("int", XMLUtil.toString(value));
		return element;
	}
	
	@Override
	public int compareTo(Data data) {
		IntData typed = (IntData)data;
		// Casts without a check, so comparing with any other Data class throws ClassCastException.
		return value < typed.value ? -1 : value == typed.value ? 0 : 1;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// The exact class match keeps an IntData from equalling another numeric type that holds
		// the same number.
		if (obj == null || getClass() != obj.getClass()) return false;
		IntData intData = (IntData) obj;
		return value == intData.value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public NumericData invert() {
		return IntData.valueOf(-1 * value);
	}

	@Override
	public NumericData add(NumericData data) {
		Number b = data.getJavaObject();
		// A null operand counts as 0; a non-int operand is narrowed by intValue, so a LongData
		// holding 2^32 + 1 adds 1.
		return IntData.valueOf(value + (b == null ? 0 : b.intValue()));
	}

	@Override
	public NumericData div(NumericData data) {
		Number b = data.getJavaObject();
		// A null divisor counts as 1 and a zero divisor throws ArithmeticException; the quotient
		// truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
		return IntData.valueOf(value / (b == null ? 1 : b.intValue()));
	}

	@Override
	public NumericData mul(NumericData data) {
		Number b = data.getJavaObject();
		// A null factor counts as 0, so the product is the cached zero.
		return IntData.valueOf(value * (b == null ? 0 : b.intValue()));
	}


	public static class Type extends NumericData.Type {
		public Type(LNElement element) {
			// The element is not read, since every INT type is the same.
			super();
		}

		private Type() {}

		@Override
		public Data nullValue() {
			// The shared cached zero, so all empty INT cells hold the same object.
			return ZERO;
		}

		@Override
		public Data fromJavaObject(Object obj) {
			return IntData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toInt(obj));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement element) {
			return IntData.valueOf(XMLUtil.getInteger(element, "int"));
		}

		@Override
		public String getName() {
			return "INT";
		}

		@Override
		public String getJavaTypeName() {
			return "int";
		}

		@Override
		public String getJavaClassName() {
			return "Integer";
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.INTEGER;
		}

		@Override
		public boolean equals(Object o) {
			// Any IntData.Type equals any other, matching the constant hash code, so a Type read
			// from XML equals TYPE.
			return o instanceof Type;
		}

		@Override
		public int hashCode() {
			return -35;
		}
	}
}
