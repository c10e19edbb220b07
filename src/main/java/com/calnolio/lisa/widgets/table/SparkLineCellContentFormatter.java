package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.util.SparkLineModel;

/**
 * This formatter specially targets SparkLine data visualization features.
 * 
 */
public class SparkLineCellContentFormatter extends DefaultLNCellContentFormatter {

    public SparkLineCellContentFormatter(boolean appendPadding, boolean prependPadding) {
        super(appendPadding, prependPadding);
    }

    /**
     * Provide the SparkLineModel for the cell
     * 
     * @return the sparkline model or null for this cell
     */
    public SparkLineModel getSparkLineModel(Object item) {

        // Items that do not implement SparkLineCapable, including null, get no sparkline.
        if (item instanceof SparkLineModel.SparkLineCapable) {
            return ((SparkLineModel.SparkLineCapable) item).getSparkLineModel();
        }

        // A null result means the cell is rendered without a sparkline.
        return null;
    }

}
