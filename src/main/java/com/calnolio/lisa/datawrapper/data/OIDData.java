/*
 * Specializes the long wrapper as the OID type, shown with NaturalFormattedNumber and written
 * under the "oid" XML attribute. valueOf always allocates instead of using a cache. The Type
 * converts Java objects with ValueConverter.toLongIgnoreDecimalPoint.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.util.NaturalFormattedNumber;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Arithmetic inherited from LongData builds its results with LongData.valueOf, so add, div, mul
 * and invert on an OIDData return plain LongData.
 */
public class OIDData extends LongData
{
    public static final Type TYPE = new Type();

    public static OIDData valueOf(long i)
    {
        return new OIDData(i);
    }

    public OIDData(long value)
    {
        super(value);
    }

    public DataType getDataType()
    {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject()
    {
        return new NaturalFormattedNumber(longValue(), true);
    }

    public LNElement getXMLElement(String name, boolean anonymized)
    {
        LNElement element = new LNElement(name);
        if (!anonymized) element.setAttribute("oid", XMLUtil.toString(longValue()));
        return element;
    }

    public static class Type extends LongData.Type
    {
        public Type(LNElement element)
        {
        }

        private Type()
        {
        }

        /**
         * Returns OIDData.ZERO, which hides the inherited LongData.ZERO in this scope.
         */
        public Data nullValue()
        {
            return ZERO;
        }

        public Data fromJavaObject(Object javaObject)
        {
            return OIDData.valueOf(ValueConverter.toLongIgnoreDecimalPoint(javaObject));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element)
        {
            return OIDData.valueOf(XMLUtil.getLong(element, "oid"));
        }

        public String getName()
        {
            return "OID";
        }

        public boolean equals(Object o)
        {
            return o instanceof Type;
        }

        public int hashCode()
        {
            return -58;
        }

        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.OID;
        }
    }

    public static final OIDData ZERO = valueOf(0L);
}
