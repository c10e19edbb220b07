/*
 * Models a dimension and renders it in three forms. createElement gives the full dimension
 * definition bound to a data source view, with unknown-member and all-member settings, its
 * attributes and its hierarchies. createAttributesDimension gives the entry a cube lists under its
 * Dimensions. createMeasureGroupDimension gives the entry a measure group uses to join the
 * dimension's key attribute to the fact table's columns. The key attribute, the non-key attributes
 * and the hierarchies are held as given and shared by these forms.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.web.soap.SOAPConstants;

import java.util.List;

import ln.base_util.StringUtil;
import ln.xml.LNElement;

public class ASSLDimension extends AbstractASSLCreatable {

    private final ASSLAttribute keyAttribute;
    private final Iterable<ASSLAttribute> attributes;
    private final List<ASSLHierarchy> hierarchies;
    private final boolean unknownMemberVisible;
    private final String unknownMemberName;
    private final boolean hasAllMemberName;
    private final String allMemberName;

    public ASSLDimension(String dimensionID,
                         ASSLAttribute keyAttribute,
                         Iterable<ASSLAttribute> nonKeyAttributes,
                         List<ASSLHierarchy> hierarchies,
                         boolean unknownMemberVisible,
                         String unknownMemberName,
                         boolean hasAllMemberName,
                         String allMemberName) {
        super(dimensionID);
        this.keyAttribute = keyAttribute;
        this.attributes = nonKeyAttributes;
        this.hierarchies = hierarchies;
        this.unknownMemberVisible = unknownMemberVisible;
        this.unknownMemberName = unknownMemberName;
        this.hasAllMemberName = hasAllMemberName;
        this.allMemberName = allMemberName;
    }

    public LNElement createElement(ASSLDataSourceView view) {
        LNElement dimension = super.createElement("Dimension");

        //source
        LNElement source = new EngineElement("Source");
        source.setAttribute("type", "DataSourceViewBinding", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
        dimension.addChild(source);
        source.addChild(new EngineElement("DataSourceViewID", view.getID()));

        // UnknownMember is always written, but its name only when the member is visible and a name
        // is given, so a hidden unknown member never gets a name.
        dimension.addChild(new EngineElement("UnknownMember", unknownMemberVisible ?
                "Visible" : "Hidden"));
        if (unknownMemberVisible && unknownMemberName != null) {
            dimension.addChild(new EngineElement("UnknownMemberName", unknownMemberName));
        }
        // The all-member name is written only when the flag is set and StringUtil.isEmpty does not
        // accept the name as empty.
        if (hasAllMemberName && !StringUtil.isEmpty(allMemberName)) {
            dimension.addChild(new EngineElement("AttributeAllMemberName", allMemberName));
        }

        LNElement attributes = new EngineElement("Attributes");
        dimension.addChild(attributes);
        // The key attribute is listed first, followed by the non-key attributes; a key attribute
        // also given among them is not listed twice.
        attributes.addChild(keyAttribute.createElement());
        for (ASSLAttribute attribute : this.attributes) {
            // This is a reference comparison: only the very same object as the key attribute is
            // skipped.
            if (attribute != keyAttribute) {
                attributes.addChild(attribute.createElement());
            }
        }
        LNElement hierarchies = new EngineElement("Hierarchies");
        dimension.addChild(hierarchies);
        for (ASSLHierarchy hierarchy : this.hierarchies) {
            hierarchies.addChild(hierarchy.createElement());
        }
        return dimension;
    }

    @Override
    public String getIDString() {
        return "DimensionID";
    }

    @Override
    public String getLogTemplate() {
        return "create Dimension: " + getName();
    }

    /**
     * Besides ID and Name it repeats the ID as DimensionID. Each non-key attribute adds its own
     * children to Attributes through fillAttributesSubElement, and the keyAttribute field is not
     * used here.
     */
    LNElement createAttributesDimension() {
        LNElement parent = super.createElement("Dimension");
        parent.addChild(new EngineElement("DimensionID", getID()));
        EngineElement attributes = new EngineElement("Attributes");
        parent.addChild(attributes);
        for (ASSLAttribute attribute : this.attributes) {
            attribute.fillAttributesSubElement(attributes);
        }
        return parent;
    }

    LNElement createMeasureGroupDimension(List<ASSLAttribute.TableColumnContainer> columns) {
        // Passing false leaves out ID and Name, so this entry is identified only by
        // CubeDimensionID; the namespaces are still declared, which the type attribute needs.
        LNElement parent = super.createElement("Dimension", false);
        parent.setAttribute("type", "RegularMeasureGroupDimension", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
        parent.addChild(new EngineElement("CubeDimensionID", getID()));
        LNElement attributes = new EngineElement("Attributes");
        parent.addChild(attributes);
        LNElement attrElement = new EngineElement("Attribute");
        attributes.addChild(attrElement);
        {
            attrElement.addChild(new EngineElement("AttributeID", keyAttribute.getID()));
            LNElement keyColumns = new EngineElement("KeyColumns");
            attrElement.addChild(keyColumns);
            List<ASSLAttribute.TableColumnContainer> containers = keyAttribute.getKeyColumns();
            // Key columns are paired by position: key column i of the key attribute is filled with
            // columns.get(i), so columns needs at least as many entries, or get throws
            // IndexOutOfBoundsException. Example: a key on two columns needs two fact-table
            // columns, matched first to first and second to second.
            for (int i = 0; i < containers.size(); ++i) {
                ASSLAttribute.TableColumnContainer container = containers.get(i);
                EngineElement attrKeyColumns = new EngineElement("KeyColumn");
                keyColumns.addChild(attrKeyColumns);
                container.fillElement(attrKeyColumns, columns.get(i));
            }
            // Only the key attribute is listed, typed Granularity; no other attribute of the
            // dimension appears in the measure group entry.
            attrElement.addChild(new EngineElement("Type", "Granularity"));
        }
        return parent;
    }

}
