/*
 * Stores a fixed-point number as a long unscaled value plus a Type holding length and decimal
 * count, so the real value is unscaled / 10^decimals. valueOf sends zero to the Type's cached null
 * value, and the private constructor is only reached through valueOf and nullValue. Arithmetic
 * rescales or converts the other operand to this value's Type and returns a result in that Type.
 * toString produces the decimal text that toSQLObject and the "decimal" XML attribute use, and
 * Type.fromXMLElement parses it back through fromJavaObject.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.connections.excel.ExcelCell;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.MathUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import ln.base_util.FormatUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DecimalData extends NumericData {

	public static DecimalData valueOf(Type type, long unscaledValue) {
		// Zero becomes the Type's cached instance, so all zero values of one Type object are the
		// same object.
		if (unscaledValue == 0) return type.nullValue();
		return new DecimalData(type, unscaledValue);
	}

	private final long unscaledValue;
	private final Type type;

	private DecimalData(Type type, long unscaledValue) {
		this.type = type;
		this.unscaledValue = unscaledValue;
	}

	@Override
	public Long getJavaObject() {
		return unscaledValue;
	}

	@Override
	public Object toSQLObject() {
		// Going through toString gives the BigDecimal a scale equal to the Type's decimal count,
		// e.g. "123.45" yields scale 2.
		return new BigDecimal(toString());
	}

	public long longValue() {
		return unscaledValue;
	}

	public double doubleValue() {
		// Example: unscaled 12345 with 2 decimals gives 12345 / 100 = 123.45.
		return unscaledValue / Math.pow(10, type.decimals);
	}

	@Override
	public Type getDataType() {
		return type;
	}

	@Override
	public String toString() {
		boolean isNegative = unscaledValue < 0;
		String str = "" + Math.abs(unscaledValue);
		int len = str.length();
		int decimalPoints = type.getDecimals();
		// A value with no more digits than decimals gets a "0." prefix and zero-filled digits from
		// FormatUtil.fillLeadingZero.
		if (len <= decimalPoints) {
			return (isNegative ? "-0." : "0.") + FormatUtil.fillLeadingZero(str, decimalPoints);
		}
		// Example: unscaled 12345 with 2 decimals gives "123" + "." + "45" = "123.45"; the sign is
		// re-added because the digits came from the absolute value.
		return (isNegative ? "-" : "") + str.substring(0, len-decimalPoints) + "." + str.substring(len - decimalPoints);
	}

	@Override
	public LNElement getXMLElement(String tagName, boolean contextIsWriter) {
		LNElement retval = new LNElement(tagName);
		if (!contextIsWriter) {
			retval.setAttribute("decimal", toString());
		}
		return retval;
	}

	@Override
	public Object toDisplayableObject() {
		return new FormattedNumber(unscaledValue, type.decimals, true);
	}

	@Override
	public int compareTo(Data o) {
		// Compares the values with the decimals of each side taken into account, and throws
		// ClassCastException for other data kinds.
		DecimalData that = (DecimalData) o;
		// BigDecimal.valueOf(unscaled, scale) is exact, so 150 at 2 decimals and 15 at 1 decimal
		// both compare as 1.5 and give 0.
		return BigDecimal.valueOf(this.unscaledValue, this.type.decimals).compareTo(BigDecimal.valueOf(that.unscaledValue, that.type.decimals));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DecimalData data = (DecimalData) o;

		if (unscaledValue != data.unscaledValue) return false;
		// Type equality compares length and decimals, so equal digits in types of different
		// lengths are not equal here, although compareTo returns 0 for them.
		if (!type.equals(data.type)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (int) (unscaledValue ^ (unscaledValue >>> 32));
		result = 31 * result + type.hashCode();
		return result;
	}

	@Override
	public NumericData invert() {
		// Negating through valueOf keeps zero on the shared instance.
		return valueOf(type, -1l * unscaledValue);
	}

	@Override
	public NumericData add(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimal = (DecimalData)other;
			// MathUtil.convert moves the other unscaled value from its decimal count to this
			// Type's before the longs are added.
			return valueOf(getDataType(),
					longValue() + MathUtil.convert(otherDecimal.longValue(), otherDecimal.getDataType().getDecimals(), getDataType().getDecimals()));
		}
		Number otherNumber = other.getJavaObject();
		// A non-decimal operand is scaled to this type's decimals before it is added; null counts
		// as zero.
		return valueOf(getDataType(), unscaledValue + (otherNumber == null ? 0 : MathUtil.convert(otherNumber.longValue(), 0, getDataType().getDecimals())));
	}

	@Override
	public NumericData div(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimal = (DecimalData)other;
			// Division runs in doubles and is rounded back, e.g. 10.00 / 4.0 at 2 decimals gives
			// 2.5 * 100 = 250, i.e. 2.50.
			long round = MathUtil.round(doubleValue() / otherDecimal.doubleValue() * Math.pow(10, getDataType().getDecimals()));
			return valueOf(getDataType(), round);
		}
		Number otherNumber = other.getJavaObject();
		// A non-decimal divisor divides the unscaled long directly with integer truncation, e.g.
		// 1000 (10.00) / 3 = 333 (3.33); a null value counts as 1.
		return valueOf(getDataType(), unscaledValue / (otherNumber == null ? 1 : otherNumber.longValue()));
	}

	@Override
	public NumericData mul(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimal = (DecimalData)other;
			// Like div, this multiplies through doubles, e.g. 1.50 * 2.0 at 2 decimals gives 3.0 *
			// 100 = 300.
			long round = MathUtil.round(doubleValue() * otherDecimal.doubleValue() * Math.pow(10, getDataType().getDecimals()));
			return valueOf(getDataType(), round);
		}
		Number otherNumber = other.getJavaObject();
		// A non-decimal factor multiplies the unscaled long; a null value counts as 0 and so
		// yields the zero instance.
		return valueOf(getDataType(), unscaledValue * (otherNumber == null ? 0 : otherNumber.longValue()));
	}

	/**
	 * Type class for decimal data.
	 */
	public static class Type extends NumericData.Type {

		public final static int MAX_LENGTH = 18;
		private int length;
		private int decimals;
		/**
		 * Built lazily by nullValue and excluded from serialization.
		 */
		private transient DecimalData nullValueCache;

		/**
		 * Only get fills this map; Types built from XML stay out of it, so an equal Type can be a
		 * different object.
		 */
		private final static Map<String, Type> typeCache = new HashMap<String, Type>();

		/**
		 * The key is e.g. "10,2"; invalid arguments throw in initialize before anything is cached.
		 */
		public static Type get(int length, int decimals) {
			String key = length + "," + decimals;
			Type retval = typeCache.get(key);
			if (retval == null) {
				retval = new Type(length, decimals);
				typeCache.put(key, retval);
			}
			return retval;
		}

		/**
		 * Reads the "length" and "decimals" attributes that getXMLElement writes, with the same
		 * range checks.
		 */
		public Type(LNElement element) {
			initialize(
					XMLUtil.getInteger(element, "length"),
					XMLUtil.getInteger(element, "decimals")
			);
		}

		private Type(int length, int decimals) {
			initialize(length, decimals);
		}

		@Override
		public DecimalData nullValue() {
			if (nullValueCache == null) nullValueCache = new DecimalData(this, 0l);
			return nullValueCache;
		}

		@Override
		public Data fromData(Data that) {
			// The identity test means an equal but distinct Type is still rescaled (by 10^0 = 1).
			// Example: 12345 at 2 decimals into 3 decimals gives 123450, and into 1 decimal gives
			// 1234.5, truncated to 1234.
			if (that instanceof DecimalData && that.getDataType() != this) {
				DecimalData thatDecimal = (DecimalData)that;
				return DecimalData.valueOf(this, (long) (thatDecimal.longValue() * Math.pow(10, getDecimals() - thatDecimal.getDataType().getDecimals())));
			}
			return super.fromData(that);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			// An ExcelCell is replaced by its numeric value before the type checks below.
			if (javaObject instanceof ExcelCell) javaObject = ((ExcelCell)javaObject).getNumericValue();
			if (javaObject instanceof String
					|| javaObject instanceof Float
					|| javaObject instanceof Double
					|| javaObject instanceof BigDecimal) {
				// Text and floating values are scaled and rounded, e.g. 0.125 at 2 decimals gives
				// 12.5, rounded to 13.
				return DecimalData.valueOf(this, Math.round(com.calnolio.lisa.datawrapper.ValueConverter.toDouble(javaObject) * Math.pow(10d, decimals)));
			}
			// Other values are not multiplied by 10^decimals; the converter's long is used
			// directly as the unscaled value.
			return DecimalData.valueOf(this, com.calnolio.lisa.datawrapper.ValueConverter.toLongIgnoreDecimalPoint(javaObject));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement element) {
			// Parses the text written by DecimalData.getXMLElement through fromJavaObject's String
			// branch.
			return fromJavaObject(XMLUtil.getString(element, "decimal", null));
		}

		@Override
		public LNElement getXMLElement(String tagName) {
			LNElement retval = super.getXMLElement(tagName);
			retval.setAttribute("length", String.valueOf(length));
			retval.setAttribute("decimals", String.valueOf(decimals));
			return retval;
		}

		@Override
		public String getName() {
			return "DECIMAL";
		}

		@Override
		public String getJavaTypeName() {
			return "long";
		}

		@Override
		public String getJavaClassName() {
			return "Long";
		}

		public int getLength() {
			return length;
		}

		public int getDecimals() {
			return decimals;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DECIMAL;
		}

		@Override
		public String toString() {
			// e.g. "DECIMAL (10,2)".
			return getName() + " (" + length + "," + decimals + ")";
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Type type = (Type) o;

			if (decimals != type.decimals) return false;
			if (length != type.length) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = length;
			result = 31 * result + decimals;
			return result;
		}

		private void initialize(int length, int decimals) {
			// Allowed ranges: length 1 to MAX_LENGTH and decimals 0 to length, so (5,6) throws.
			if (length < 1 || length > MAX_LENGTH) {
				throw new IllegalArgumentException("length: " + length);
			}
			if (decimals < 0 || decimals > length) {
				throw new IllegalArgumentException("decimals: " + decimals);
			}
			this.length = length;
			this.decimals = decimals;
		}
	}
}
