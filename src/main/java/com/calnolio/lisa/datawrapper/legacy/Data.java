/*
 * Defines the base of every legacy data value: a Java object that may be null, its data type, a
 * display form, an XML element and an ordering. The SQL form defaults to the Java object, and
 * subclasses must supply their own toString, hashCode and equals.
 */
package com.calnolio.lisa.datawrapper.legacy;

import ln.xml.LNElement;

import org.jetbrains.annotations.Nullable;

public abstract class Data implements Comparable<Data> {
    @Nullable
    public abstract Object getJavaObject();

    public abstract DataType getDataType();
    public abstract Object toDisplayableObject();
    public abstract LNElement getXMLElement(String nodeName, boolean omitLargeContent);

    public Object toSQLObject() {
        return this.getJavaObject();
    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object object);
}
