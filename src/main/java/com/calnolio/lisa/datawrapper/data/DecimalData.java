/*
 * Holds a fixed-point number as a long count of smallest units, together with a Type that fixes
 * the total length (1..18) and the number of decimals. For example, value 12345 with 2 decimals
 * means 123.45. Types are shared through get, which caches one instance per length and decimals
 * pair. Each Type lazily keeps its own zero instance, and valueOf returns that zero for 0 instead
 * of allocating. Arithmetic results keep the receiver's type. toString inserts the decimal point,
 * and that string feeds the SQL BigDecimal and the XML "decimal" attribute.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.connections.excel.ExcelCell;
import com.calnolio.lisa.datawrapper.ValueConverter;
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

	public static class Type extends NumericData.Type {

		public static final int MAX_LENGTH = 18;
		private int length;
		private int decimals;

		private transient DecimalData cachedNull;
		/**
		 * Keyed by "length,decimals", for example "10,2". It is a plain HashMap with no
		 * synchronization.
		 */
		private static final Map<String,DecimalData.Type> typesByKey = new HashMap<>();

		public static DecimalData.Type get(int length, int decimals) {
			String key = length + "," + decimals;
			DecimalData.Type type = typesByKey.get(key);

			if (type == null) {
				type = new DecimalData.Type(length, decimals);
				typesByKey.put(key, type);
			}

			return type;
		}

		@Override
		public String getJavaClassName() {
			return "Long";
		}

		@Override
		public DecimalData nullValue() {
			// Built on first use and kept per Type, so valueOf(type, 0) returns the same object
			// every time.
			if (this.cachedNull == null) {
				this.cachedNull = new DecimalData(this, 0L);
			}

			return this.cachedNull;
		}

		public Type(LNElement xmlElement) {
			this.initialize(XMLUtil.getInteger(xmlElement, "length"), XMLUtil.getInteger(xmlElement, "decimals"));
		}

		private Type(int length, int decimals) {
			this.initialize(length, decimals);
		}

		@Override
		public Data fromData(Data value) {
			// Rescales by 10 to the power of the decimals difference and truncates toward zero.
			// For example, 12345 at 2 decimals converted into a 1-decimal type gives (long)(12345
			// * 0.1) = 1234. Data of the same type, or data that is not decimal, goes to the
			// superclass.
			return value instanceof DecimalData && value.getDataType() != this ? DecimalData
					.valueOf(this, (long)(((DecimalData)value).longValue() * Math.pow(10.0D, this.getDecimals() - ((DecimalData)value)
							.getDataType().getDecimals()))) : super.fromData(value);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			// An Excel cell is replaced by its numeric value before the type checks below. Strings
			// and floating-point inputs are then multiplied by 10^decimals and rounded, so "2.5"
			// at 2 decimals becomes 250. Other inputs go through toLongIgnoreDecimalPoint with no
			// further scaling.
			if(javaObject instanceof ExcelCell){
				javaObject = ((ExcelCell)javaObject).getNumericValue();
			}
			return (javaObject instanceof String) || (javaObject instanceof Float) || (javaObject instanceof Double) || (javaObject instanceof BigDecimal)
					? DecimalData
					.valueOf(this, Math.round(ValueConverter.toDouble(javaObject) * Math.pow(10.0D, this.decimals))) : DecimalData
					.valueOf(this, ValueConverter.toLongIgnoreDecimalPoint(javaObject));
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xmlElement) {
			return this.fromJavaObject(XMLUtil.getString(xmlElement, "decimal", null));
		}

		@Override
		public LNElement getXMLElement(String elementName) {
			LNElement xmlElement = super.getXMLElement(elementName);
			xmlElement.setAttribute("length", String.valueOf(this.length));
			xmlElement.setAttribute("decimals", String.valueOf(this.decimals));
			return xmlElement;
		}

		@Override
		public String getName() {
			return "DECIMAL";
		}

		public int getLength() {
			return this.length;
		}

		public int getDecimals() {
			return this.decimals;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DECIMAL;
		}

		@Override
		public String toString() {
			return this.getName() + " (" + this.length + "," + this.decimals + ")";
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (other != null && this.getClass() == other.getClass()) {
				DecimalData.Type otherType = (DecimalData.Type)other;
				return this.decimals != otherType.decimals ? false : this.length == otherType.length;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return 31 * this.length + this.decimals;
		}

		private void initialize(int length, int decimals) {
			// Length must be within 1..18, and decimals within 0..length, so (5,6) throws on
			// decimals.
			if (length >= 1 && length <= 18) {
				if (decimals >= 0 && decimals <= length) {
					this.length = length;
					this.decimals = decimals;
				} else {
					throw new IllegalArgumentException("decimals: " + decimals);
				}
			} else {
				throw new IllegalArgumentException("length: " + length);
			}
		}
	}

	private final long value;
	private final DecimalData.Type dataType;

	public static DecimalData valueOf(DecimalData.Type dataType, long value) {
		return value == 0L ? dataType.nullValue() : new DecimalData(dataType, value);
	}

	private DecimalData(DecimalData.Type dataType, long value) {
		this.dataType = dataType;
		this.value = value;
	}

	@Override
	@NotNull
	public Long getNumberObject() {
		return this.value;
	}

	@Override
	public Object toSQLObject() {
		return new BigDecimal(this.toString());
	}

	public long longValue() {
		return this.value;
	}

	public double doubleValue() {
		return this.value / Math.pow(10.0D, this.dataType.decimals);
	}

	@Override
	public DecimalData.Type getDataType() {
		return this.dataType;
	}

	@Override
	public String toString() {
		// Works on the digits of the absolute value. For example, 5 with 2 decimals is zero-padded
		// to "0.05", and -12345 with 2 decimals gives "-123.45".
		boolean isNegative = this.value < 0L;
		String absoluteValueString = isNegative ? Long.toString(this.value).substring(1) : Long.toString(this.value);
		int valueStringLength = absoluteValueString.length();
		int decimals = this.dataType.getDecimals();
		if (valueStringLength <= decimals) {
			return (isNegative ? "-0." : "0.") + FormatUtil.fillLeadingZero(absoluteValueString, decimals);
		} else {
			String integerString = absoluteValueString.substring(0, valueStringLength - decimals);
			String decimalString = absoluteValueString.substring(valueStringLength - decimals);
			return (isNegative ? "-" : "") + integerString + "." + decimalString;
		}
	}

	@Override
	public LNElement getXMLElement(String elementName, boolean omitValue) {
		LNElement xmlElement = new LNElement(elementName);
		if (!omitValue) {
			xmlElement.setAttribute("decimal", this.toString());
		}

		return xmlElement;
	}

	@Override
	public Object toDisplayableObject() {
		return new FormattedNumber(this.value, this.dataType.decimals, true);
	}

	@Override
	public int compareTo(Data other) {
		DecimalData otherDecimalData = (DecimalData)other;
		// Compared exactly by numeric value, taking the number of decimals of each value into account.
		return BigDecimal.valueOf(this.value, this.dataType.decimals).compareTo(
				BigDecimal.valueOf(otherDecimalData.value, otherDecimalData.dataType.decimals));
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && this.getClass() == other.getClass()) {
			DecimalData otherDecimalData = (DecimalData)other;
			// Both the raw long and the Type must match. So 1.0 as (5,1) and 1.00 as (5,2) are
			// unequal, although compareTo returns 0 for them.
			if (this.value != otherDecimalData.value) {
				return false;
			} else {
				return this.dataType.equals(otherDecimalData.dataType);
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = (int)(this.value ^ this.value >>> 32);
		result = 31 * result + this.dataType.hashCode();
		return result;
	}

	@Override
	public DecimalData invert() {
		return valueOf(this.dataType, -1L * this.value);
	}

	@Override
	public DecimalData add(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimalData = (DecimalData)other;
			// A value at Long.MAX_VALUE, such as a positive result of division by zero, is
			// returned unchanged instead of being added to.
			if (this.isMaxValue()) {
				return this;
			} else {
				return valueOf(this.getDataType(), this.longValue()
						+ MathUtil.convert(otherDecimalData.longValue(), otherDecimalData.getDataType().getDecimals(), this.getDataType()
								.getDecimals()));
			}
		} else {
			// A non-decimal addend is scaled to this value's number of decimals before it is added.
			return valueOf(this.getDataType(), this.getNumberObject()
					+ MathUtil.convert(other.getNumberObject().longValue(), 0, this.getDataType().getDecimals()));
		}
	}

	@Override
	public DecimalData div(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimalData = (DecimalData)other;
			long result;
			// Division by zero yields 0 for 0/0, and otherwise Long.MIN_VALUE or Long.MAX_VALUE
			// according to the sign of the dividend.
			if (otherDecimalData.value == 0L) {
				if (this.value == 0L) {
					result = 0L;
				} else {
					result = this.doubleValue() < 0.0D ? Long.MIN_VALUE : Long.MAX_VALUE;
				}
			} else {
				// Divides as doubles and scales back to this type: 10.00 / 4.00 at 2 decimals
				// gives 2.5 * 100 = 250, that is 2.50.
				result = MathUtil.round(this.doubleValue() / otherDecimalData.doubleValue() * Math.pow(10.0D, this.getDataType().getDecimals()));
			}

			return valueOf(this.getDataType(), result);
		} else {
			// For a divisor that is not decimal, the raw long is divided by it as an integer, so
			// the quotient truncates toward zero. A zero divisor here throws ArithmeticException.
			return valueOf(this.getDataType(), this.getNumberObject() / other.getNumberObject().longValue());
		}
	}

	@Override
	public NumericData mul(NumericData other) {
		if (other instanceof DecimalData) {
			DecimalData otherDecimalData = (DecimalData)other;
			// For example, 1.50 * 2.0 at 2 decimals computes 3.0 * 100 = 300, that is 3.00 in this
			// value's type.
			long result = MathUtil.round(this.doubleValue() * otherDecimalData.doubleValue() * Math.pow(10.0D, this.getDataType().getDecimals()));
			return valueOf(this.getDataType(), result);
		} else {
			// A multiplier that is not decimal multiplies the raw long directly: 1.50 (raw 150)
			// times 3 gives 450, that is 4.50.
			return valueOf(this.getDataType(), this.getNumberObject() * other.getNumberObject().longValue());
		}
	}

	private boolean isMaxValue() {
		return this.value == Long.MAX_VALUE;
	}

}
