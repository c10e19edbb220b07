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

/**
 * Instances of this class represent decimal Data (fixed point data).
 * Decimal Data can be configured to have a certain length (the number of overall digits)
 * and decimals (the number of digits after the comma).
 */
public class FormulaDecimalData
        extends NumericData
{

    private final double value;

    private final FormulaDecimalData.Type type;


    /**
     * Callers go through valueOf, so a zero value is only ever held by the type's cached null
     * value.
     */
    private FormulaDecimalData(FormulaDecimalData.Type type, double value) {
        this.type = type;
        this.value = value;
    }

    public static FormulaDecimalData valueOf(Type type, double value) {
        // Zero returns the per-type shared instance; -0.0 == 0 is true, so negative zero maps
        // there too.
        if (value == 0) {
            return type.nullValue();
        }

        return new FormulaDecimalData(type, value);
    }

    @Override
    @NotNull
    public Double getNumberObject() {
        return value;
    }

    @Override
    public Object toSQLObject() {
        // Built from toString, so the SQL value is rounded to the type's decimals, e.g. 1.005 with
        // 2 decimals becomes BigDecimal("1.01") or ("1.00"), depending on how the double rounds.
        return new BigDecimal(toString());
    }

    public double doubleValue() {
        return value;
    }

    public long longValue() {
        // Fixed-point view: value scaled by 10^decimals and rounded, e.g. 12.345 with 2 decimals
        // gives 1235 if MathUtil.round rounds half up. Large values can exceed the long range.
        return MathUtil.round(value * Math.pow(10, type.decimals));
    }

    @Override
    public FormulaDecimalData.Type getDataType() {
        return type;
    }

    @Override
    public String toString() {
        boolean negative = longValue() < 0;
        // Works on the absolute digits; the sign is added back below.
        String str = (longValue() >= 0) ? "" + longValue() : "" + -longValue();
        int len = str.length();
        int decimals = type.getDecimals();
        // Fewer digits than decimals means a value below 1 in magnitude, e.g. 5 with 2 decimals
        // gives "0.05". With zero decimals and a value of 0, len 1 is not <= 0, so the result is
        // "0.".
        if (len <= decimals) {
            return (negative ? "-0." : "0.") + FormatUtil.fillLeadingZero(str, decimals);
        }
        else {
            // Inserts the point decimals places from the right, e.g. 12345 with 2 decimals gives
            // "123.45".
            return (negative ? "-" : "") + str.substring(0, len - decimals) + "." + str.substring(len - decimals);
        }
    }

    @Override
    public LNElement getXMLElement(String tag, boolean hideData) {
        LNElement element = new LNElement(tag);
        if (!hideData) {
            element.setAttribute("decimal", toString());
        }
        return element;
    }

    @Override
    public Object toDisplayableObject() {
        return new FormattedNumber(longValue(), type.decimals, true);
    }


    @Override
    public int compareTo(@NotNull Data data) {
        FormulaDecimalData dd = (FormulaDecimalData)data;
        // Compares the rounded fixed-point values, so values that differ only beyond the
        // configured decimals compare as equal.
        return Double.compare(longValue(), dd.longValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FormulaDecimalData that = (FormulaDecimalData)o;
        // Equality uses the same rounded value as compareTo and hashCode, plus the type, so the
        // three stay consistent.
        if (longValue() != that.longValue()) {
            return false;
        }

        return type.equals(that.type);
    }

    @Override
    public int hashCode() {
        long bits = longValue();
        int result = (int)(bits ^ (bits >>> 32));
        result = 31 * result + type.hashCode();
        return result;
    }

    @Override
    public FormulaDecimalData invert() {
        return valueOf(type, -1 * value);
    }

    @Override
    public FormulaDecimalData add(NumericData numData) {
        if (numData instanceof FormulaDecimalData) {
            FormulaDecimalData decimal = (FormulaDecimalData)numData;
            // Once this value is Double.MAX_VALUE, it stays there. That matches the result of a
            // nonzero value divided by zero in div.
            if (isMaxValue()) {
                return this;
            }
            return valueOf(type, value + decimal.value);
        }
        return valueOf(type, getNumberObject() + numData.getNumberObject().doubleValue());
    }

    @Override
    public FormulaDecimalData div(NumericData numData) {
        if (numData instanceof FormulaDecimalData) {
            FormulaDecimalData decimal = (FormulaDecimalData)numData;
            double newValue;
            if (decimal.value == 0) {
                // Division by zero does not throw. 0/0 gives zero, a positive value gives
                // MAX_VALUE, and a negative value gives -MAX_VALUE.
                newValue = (value == 0) ? 0 : ((value < 0) ? -Double.MAX_VALUE : Double.MAX_VALUE);
            }
            else {
                newValue = value / decimal.value;
            }
            return valueOf(type, newValue);
        }
        if (numData instanceof DecimalData) {
            DecimalData decimal = (DecimalData)numData;
            double newValue;
            if (decimal.doubleValue() == 0) {
                newValue = (value == 0) ? 0 : ((value < 0) ? -Double.MAX_VALUE : Double.MAX_VALUE);
            }
            else {
                newValue = value / decimal.doubleValue();
            }
            return valueOf(type, newValue);
        }
        // Other numeric types use plain double division, so a zero divisor gives Infinity or NaN
        // here.
        return valueOf(type, getNumberObject() / numData.getNumberObject().doubleValue());
    }

    @Override
    public NumericData mul(NumericData numData) {
        if (numData instanceof FormulaDecimalData) {
            FormulaDecimalData decimal = (FormulaDecimalData)numData;
            return valueOf(type, value * decimal.value);
        }
        if (numData instanceof DecimalData) {
            DecimalData decimal = (DecimalData)numData;
            return valueOf(type, value * decimal.doubleValue());
        }
        return valueOf(type, getNumberObject() * numData.getNumberObject().doubleValue());
    }

    private boolean isMaxValue() {
        return (value == Double.MAX_VALUE);
    }


    /**
     * The Type class that is associated with this Data class.
     * Decimal Types are configurable by the length (the number of digits) and the number of decimals
     * (digits after the decimal separator).
     * Types are cached and reused, so the number of created types is limited.
     */
    public static class Type extends NumericData.Type {

        public static final int MAX_LENGTH = 18;

        /**
         * Plain HashMap with no synchronization. Types are keyed by "length,decimals", e.g.
         * "10,2", so each pair maps to one shared instance.
         */
        private static final Map<String,Type> typeCache = new HashMap<>();


        /**
         * Return a FormulaDecimalData type with the given number of digits and the given number of decimal digits.
         * If the type doesn't already exist, it will be created.
         *
         * @param length overall digits
         * @param decimals digits after the decimal separator
         * @return the requested type instance
         */
        public static Type get(int length, int decimals) {
            // Cache misses create the type through the private constructor, so invalid arguments
            // throw before anything is cached.
            String key = length + "," + decimals;
            Type type = typeCache.get(key);
            if (type == null) {
                type = new Type(length, decimals);
                typeCache.put(key, type);
            }
            return type;
        }


        private final int length;

        private final int decimals;

        /**
         * Lazily created zero value for this type. Transient, so it is rebuilt after
         * deserialization.
         */
        private transient FormulaDecimalData nullValueCache;


        public Type(LNElement xml) {
            // This path does not go through the cache, so equality must rely on equals rather than
            // identity. Missing attributes depend on XMLUtil.getInteger.
            this(XMLUtil.getInteger(xml, "length"), XMLUtil.getInteger(xml, "decimals"));
        }

        /**
         * Created a FormulaDecimalData type with the given length and number of decimals.
         * The Type should be obtained with the <tt>FormulaDecimalData.Type.get(length, decimals)</tt> method,
         * which returns a new type or a cached type that has the given length and number of decimals.
         *
         * @param length the overall number of digits that can be represented by this type.
         * @param decimals the number of decimal digits represented by this type.
         * @throws IllegalArgumentException if length is not between 1 and 18, or decimals &lt; 0 or decimals &gt; length.
         * @see #get(int,int)
         */
        private Type(int length, int decimals) {
            try {
                // Length is limited to 1..18, and decimals to 0..length, e.g. (18,18) is allowed
                // but (5,6) is not.
                if (length < 1 || length > MAX_LENGTH) {
                    throw new IllegalArgumentException("length: " + length);
                }
                if (decimals < 0 || decimals > length) {
                    throw new IllegalArgumentException("decimals: " + decimals);
                }
            }
            catch (IllegalArgumentException ex) {
                throw wrapException(ex);
            }

            this.length = length;
            this.decimals = decimals;
        }


        @Override
        public FormulaDecimalData nullValue() {
            try {
                if (nullValueCache == null) {
                    nullValueCache = new FormulaDecimalData(this, 0d);
                }
            }
            catch (IllegalArgumentException e) {
                throw wrapException(e);
            }

            return nullValueCache;
        }

        @Override
        public Data fromData(Data data) {
            try {
                // Only re-wraps decimals of a different type instance. The double value is kept
                // and only rounded when displayed, compared or serialized.
                if (data instanceof FormulaDecimalData && data.getDataType() != this) {
                    return valueOf(this, ((FormulaDecimalData)data).doubleValue());
                }
            }
            catch (IllegalArgumentException e) {
                throw wrapException(e);
            }

            return super.fromData(data);
        }

        @Override
        public Data fromJavaObject(Object object) {
            // if it's an ExcelCell, get the numeric value
            if (object instanceof ExcelCell) {
                // Excel cells are reduced to their numeric value before the double conversion.
                object = ((ExcelCell)object).getNumericValue();
            }
            return valueOf(this, ValueConverter.toDouble(object));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            return fromJavaObject(XMLUtil.getString(element, "decimal", null));
        }

        @Override
        public LNElement getXMLElement(String tag) {
            LNElement element = super.getXMLElement(tag);
            element.setAttribute("length", String.valueOf(length));
            element.setAttribute("decimals", String.valueOf(decimals));
            return element;
        }

        @Override
        public String getName() {
            return "DECIMAL";
        }

        @Override
        public String getJavaClassName() {
            return "Double";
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
            return getName() + " (" + length + "," + decimals + ")";
        }

        @Override
        public boolean equals(Object o) {
            try {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }

                Type type = (Type)o;
                if (decimals != type.decimals) {
                    return false;
                }
                return length == type.length;
            }
            catch (IllegalArgumentException ex) {
                throw wrapException(ex);
            }
        }

        @Override
        public int hashCode() {
            int result = length;
            result = 31 * result + decimals;
            return result;
        }

        private static IllegalArgumentException wrapException(IllegalArgumentException ex) {
            return ex;
        }
    }

}
