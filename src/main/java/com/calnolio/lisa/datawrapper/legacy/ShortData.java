/*
 * Wraps a short value as numeric Data, with arithmetic that returns ShortData results. Values from
 * -128 through 127 come from a static cache filled once when the class loads, so valueOf returns
 * the same instance for them and allocates a new one for all others. Because the constructor is
 * private, instances come only through valueOf. Arithmetic results are narrowed back to short and
 * wrap around on overflow. The nested Type builds values from Java objects via ValueConverter and
 * from the short XML attribute.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper class for short values.
 */
public class ShortData extends NumericData {

    public static final Type TYPE = new Type();
    /**
     * Index i holds the value i - 128, so index 0 is -128 and index 255 is 127.
     */
    private static final ShortData cache[] = new ShortData[256];

    static {
        for (short i = 0; i < cache.length; i++) {
            cache[i] = new ShortData((short) (i - 128));
        }
    }

    /**
     * Declared after the static block, since static initializers run in order; placed earlier,
     * valueOf would read an unfilled cache and ZERO would be null.
     */
    public static final ShortData ZERO = valueOf((short) 0);

    public static ShortData valueOf(short value) {
        if (value >= -128 && value <= 127) {
            // Offsetting by 128 maps -128 to index 0; for example, 5 reads cache[133].
            return cache[value + 128];
        } else {
            return new ShortData(value);
        }
    }

    private final short value;

    private ShortData(short value) {
        this.value = value;
    }

    @Override
    public Object toDisplayableObject() {
        return new FormattedNumber(value, 0, true);
    }

    @Override
    public Short getJavaObject() {
        return value;
    }

    public short shortValue() {
        return value;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return Short.toString(value);
    }

    @Override
    public LNElement getXMLElement(String name, boolean omitValue) {
        final LNElement element = new LNElement(name);
        // With omitValue set, the attribute is left out; fromXMLElement then falls back to its
        // default of 0.
        if (!omitValue) element.setAttribute("short", XMLUtil.toString(value));
        return element;
    }

    @Override
    public int compareTo(Data other) {
        ShortData o = (ShortData) other;
        return (this.value < o.value) ? -1 : ((this.value == o.value) ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShortData shortData = (ShortData) o;

        if (value != shortData.value) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the value itself as the hash, matching equals, which compares only the value.
        return (int) value;
    }

    @Override
    public NumericData invert() {
        // Negating -32768 overflows, and the cast yields -32768 again.
        short val = (short) (this.value * -1);
        return valueOf(val);
    }

    @Override
    public NumericData add(NumericData other) {
        Number o = other.getJavaObject();
        // The other operand is narrowed to short, and a null Java value counts as 0; for example,
        // 30000 + 10000 wraps to -25536.
        short val = (short) (this.value + ((o == null) ? 0 : o.shortValue()));
        return valueOf(val);
    }

    @Override
    public NumericData div(NumericData other) {
        Number o = other.getJavaObject();
        // A null divisor counts as 1; integer division truncates, so 7 / 2 gives 3.
        short val = (short) (this.value / ((o == null) ? 1 : o.shortValue()));
        return valueOf(val);
    }

    @Override
    public NumericData mul(NumericData other) {
        Number o = other.getJavaObject();
        // A null operand counts as 0, so the product becomes 0.
        short val = (short) (this.value * ((o == null) ? 0 : o.shortValue()));
        return valueOf(val);
    }

    public static class Type extends NumericData.Type {
        public Type(LNElement element) {
        }

        private Type() {
        }

        @Override
        public Data nullValue() {
            // The null value of this type is ZERO, which OutputToInputMapping.isValid still
            // accepts because the type is numeric.
            return ShortData.ZERO;
        }

        @Override
        public Data fromJavaObject(Object obj) {
            // ValueConverter decides how the object becomes a short, and the result goes through
            // the cache.
            return ShortData.valueOf(com.calnolio.lisa.datawrapper.ValueConverter.toShort(obj));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            return ShortData.valueOf(XMLUtil.getShort(element, "short", (short) 0));
        }

        @Override
        public String getName() {
            return "SHORT";
        }

        @Override
        public String getJavaTypeName() {
            return "short";
        }

        @Override
        public String getJavaClassName() {
            return "Short";
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Type;
        }

        @Override
        public int hashCode() {
            return -42;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.SHORT;
        }
    }
}
