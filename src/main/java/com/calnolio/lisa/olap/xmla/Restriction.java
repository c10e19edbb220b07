/*
 * Holds an XMLA restriction made of a name and a type. It is either built from plain values or
 * read from an element's Name and Type children. It can be written back as a Restrictions element
 * in the XMLA rowset namespace, or rendered as text through a JDBCConverter.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.connections.jdbc.impl.JDBCConverter;
import com.calnolio.lisa.jdbc.JDBCTypes;

import ln.xml.LNElement;

public class Restriction
{
    private final String name;
    private final String type;

    public Restriction(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public Restriction(LNElement e)
    {
        // Both children are looked up in the parent element's own namespace.
        this.name = e.getChild("Name", e.getNamespace()).getValue();
        this.type = e.getChild("Type", e.getNamespace()).getValue();
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getQuotedString(JDBCConverter converter)
    {
        // XSDElement turns the XSD type name into a JDBC type code. The converter then receives
        // that code's type name, the code itself and three zero numeric arguments.
        int typeCode = XSDElement.getJDBCType(type);
        // The result is always the literal text '' followed by " // " and the converter's data
        // type text.
        return "'' // "
                + converter.convertJDBCTypeToDataType(JDBCTypes.getTypeName(typeCode), typeCode, 0, 0, 0);
    }

    /**
     * Builds restriction tag content from restriction object.
     * 
     * @return <code>&lt;Restrictions&gt;</code> tag
     */
    public LNElement getRestrictionElement()
    {
        // The element and both children use the rowset namespace. When that namespace is the one
        // the element already carries, the LNElement constructor can read this output back.
        LNElement e = new LNElement("Restrictions", XMLAConstants.XMLA_ROWSET_NAMESPACE);
        LNElement child = new LNElement("Name", XMLAConstants.XMLA_ROWSET_NAMESPACE);
        child.setText(name);
        e.addChild(child);
        // The child variable is reused for the second child after the first has been attached.
        child = new LNElement("Type", XMLAConstants.XMLA_ROWSET_NAMESPACE);
        child.setText(type);
        e.addChild(child);
        return e;
    }

}
