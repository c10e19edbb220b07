/*
 * Builds the DataSourceView element that ties a data source to an XML Schema describing its tables
 * and the relationships between them. The tables are fixed at construction, while relationships
 * may be appended through addTableRelationships until createElement runs. createElement writes the
 * data source reference and then a schema with one dataset element. Each table contributes its
 * element to the dataset's choice list and its constraints to the dataset element, and
 * relationships go into the schema's annotation.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.olap.xmla.XSDElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ln.xml.LNElement;

public class ASSLDataSourceView extends AbstractASSLCreatable {

    private final List<SQLTable> tables;
    private final List<SQLTable.SQLTableRelationship> tableRelationships;
    private final ASSLDataSource dataSource;

    public ASSLDataSourceView(String dataSourceViewID,
                              ASSLDataSource dataSource,
                              SQLTable... tables) {
        super(dataSourceViewID);
        // Arrays.asList keeps the varargs order, which is the order in which the tables appear in
        // the schema.
        this.tables = Arrays.asList(tables);
        this.tableRelationships = new ArrayList<>();
        this.dataSource = dataSource;
    }

    public LNElement createElement() {
        LNElement parent = super.createElement("DataSourceView");
        parent.addChild(new EngineElement("DataSourceID", dataSource.getID()));
        LNElement schema = new EngineElement("Schema");
        parent.addChild(schema);

        schema.addChild(createSchema());

        return parent;
    }

    @Override
    public String getIDString() {
        return "DataSourceViewID";
    }

    /**
     * Appends in list order; relationships added after createElement are missing from the element
     * it returned, and a relationship added twice is written twice.
     */
    public void addTableRelationships(List<SQLTable.SQLTableRelationship> tableRelationships) {
        this.tableRelationships.addAll(tableRelationships);
    }

    @Override
    public String getLogTemplate() {
        return "create DataSourceView: " + getName();
    }

    public String getDatasourceID() {
        return dataSource.getID();
    }

    private XSDElement createSchema() {
        XSDElement schema = new XSDElement("schema");
        schema.addNamespaceDeclaration(SsasNames.MSDATA_NAMESPACE);
        schema.addNamespaceDeclaration(SsasNames.MSPROP_NAMESPACE);
        // The ID and name go through SsasNames.escapeXmlName so they can serve as XML names in the
        // schema.
        schema.setAttribute("id", SsasNames.escapeXmlName(getID()));

        XSDElement dataSetElement = new XSDElement();
        dataSetElement.addName(SsasNames.escapeXmlName(getName()), false);
        schema.addChild(dataSetElement);

        dataSetElement.setAttribute("IsDataSet", "true", SsasNames.MSDATA_NAMESPACE);
        dataSetElement.setAttribute("UseCurrentLocale", "true", SsasNames.MSDATA_NAMESPACE);

        XSDElement complexType = new XSDElement("complexType");
        dataSetElement.addChild(complexType);
        XSDElement choice = new XSDElement("choice");
        // minOccurs 0 and maxOccurs unbounded let the dataset hold any number of rows from any of
        // the tables, including none.
        choice.addMinOccurs("0");
        choice.addMaxOccurs("unbounded");
        complexType.addChild(choice);

        for (SQLTable table : tables) {
            choice.addChild(table.getTableElement());
            table.fillConstraints(dataSetElement);
        }

        XSDElement annotation = new XSDElement("annotation");
        schema.addChild(annotation);
        XSDElement appinfo = new XSDElement("appinfo");
        annotation.addChild(appinfo);
        for (SQLTable.SQLTableRelationship relationship : tableRelationships) {
            appinfo.addChild(relationship.toElement());
        }

        return schema;
    }

}
