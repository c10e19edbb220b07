/*
 * Wraps a signed byte as numeric Data, handing out instances from a cache of 256 that holds every
 * byte value. Each value therefore has one instance, and equals compares by identity. Arithmetic
 * casts each result back to byte, so results wrap around the signed range instead of growing. The
 * Type converts Java objects through ValueConverter and XML through the byte attribute, with ZERO
 * as its null value.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * byte-sized Data
 */

public class ByteData extends NumericData
{
    public static final Type TYPE = new Type();

    /**
     * Slot i holds value i - 128, so index 0 is -128 and index 255 is 127.
     */
    private static final ByteData[] CACHE = new ByteData[256];

    static
    {
        for (int i = 0; i < CACHE.length; i++)
            CACHE[i] = new ByteData((byte)(i - 128));
    }

    public static ByteData valueOf(byte b)
    {
        // Adding 128 maps -128..127 onto 0..255; e.g. 5 is at index 133.
        return CACHE[b + 128];
    }

    /**
     * Must stay after the static block: valueOf reads CACHE, which is filled only by then.
     */
    public static final ByteData ZERO = valueOf((byte)0);

    private final byte value;

    private ByteData(byte b)
    {
        value = b;
    }

    @Override
    public Object toDisplayableObject()
    {
        return new FormattedNumber(value, 0, true);
    }

    @NotNull
    @Override
    public Byte getNumberObject()
    {
        return value;
    }

    public byte byteValue()
    {
        return value;
    }

    @Override
    public DataType getDataType()
    {
        return TYPE;
    }

    @Override
    public String toString()
    {
        return Byte.toString(value);
    }

    @Override
    public LNElement getXMLElement(String name, boolean attributes_only)
    {
        LNElement elem = new LNElement(name);
        // With attributes_only the attribute is left out, so it reads back as 0.
        if (!attributes_only) elem.setAttribute("byte", XMLUtil.toString(value));
        return elem;
    }

    @Override
    public int compareTo(Data o)
    {
        ByteData dw = (ByteData)o;
        // Signed order, so -1 sorts before 1.
        return this.value < dw.value ? -1 : this.value == dw.value ? 0 : 1;
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity works because valueOf returns the single cached instance for each byte value.
        return this == o;
    }

    @Override
    public int hashCode()
    {
        return (int)value;
    }

    @Override
    public NumericData invert()
    {
        // Negating -128 gives 128, which the cast wraps back to -128.
        return valueOf((byte)(-1 * value));
    }

    @Override
    public NumericData add(NumericData operand)
    {
        // The operand is narrowed with byteValue and the sum is cast to byte, so 100 + 100 gives
        // 200, stored as -56.
        return valueOf((byte)(this.getNumberObject().byteValue() + operand.getNumberObject()
            .byteValue()));
    }

    @Override
    public NumericData div(NumericData operand)
    {
        // Integer division truncates toward zero (-7 / 2 gives -3) and throws ArithmeticException
        // when the operand is 0.
        return valueOf((byte)(this.getNumberObject().byteValue() / operand.getNumberObject()
            .byteValue()));
    }

    @Override
    public NumericData mul(NumericData operand)
    {
        // Products wrap as well: 16 * 16 = 256 becomes 0.
        return valueOf((byte)(this.getNumberObject().byteValue() * operand.getNumberObject()
            .byteValue()));
    }

    public static class Type extends NumericData.Type
    {
        public Type(LNElement elem)
        {
        }

        private Type()
        {
        }

        @Override
        public Data nullValue()
        {
            return ZERO;
        }

        @Override
        public Data fromJavaObject(Object o)
        {
            return ByteData.valueOf(ValueConverter.toByte(o));
        }

        @Override
        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.BYTE;
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement elem)
        {
            byte b = XMLUtil.getByte(elem, "byte", (byte)0);
            return ByteData.valueOf(b);
        }

        @Override
        public String getName()
        {
            return "BYTE";
        }

        @Override
        public String getJavaClassName()
        {
            return "Byte";
        }

        @Override
        public boolean equals(Object o)
        {
            // Every Type instance equals every other, matching the fixed hashCode below.
            return o instanceof Type;
        }

        @Override
        public int hashCode()
        {
            return -38;
        }
    }
}
