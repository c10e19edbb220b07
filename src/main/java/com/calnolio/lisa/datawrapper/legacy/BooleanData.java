/*
 * Wraps a boolean as a data value backed by two shared instances, TRUE and FALSE. Those are the
 * only instances, so valueOf hands one of them out and equality is by identity. The value is
 * displayed as the boolean itself, passed to SQL as 1 or 0, and written to XML as a boolean
 * attribute. Its Type converts Java objects and XML back to those two instances and uses FALSE as
 * its null value.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class BooleanData extends PrimitiveData {
    public static final BooleanData.Type TYPE = new BooleanData.Type();
    public static final BooleanData TRUE = new BooleanData(true);
    public static final BooleanData FALSE = new BooleanData(false);
    private final boolean value;

    public static BooleanData valueOf(boolean value) {
        return value ? TRUE : FALSE;
    }

    /**
     * This is private, so TRUE and FALSE stay the only instances; equals relies on that.
     */
    private BooleanData(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getJavaObject() {
        return this.value;
    }

    public boolean booleanValue() {
        return this.value;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        return this.value;
    }

    @Override
    public String toString() {
        return Boolean.toString(this.value);
    }

    @Override
    public LNElement getXMLElement(String nodeName, boolean omitLargeContent) {
        LNElement result = new LNElement(nodeName);
        // With omitLargeContent the attribute is written as false, so reading it back gives FALSE
        // whatever the value was.
        result.setAttribute("boolean", omitLargeContent ? Boolean.toString(false) : this.toString());
        return result;
    }

    @Override
    public Object toSQLObject() {
        return this.value ? 1 : 0;
    }

    @Override
    public int compareTo(Data object) {
        BooleanData that = (BooleanData)object;

        // false sorts before true: comparing FALSE with TRUE gives -1, and TRUE with FALSE gives
        // 1.
        return this.value == that.value ? 0 : (!this.value ? -1 : 1);
    }

    @Override
    public boolean equals(Object object) {
        return this == object;
    }

    @Override
    public int hashCode() {
        // Gives 1 for TRUE and 0 for FALSE, the same numbers as toSQLObject.
        return this.value ? 1 : 0;
    }

    public static class Type extends PrimitiveData.Type {
        private Type() {
        }

        public Type(LNElement element) {
        }

        @Override
        public Data nullValue() {
            // A missing boolean reads as FALSE.
            return BooleanData.FALSE;
        }

        @Override
        public Data fromJavaObject(Object object) {
            return BooleanData.valueOf(ValueConverter.toBoolean(object));
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            // A missing boolean attribute falls back to false.
            return BooleanData.valueOf(XMLUtil.getBoolean(element, "boolean", false));
        }

        @Override
        public String getName() {
            return "BOOLEAN";
        }

        @Override
        public String getJavaTypeName() {
            return "boolean";
        }

        @Override
        public String getJavaClassName() {
            return "Boolean";
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof BooleanData.Type;
        }

        @Override
        public int hashCode() {
            return -37;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.BOOL;
        }
    }
}
