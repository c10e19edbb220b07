/*
 * Wraps a boolean as Data using only the two shared instances TRUE and FALSE. The constructor is
 * private, and valueOf and the Type factories always return one of them, which lets equals compare
 * by identity. The Type converts Java objects through ValueConverter and XML through the boolean
 * attribute, and uses FALSE as its null value.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper for a boolean value.
 */
public class BooleanData extends PrimitiveData
{
    public static final Type TYPE = new Type();

    public static BooleanData valueOf(boolean b)
    {
        return b ? TRUE : FALSE;
    }

    public static final BooleanData TRUE = new BooleanData(true);
    public static final BooleanData FALSE = new BooleanData(false);

    private final boolean value;

    private BooleanData(boolean b)
    {
        value = b;
    }

    @Override
    public Boolean getJavaObject()
    {
        return value;
    }

    public boolean booleanValue()
    {
        return value;
    }

    @Override
    public DataType getDataType()
    {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return Boolean.toString(value);
    }

    @Override
    public LNElement getXMLElement(String name, boolean onlyAttributes)
    {
        LNElement elem = new LNElement(name);
        // With onlyAttributes set, the attribute is written as "false" whatever the value, so
        // reading it back gives FALSE.
        elem.setAttribute("boolean", onlyAttributes ? Boolean.toString(false) : toString());
        return elem;
    }

    @Override
    public Object toSQLObject()
    {
        // SQL gets 1 for true and 0 for false.
        return value ? 1 : 0;
    }

    @Override
    public int compareTo(Data o)
    {
        BooleanData dw = (BooleanData)o;
        if (value == dw.value)
            return 0;
        // False sorts before true.
        return !value ? -1 : 1;
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity is enough because only TRUE and FALSE exist.
        return this == o;
    }

    @Override
    public int hashCode()
    {
        return value ? 1 : 0;
    }

    public static class Type extends PrimitiveData.Type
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
            // A null value is represented by FALSE, so after conversion null and false cannot be
            // told apart.
            return FALSE;
        }

        @Override
        public Data fromJavaObject(Object o)
        {
            return BooleanData.valueOf(ValueConverter.toBoolean(o));
        }

        @Override
        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.BOOL;
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement elem)
        {
            return BooleanData.valueOf(XMLUtil.getBoolean(elem, "boolean", false));
        }

        @Override
        public String getName()
        {
            return "BOOLEAN";
        }

        @Override
        public String getJavaClassName()
        {
            return "Boolean";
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
            return -37;
        }
    }
}
