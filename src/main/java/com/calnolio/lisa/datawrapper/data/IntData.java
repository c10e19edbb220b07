/*
 * Wraps a Java int as a Data value, with a shared cache for small numbers, formatting, XML
 * encoding under the "int" attribute, ordering and integer arithmetic. Outside this class,
 * instances come only from valueOf. It returns the cached object for -128 to 127 and a new one
 * otherwise, so callers must compare with equals rather than ==. The nested Type converts Java
 * objects and XML back into IntData and supplies ZERO as its null value.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.FormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class IntData extends NumericData
{
    public static final Type TYPE = new Type();

    private static final IntData[] cache;
    /**
     * Slot i holds the value i - 128, so slot 0 is -128 and slot 255 is 127.
     */
    static
    {
        cache = new IntData[256];
        for(int i=0;i<cache.length;i++)
            cache[i] = new IntData(i-128);
    }
    /**
     * Example: valueOf(5) returns cache[133], the same object on every call, while valueOf(200)
     * allocates a new instance.
     */
    public static IntData valueOf(int i)
    {
        final int offset = 128;
        if (i >= -128 && i <= 127)
            return cache[i+offset];
        return new IntData(i);
    }

    private final int value;

    private IntData(int value)
    {
        this.value = value;
    }

    @Override
    public Object toDisplayableObject()
    {
        return new FormattedNumber(value, 0, true);
    }

    @Override
    @NotNull
    public Integer getNumberObject()
    {
        return Integer.valueOf(value);
    }

    public int intValue()
    {
        return value;
    }

    public DataType getDataType()
    {
        return TYPE;
    }

    public String toString()
    {
        return Integer.toString(value);
    }

    public LNElement getXMLElement(String name, boolean anonymized)
    {
        LNElement element = new LNElement(name);
        // Anonymized output leaves the attribute out.
        if (!anonymized) element.setAttribute("int", XMLUtil.toString(value));
        return element;
    }

    public int compareTo(Data o)
    {
        IntData other = (IntData) o;
        // Compares instead of subtracting, so extreme values still order correctly. A cast failure
        // on a non-IntData argument throws ClassCastException.
        return value < other.value ? -1 : value == other.value ? 0 : 1;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IntData intData = (IntData) o;

        if (value != intData.value) return false;

        return true;
    }

    public int hashCode()
    {
        return value;
    }

    public static class Type extends NumericData.Type
    {
        public Type(LNElement element)
        {
        }

        private Type()
        {
        }

        public Data nullValue()
        {
            return ZERO;
        }

        public Data fromJavaObject(Object javaObject)
        {
            return IntData.valueOf(ValueConverter.toInt(javaObject));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element)
        {
            return IntData.valueOf(XMLUtil.getInteger(element, "int"));
        }

        public String getName()
        {
            return "INT";
        }

        public String getJavaClassName()
        {
            return "Integer";
        }

        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.INTEGER;
        }

        public boolean equals(Object o)
        {
            return o instanceof Type;
        }

        public int hashCode()
        {
            return -35;
        }
    }

    /**
     * Must stay below the static block that fills cache, because static initializers run in
     * textual order and valueOf(0) would otherwise read a null array.
     */
    public static final IntData ZERO = valueOf(0);

    public NumericData invert()
    {
        return valueOf(-1 * value);
    }

    /**
     * The operand is read through intValue(), so a non-int NumericData is narrowed first. Sums
     * beyond the int range wrap around.
     */
    public NumericData add(NumericData leftOperand)
    {
        return valueOf(getNumberObject().intValue() + leftOperand.getNumberObject().intValue());
    }

    /**
     * Integer division truncates toward zero, so 7 / -2 gives -3. A zero divisor throws
     * ArithmeticException.
     */
    public NumericData div(NumericData divisor)
    {
        return valueOf(getNumberObject().intValue() / divisor.getNumberObject().intValue());
    }

    public NumericData mul(NumericData leftOperand)
    {
        return valueOf(getNumberObject().intValue() * leftOperand.getNumberObject().intValue());
    }
}
