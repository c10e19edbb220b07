/*
 * Immutable pair of a name and a value for a schema rowset restriction. Unlike Restriction, it
 * carries a value instead of a type.
 */
package com.calnolio.lisa.olap.xmla;

public class SchemaRowSetRestriction {

    private final String name;
    private final String value;

    public SchemaRowSetRestriction(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
