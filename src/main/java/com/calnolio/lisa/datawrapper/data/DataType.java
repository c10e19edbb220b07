package com.calnolio.lisa.datawrapper.data;

import java.io.Serializable;

import ln.base_reflection.ReflectionUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataType implements Serializable {
    public static DataType createDataTypeFrom(LNElement element) {
        // The concrete subclass named in the "className" attribute is instantiated reflectively,
        // and the element is passed to it, so each subclass needs a constructor that accepts the
        // element.
        return (DataType) ReflectionUtil.newInstanceForClassName(XMLUtil.getString(element, "className"), new Object[] { element });
    }

    public abstract Data nullValue();
    public abstract Data fromJavaObject(@Nullable Object javaObject);

    public abstract Data fromXMLElement(@NotNull LNElement xmlElement);
    /**
     * Writes only "className" so that createDataTypeFrom can rebuild the type; subclasses add
     * their own attributes to the returned element.
     */
    public LNElement getXMLElement(String tagName) {
        LNElement element = new LNElement(tagName);
        element.setAttribute("className", getClass().getName());
        return element;
    }

    /**
     * Creates a new Data object with the type of this for the given data.
     * If <code>data.getDataType() == this</code>, data will be returned.
     *
     * @param data the Data object to take the value from for the new Data object
     * @return a Data object with the given values and this type
     */
    public Data fromData(Data data) {
        // Reference identity, not equals: an equal but distinct type instance still goes through a
        // value conversion.
        if (data.getDataType() == this) {
            return data;
        }
        return fromJavaObject(data.getJavaObject());
    }

    public abstract String getName();
    public abstract ParameterDataType getParameterDataType();

    @Override
    public String toString() {
        return getName();
    }
}
