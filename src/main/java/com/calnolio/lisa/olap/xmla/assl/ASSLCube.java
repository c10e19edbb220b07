/*
 * Produces the Cube element of an ASSL definition from a fact table, one measure group, a map from
 * dimensions to the fact-table key columns that join them, and a list of MDX script commands.
 * createElement takes the data source view the cube reads from and asks each dimension for its
 * cube-level entry. It hands the measure group the table and the same map so the group can build
 * its measures, dimension links and partitions. It then adds the view binding, the MDX script and
 * the error configuration. The map's iteration order sets the order of dimensions in both places.
 */
package com.calnolio.lisa.olap.xmla.assl;

import java.util.List;
import java.util.Map;

import ln.xml.LNElement;

public class ASSLCube extends AbstractASSLCreatable {

    private final SQLTable table;
    private final Map<ASSLDimension, List<ASSLAttribute.TableColumnContainer>> dimensionAttributes;
    private final ASSLMeasureGroup measureGroup;
    private final List<String> mdxCommands;

    public ASSLCube(String cubeID,
                    SQLTable table,
                    ASSLMeasureGroup measureGroups,
                    Map<ASSLDimension, List<ASSLAttribute.TableColumnContainer>> dimensionAttributes,
                    List<String> mdxCommands) {
        super(cubeID);
        this.table = table;
        this.measureGroup = measureGroups;
        this.dimensionAttributes = dimensionAttributes;
        this.mdxCommands = mdxCommands;
    }

    public LNElement createElement(ASSLDataSourceView dataSourceView) {
        LNElement parent = super.createElement("Cube");

        LNElement dimensions = new EngineElement("Dimensions");
        // Only the map keys are used here; the column lists are consumed by the measure group
        // below.
        for (ASSLDimension dim : dimensionAttributes.keySet()) {
            dimensions.addChild(dim.createAttributesDimension());
        }
        parent.addChild(dimensions);

        LNElement measureGroups = new EngineElement("MeasureGroups");
        parent.addChild(measureGroups);
        measureGroups.addChild(measureGroup.createElement(dataSourceView, table, dimensionAttributes));

        LNElement source = new EngineElement("Source");
        parent.addChild(source);
        source.addChild(new EngineElement("DataSourceViewID", dataSourceView.getID()));

        LNElement mdxScripts = new EngineElement("MdxScripts");
        parent.addChild(mdxScripts);

        LNElement mdxScript = new EngineElement("MdxScript");
        mdxScripts.addChild(mdxScript);
        mdxScript.addChild(new EngineElement("ID", "MDXScript"));
        mdxScript.addChild(new EngineElement("Name", "MDXScript"));

        LNElement commands = new EngineElement("Commands");
        mdxScript.addChild(commands);

        LNElement command = new EngineElement("Command");
        commands.addChild(command);
        // Example: commands A; and B; give CALCULATE; followed by A; and B; each on its own line,
        // while an empty list leaves CALCULATE; alone.
        StringBuilder builder = new StringBuilder();
        builder.append("CALCULATE;");
        for (String mdxCommand : mdxCommands) {
            builder.append("\n").append(mdxCommand);
        }
        command.addChild(new EngineElement("Text", builder.toString()));

        LNElement errorConfig = new EngineElement("ErrorConfiguration");
        parent.addChild(errorConfig);

        LNElement keyErrorLimitExceeded = new EngineElement("KeyErrorLimitAction");
        keyErrorLimitExceeded.setText("StopLogging");
        errorConfig.addChild(keyErrorLimitExceeded);

        return parent;
    }

    @Override
    public String getIDString() {
        return "CubeID";
    }

    @Override
    public String getLogTemplate() {
        return "create cube: " + getName();
    }

}
