/*
 * Builds a MeasureGroup element for a cube. It holds the measures, fixed MOLAP storage with
 * regular processing, one dimension link per entry of the map the cube passes in, and the
 * partitions. There is one partition over the fact table through the data source view. When a
 * writeback table name was given, a second, writeback partition is bound directly to the data
 * source.
 */
package com.calnolio.lisa.olap.xmla.assl;

import com.calnolio.lisa.web.soap.SOAPConstants;

import java.util.List;
import java.util.Map;

import ln.xml.LNElement;

public class ASSLMeasureGroup extends AbstractASSLCreatable {

    private final List<ASSLMeasure> measures;
    private final String writebackTableName;

    public ASSLMeasureGroup(String measureGroupID,
                            List<ASSLMeasure> measures,
                            String writebackTableName) {
        super(measureGroupID);
        this.measures = measures;
        this.writebackTableName = writebackTableName;
    }

    @Override
    public String getIDString() {
        return "MeasureGroupID";
    }

    @Override
    public String getLogTemplate() {
        return "create MeasureGroup: " + getName();
    }

    public LNElement createElement(ASSLDataSourceView view,
                                   SQLTable table,
                                   Map<ASSLDimension, List<ASSLAttribute.TableColumnContainer>> dimensionAttributes) {
        LNElement parent = super.createElement("MeasureGroup", true);
        LNElement measures = new EngineElement("Measures");
        parent.addChild(measures);
        for (ASSLMeasure measure : this.measures) {
            measures.addChild(measure.createElement());
        }

        parent.addChild(new EngineElement("StorageMode", "Molap"));

        parent.addChild(new EngineElement("ProcessingMode", "Regular"));

        LNElement dimensions = new EngineElement("Dimensions");
        parent.addChild(dimensions);
        // Each entry asks the dimension to pair its key columns with the listed fact-table
        // columns; the map's iteration order sets the order of the Dimension children.
        for (Map.Entry<ASSLDimension, List<ASSLAttribute.TableColumnContainer>> entry : dimensionAttributes.entrySet()) {
            dimensions.addChild(entry.getKey().createMeasureGroupDimension(entry.getValue()));
        }

        LNElement partitions = new EngineElement("Partitions");
        parent.addChild(partitions);
        LNElement partition = new EngineElement("Partition");
        partitions.addChild(partition);
        // The partition's ID and Name use the bare table name, while its binding's TableID uses
        // the full name from buildFullTableName.
        partition.addChild(new EngineElement("ID", table.getTableName()));
        partition.addChild(new EngineElement("Name", table.getTableName()));

        LNElement source = new EngineElement("Source");
        source.setAttribute("type", "DsvTableBinding", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
        partition.addChild(source);
        source.addChild(new EngineElement("DataSourceViewID", view.getID()));
        source.addChild(new EngineElement("TableID", table.buildFullTableName()));

        partition.addChild(new EngineElement("StorageMode", "Molap"));
        partition.addChild(new EngineElement("ProcessingMode", "Regular"));

        // Called last so the writeback partition, if any, follows the regular one inside
        // Partitions.
        addWritebackPartition(view, partitions);
        return parent;
    }

    private void addWritebackPartition(ASSLDataSourceView view,
                                       LNElement partitionsElement) {
        // A null name means no writeback; any non-null name, even an empty one, yields a
        // partition.
        if (writebackTableName != null) {
            LNElement partition = new EngineElement("Partition");
            partitionsElement.addChild(partition);
            partition.addChild(new EngineElement("ID", writebackTableName));
            partition.addChild(new EngineElement("Name", writebackTableName));

            LNElement source = new EngineElement("Source");
            // Unlike the main partition, this one binds by TableBinding to the data source ID
            // taken from the view and names the table directly instead of going through the view.
            source.setAttribute("type", "TableBinding", SOAPConstants.SoapEnvelopeAdditionalNamespace1);
            partition.addChild(source);
            source.addChild(new EngineElement("DataSourceID", view.getDatasourceID()));
            source.addChild(new EngineElement("DbTableName", writebackTableName));

            partition.addChild(new EngineElement("StorageMode", "Molap"));
            partition.addChild(new EngineElement("ProcessingMode", "Regular"));
            partition.addChild(new EngineElement("Type", "Writeback"));
        }
    }

}
