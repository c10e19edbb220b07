/*
 * Wraps a signed byte as a numeric data value taken from a cache of all 256 possible values, so
 * valueOf never allocates and equality is by identity. Arithmetic casts each result back to a
 * byte, so results wrap on overflow. For a null operand, add and mul treat it as 0 and div treats
 * it as 1. Its Type converts Java objects and XML into cached instances and uses ZERO as its null
 * value.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class ByteData extends NumericData {
    public static final ByteData.Type TYPE = new ByteData.Type();
    /**
     * Index i holds the value i - 128, so index 0 holds -128 and index 255 holds 127.
     */
    private static final ByteData[] CACHE = new ByteData[256];
    /**
     * This is assigned in the static block only after the cache is filled.
     */
    public static final ByteData ZERO;
    private final byte value;

    public static ByteData valueOf(byte value) {
        // Shifts the signed byte into the cache range: -128 maps to index 0, 0 to 128, and 127 to
        // 255.
        return CACHE[value + 128];
    }

    private ByteData(byte value) {
        this.value = value;
    }

    @Override
    public Object toDisplayableObject() {
        return new FormattedNumber(this.value, 0, true);
    }

    @Override
    public Byte getJavaObject() {
        return this.value;
    }

    public byte byteValue() {
        return this.value;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return Byte.toString(this.value);
    }

    @Override
    public LNElement getXMLElement(String nodeName, boolean omitLargeContent) {
        LNElement result = new LNElement(nodeName);
        // With omitLargeContent no attribute is written.
        if (!omitLargeContent) result.setAttribute("byte", XMLUtil.toString(this.value));
        return result;
    }

    @Override
    public int compareTo(Data object) {
        ByteData that = (ByteData)object;
        return this.value < that.value ? -1 : (this.value == that.value ? 0 : 1);
    }

    @Override
    public boolean equals(Object object) {
        return this == object;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public NumericData invert() {
        // Negating -128 gives 128, which casts back to -128, so that value is its own inverse.
        return valueOf((byte)(-1 * this.value));
    }

    @Override
    public NumericData add(NumericData data) {
        Number value = data.getJavaObject();
        // The other operand is cut to a byte before adding. For example, 100 + 100 = 200, which
        // casts to -56.
        return valueOf((byte)(this.value + (value == null ? 0 : value.byteValue())));
    }

    @Override
    public NumericData div(NumericData data) {
        Number value = data.getJavaObject();
        // Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. A divisor
        // whose byte value is 0 throws ArithmeticException.
        return valueOf((byte)(this.value / (value == null ? 1 : value.byteValue())));
    }

    @Override
    public NumericData mul(NumericData data) {
        Number value = data.getJavaObject();
        // For example, 16 * 16 = 256, which casts to 0.
        return valueOf((byte)(this.value * (value == null ? 0 : value.byteValue())));
    }

    static {
        // Static fields initialize in declaration order, so TYPE and the empty CACHE array already
        // exist here. Every slot is filled before ZERO is read from the cache.
        for(int i = 0; i < CACHE.length; ++i) {
            CACHE[i] = new ByteData((byte)(i - 128));
        }

        ZERO = valueOf((byte)0);
    }

    public static class Type extends NumericData.Type {
        private Type() {
        }

        public Type(LNElement element) {
        }

        @Override
        public Data nullValue() {
            return ByteData.ZERO;
        }

        @Override
        public Data fromJavaObject(Object object) {
            return ByteData.valueOf(ValueConverter.toByte(object));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            // A missing attribute, as written with omitLargeContent, falls back to 0.
            return ByteData.valueOf(XMLUtil.getByte(element, "byte", (byte)0));
        }

        @Override
        public String getName() {
            return "BYTE";
        }

        @Override
        public String getJavaTypeName() {
            return "byte";
        }

        @Override
        public String getJavaClassName() {
            return "Byte";
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ByteData.Type;
        }

        @Override
        public int hashCode() {
            return -38;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.BYTE;
        }
    }
}
