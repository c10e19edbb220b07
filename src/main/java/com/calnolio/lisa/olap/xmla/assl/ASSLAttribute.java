package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.web.soap.SOAPConstants;

import java.util.List;

import ln.xml.LNElement;

/**
 * A dimension attribute, bound by its key columns to columns of the data source view.
 */
public class ASSLAttribute extends AbstractASSLCreatable {

    /**
     * The Usage of an attribute in its dimension.
     */
    public enum AttributeUsage {
        /**
         * The strings are the values written into the Usage element.
         */
        KEY("Key"),
        REGULAR("Regular"),
        PARENT("Parent");

        private final String usage;

        AttributeUsage(String usage) {
            this.usage = usage;
        }

        public String getUsage() {
            return usage;
        }
    }

    /**
     * A column of a table of the data source view, written as a ColumnBinding.
     */
    public static class TableColumnContainer {

        private final SQLTable table;
        private final SQLTable.SQLColumn column;

        public TableColumnContainer(SQLTable table, SQLTable.SQLColumn column) {
            this.table = table;
            this.column = column;
        }

        /**
         * Fills a KeyColumn with the data type of this column, bound to the column of source.
         */
        void fillElement(LNElement keyColumn, TableColumnContainer source) {
            // Each KeyColumn holds DataType first and then its Source ColumnBinding.
            keyColumn.addChild(new EngineElement("DataType", column.getDataType().getType()));
            LNElement binding = new EngineElement("Source");
            binding.setAttribute("type", "ColumnBinding", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
            binding.addChild(new EngineElement("TableID", source.table.buildFullTableName()));
            binding.addChild(new EngineElement("ColumnID", source.column.getColumnName()));
            keyColumn.addChild(binding);
        }
    }

    private final AttributeUsage usage;
    private final boolean related;
    private final List<TableColumnContainer> keyColumns;
    private final boolean hierarchy;

    /**
     * @param related   whether the attribute element lists its attribute relationship
     * @param isKey     whether the attribute is the key of its dimension, which makes its usage KEY
     * @param hierarchy whether the attribute hierarchy is enabled
     */
    public ASSLAttribute(String attributeID, AttributeUsage usage, boolean related, boolean isKey,
                         List<TableColumnContainer> keyColumns, boolean hierarchy) {
        super(attributeID);
        // isKey takes precedence: the given usage is then ignored and the usage becomes KEY.
        this.usage = isKey ? AttributeUsage.KEY : usage;
        this.related = related;
        // The list is kept, not copied, so later changes by the caller show in createElement.
        this.keyColumns = keyColumns;
        this.hierarchy = hierarchy;
    }

    @Override
    public String getIDString() {
        return "AttributeID";
    }

    @Override
    public String getLogTemplate() {
        return "create attribute: " + getName();
    }

    public List<TableColumnContainer> getKeyColumns() {
        return keyColumns;
    }

    public LNElement createElement() {
        LNElement parent = super.createElement("Attribute");
        parent.addChild(new EngineElement("Usage", usage.getUsage()));
        LNElement keyColumnsElement = new EngineElement("KeyColumns");
        parent.addChild(keyColumnsElement);
        for (TableColumnContainer container : keyColumns) {
            LNElement keyColumn = new EngineElement("KeyColumn");
            keyColumnsElement.addChild(keyColumn);
            container.fillElement(keyColumn, container);
        }
        // Written only when related is set, and then it holds just this attribute's own
        // relationship.
        if (related) {
            LNElement relationships = new EngineElement("AttributeRelationships");
            parent.addChild(relationships);
            relationships.addChild(getAttributeRelationshipElement());
        }
        // Always written, after KeyColumns and any relationships.
        parent.addChild(new EngineElement("AttributeHierarchyEnabled", Boolean.toString(hierarchy)));
        return parent;
    }

    /**
     * The relationship of this attribute, named by its ID.
     */
    protected LNElement getAttributeRelationshipElement() {
        LNElement relationship = new EngineElement("AttributeRelationship");
        relationship.addChild(new EngineElement("AttributeID", getID()));
        relationship.addChild(new EngineElement("Name", getName()));
        return relationship;
    }

    /**
     * Adds the reference to this attribute to the Attributes element of a cube dimension.
     */
    void fillAttributesSubElement(LNElement attributes) {
        LNElement attribute = new EngineElement("Attribute");
        // The cube dimension refers to the attribute only by its ID.
        attribute.addChild(new EngineElement("AttributeID", getID()));
        attributes.addChild(attribute);
    }
}
