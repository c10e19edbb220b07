/*
 * Builds an attribute whose relationship element, produced by ASSLAttribute, gets an extra
 * RelationshipType child set to Rigid; the constructor always passes true as the third superclass
 * argument.
 */
package com.calnolio.lisa.olap.xmla.assl;

import java.util.List;

import ln.xml.LNElement;

/**
 * ASSL flavor of Child-Index attributes.
 * Marks the attribute relationship as rigid.
 */
public class ASSLChildIndexAttribute extends ASSLAttribute {

    public ASSLChildIndexAttribute(String attributeID, AttributeUsage attrUsage,
                                   boolean isKey, List<TableColumnContainer> keyColumns, boolean hierarchy) {
        super(attributeID, attrUsage, true, isKey, keyColumns, hierarchy);
    }

    @Override
    protected LNElement getAttributeRelationshipElement() {
        LNElement parent = super.getAttributeRelationshipElement();
        // The parent's relationship element is built first, so RelationshipType is appended after
        // whatever children it already holds.
        parent.addChild(new EngineElement("RelationshipType", "Rigid"));
        return parent;
    }

}
