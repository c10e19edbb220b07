/*
 * Wraps a Java long as a Data value, mirroring the int wrapper: a 256-entry cache for -128 to 127,
 * formatting, the "long" XML attribute, ordering and long arithmetic. The protected constructors
 * let the OID subclass reuse storage, comparison and arithmetic while supplying its own type. The
 * nested Type converts Java objects through ValueConverter and XML back into values, and uses ZERO
 * as its null value.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.FormattedNumber;

import java.io.Serializable;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class LongData extends NumericData implements Serializable
{
    public static final Type TYPE = new Type();

    private static final LongData[] cache;
    static
    {
        cache = new LongData[256];
        for(int i=0;i<cache.length;i++)
            cache[i] = new LongData(i-128);
    }
    public static LongData valueOf(long i)
    {
        final int offset = 128;
        // The range check runs before the (int) cast, so the narrowing loses no bits.
        // valueOf(-128) returns cache[0] and valueOf(127) returns cache[255].
        if (i >= -128 && i <= 127)
            return cache[(int)i+offset];
        return new LongData(i);
    }

    protected LongData(long value)
    {
        this.value = value;
    }

    private final long value;

    @Override
    public Object toDisplayableObject()
    {
        return new FormattedNumber(value, 0, true);
    }

    @Override
    @NotNull
    public Long getNumberObject()
    {
        return value;
    }

    public long longValue()
    {
        return value;
    }

    public DataType getDataType()
    {
        return TYPE;
    }

    public String toString()
    {
        return Long.toString(value);
    }

    public LNElement getXMLElement(String name, boolean anonymized)
    {
        LNElement element = new LNElement(name);
        if (!anonymized) element.setAttribute("long", XMLUtil.toString(value));
        return element;
    }

    public int compareTo(Data o)
    {
        LongData other = (LongData) o;
        // Casts to LongData, so OIDData values compare normally, while other Data types throw
        // ClassCastException.
        return value < other.value ? -1 : value == other.value ? 0 : 1;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a LongData and an OIDData holding the same
        // number are not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LongData longData = (LongData) o;

        if (value != longData.value) return false;

        return true;
    }

    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, the same as Long.hashCode; for 1L << 32 the
        // result is 1.
        return (int) (value ^ (value >>> 32));
    }

    public static class Type extends NumericData.Type
    {
        public Type(LNElement element)
        {
        }

        protected Type()
        {
        }

        public Data nullValue()
        {
            return ZERO;
        }

        public String getJavaClassName()
        {
            return "Long";
        }

        public Data fromJavaObject(Object javaObject)
        {
            return LongData.valueOf(ValueConverter.toLongConsiderDecimalPoint(javaObject));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element)
        {
            return LongData.valueOf(XMLUtil.getLong(element, "long"));
        }

        public String getName()
        {
            return "LONG";
        }

        public boolean equals(Object o)
        {
            return o instanceof Type;
        }

        public int hashCode()
        {
            return -41;
        }

        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.LONG;
        }
    }

    /**
     * Declared after the static cache block, so valueOf finds the array already filled.
     */
    public static final LongData ZERO = LongData.valueOf(0L);

    public NumericData invert()
    {
        // Negation wraps at the extreme, so inverting Long.MIN_VALUE returns Long.MIN_VALUE.
        return valueOf(-1 * value);
    }

    public NumericData add(NumericData leftOperand)
    {
        return valueOf(this.getNumberObject() + leftOperand.getNumberObject().longValue());
    }

    public NumericData div(NumericData divisor)
    {
        // Uses truncating long division; a zero divisor throws ArithmeticException.
        return valueOf(this.getNumberObject() / divisor.getNumberObject().longValue());
    }

    public NumericData mul(NumericData leftOperand)
    {
        return valueOf(this.getNumberObject() *leftOperand.getNumberObject().longValue());
    }
}
