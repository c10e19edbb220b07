/*
 * A placeholder data kind whose only value, NULL, carries nothing. Every conversion in TYPE
 * returns NULL whatever its input. The value has no Java object, display object or XML element,
 * and it prints as empty. It compares as 0 against any Data, equals any UnknownData, and hashes to
 * 0. Asking TYPE for a Java type name throws.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class UnknownData extends ObjectData
{
    public static class Type extends ObjectData.Type
    {
        public Type(LNElement element)
        {
        }

        private Type()
        {
        }

        public Data nullValue()
        {
            return NULL;
        }

        public Data fromJavaObject(Object object)
        {
            return NULL;
        }

        public Data fromXMLElement(@NotNull LNElement element)
        {
            return NULL;
        }

        public String getJavaTypeName()
        {
            // There is no Java type here, so callers get UnsupportedOperationException instead of
            // a name.
            throw new UnsupportedOperationException("no type available for DataType UNKNOWN!");
        }

        public String getName()
        {
            return "UNKNOWN";
        }

        public boolean equals(Object o)
        {
            return o instanceof Type;
        }

        public int hashCode()
        {
            return -44;
        }

        public ParameterDataType getParameterDataType() {
            return ParameterDataType.UNKNOWN;
        }
    }

    public static final Type TYPE = new Type();
    public static final UnknownData NULL = new UnknownData();

    /**
     * Being private, the constructor leaves the NULL constant as the only instance made here.
     */
    private UnknownData()
    {
    }

    public Object getJavaObject()
    {
        return null;
    }

    public DataType getDataType()
    {
        return TYPE;
    }

    public String toString()
    {
        return "";
    }


    public LNElement getXMLElement(String tag, boolean diffMode)
    {
        // Returns null instead of an element even outside diff mode, so callers must handle a null
        // element.
        return null;
    }

    public Object toDisplayableObject()
    {
        return null;
    }

    public int compareTo(Data o)
    {
        // Returns 0 without casting, so comparing against another kind of Data never throws.
        return 0;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    public int hashCode()
    {
        return 0;
    }

}
