/*
 * Describes a hierarchy whose levels are dimension attributes in list order; createElement renders
 * it with an optional all-member name and a Levels block.
 */
package com.calnolio.lisa.olap.xmla.assl;

import java.util.List;

import ln.xml.LNElement;

public class ASSLHierarchy extends AbstractASSLCreatable {

    private final String allMemberName;
    private final List<ASSLAttribute> levelAttributes;

    public ASSLHierarchy(String hierarchyID, String allMemberName, List<ASSLAttribute> levelAttributes) {
        super(hierarchyID);
        this.allMemberName = allMemberName;
        this.levelAttributes = levelAttributes;
    }

    @Override
    public String getIDString() {
        return "HierarchyID";
    }

    @Override
    public String getLogTemplate() {
        return "create hierarchy: " + getName();
    }

    public LNElement createElement() {
        LNElement parent = super.createElement("Hierarchy");

        if (allMemberName != null) {
            parent.addChild(new EngineElement("AllMemberName", allMemberName));
        }


        // An empty attribute list omits Levels entirely rather than writing an empty element.
        if (levelAttributes.size() > 0) {
            LNElement levels = new EngineElement("Levels");
            parent.addChild(levels);
            for (ASSLAttribute attribute : levelAttributes) {
                LNElement level = new EngineElement("Level");
                levels.addChild(level);

                // Each level uses the attribute's ID twice, as level ID and as SourceAttributeID,
                // and takes the attribute's name as its own, so a level's identity matches its
                // source attribute.
                level.addChild(new EngineElement("ID", attribute.getID()));
                level.addChild(new EngineElement("Name", attribute.getName()));
                level.addChild(new EngineElement("SourceAttributeID", attribute.getID()));
            }
        }

        return parent;
    }

}
