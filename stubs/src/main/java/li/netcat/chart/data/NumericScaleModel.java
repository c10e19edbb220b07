/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.data;

import java.text.NumberFormat;

/** A value axis that chooses round steps for the range it is given. */
public interface NumericScaleModel extends ScaleModel {

    /** Spreads marks over the values from min to max (zero always included) drawn on the given pixel length. */
    void setRange(double min, double max, int length);

    /** @return the pixel position of the value, measured from the top */
    double getPosition(double value);

    /** @return the format for the mark texts */
    NumberFormat getNumberFormat(double minabs, double maxabs, int stepDecimals);
}
