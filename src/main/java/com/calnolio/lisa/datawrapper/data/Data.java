package com.calnolio.lisa.datawrapper.data;

import ln.xml.LNElement;

import org.jetbrains.annotations.Nullable;

/**
 * A Data-subclass object is a wrapper for a value of a data type.
 */
public abstract class Data implements Comparable<Data>
{
    /**
     * Returns the contained data as plain Java-object (e.g. Double, Long, etc.)
     *
     * @return contained object, may be null.
     */
    @Nullable
    public abstract Object getJavaObject();

    /**
     * Returns the data-type this Data-object is made for.
     *
     * @return data-type which represents the type of {@code this}.
     */
    public abstract DataType getDataType();

    /**
     * Returns object to be used for output-presentation.
     *
     * @return object
     */
    public abstract Object toDisplayableObject();

    /**
     * Returns an XML-element representing {@code this}.
     *
     * @param name            name of the returned root element
     * @param attributes_only true, if the element shall be written without the actual value.
     * @return will never be null
     */
    public abstract LNElement getXMLElement(String name, boolean attributes_only);

    /**
     * Returns an object representing {@code this} fit to be used in SQL-Statements.
     * By default this is the plain Java-object.
     *
     * @return SQL-friendly java-object fitting to {@code this}
     */
    public Object toSQLObject()
    {
        // Subclasses override this where SQL needs a different form, e.g. a boolean as 1 or 0.
        return getJavaObject();
    }

    /**
     * These are abstract so every subclass must define value semantics instead of inheriting
     * identity.
     */
    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);
}
