/*
 * Defines one measure bound to a column of a table. It renders as a Measure element with ID and
 * Name, a source that states the data type and the column binding, and a visibility flag.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.web.soap.SOAPConstants;

import ln.xml.LNElement;

public class ASSLMeasure extends AbstractASSLCreatable {

    private final SQLTable table;
    private final SQLTable.SQLColumn column;
    private final DataType dataType;
    private final boolean visible;

    public ASSLMeasure(String measureID,
                       SQLTable table,
                       SQLTable.SQLColumn column,
                       DataType dataType,
                       boolean visible) {
        super(measureID);
        this.table = table;
        this.column = column;
        this.dataType = dataType;
        this.visible = visible;
    }

    @Override
    public String getIDString() {
        return "MeasureID";
    }

    @Override
    public String getLogTemplate() {
        return "create measure: " + getName();
    }

    public LNElement createElement() {
        // The explicit true adds the ID and Name children, the same as the one-argument overload.
        LNElement parent = super.createElement("Measure", true);

        LNElement source = new EngineElement("Source");
        parent.addChild(source);
        source.addChild(new EngineElement("DataType", dataType.getType()));
        LNElement colSource = new EngineElement("Source");
        colSource.setAttribute("type", "ColumnBinding", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
        source.addChild(colSource);
        // The table is referred to by buildFullTableName, the same form the measure group's
        // partition binding uses as TableID, while the column goes by its plain column name.
        colSource.addChild(new EngineElement("TableID", table.buildFullTableName()));
        colSource.addChild(new EngineElement("ColumnID", column.getColumnName()));

        parent.addChild(new EngineElement("Visible", Boolean.toString(visible)));
        return parent;
    }

}
