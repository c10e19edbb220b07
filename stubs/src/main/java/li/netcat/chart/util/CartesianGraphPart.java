/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import li.netcat.chart.ChartModel;
import li.netcat.chart.data.DefaultScaleModel;
import li.netcat.chart.data.NumericScaleModel;
import li.netcat.chart.data.ScaleModel;

/**
 * A graph on a plot area of the given size at the origin: rows spread along x, values up y. Type 0 draws the columns
 * side by side, type 1 stacks them.
 */
public abstract class CartesianGraphPart extends GraphPart {

    private final int type;
    private final int size;
    private float width = 300;
    private float height = 200;
    private NumericScaleModel verticalScaleModel = new DefaultScaleModel();
    private ScaleModel horizontalScaleModel = new ScaleModel() {
        @Override
        public int getMarkCount() {
            return getChartModel().getRowCount();
        }

        @Override
        public double getValue(int mark) {
            return mark;
        }

        @Override
        public double getPosition(int mark) {
            return (mark + .5) * width / Math.max(1, getMarkCount());
        }

        @Override
        public String getText(int mark) {
            return getChartModel().getTextForRow(mark);
        }
    };

    protected CartesianGraphPart(ChartModel model, int type, int size) {
        super(model);
        this.type = type;
        this.size = size;
    }

    public boolean isStacked() {
        return type == 1;
    }

    /** @return the size of a value's mark in pixels, 0 for automatic */
    public int getMarkSize() {
        return size;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Sets the size of the plot area. */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public ScaleModel getHorizontalScaleModel() {
        return horizontalScaleModel;
    }

    public void setHorizontalScaleModel(ScaleModel model) {
        horizontalScaleModel = model;
    }

    public ScaleModel getVerticalScaleModel() {
        return verticalScaleModel;
    }

    public void setNumericScaleModel(NumericScaleModel model) {
        verticalScaleModel = model;
    }

    /** @return the width of one category */
    public double getCategoryWidth() {
        return width / Math.max(1, getChartModel().getRowCount());
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        double min = 0;
        double max = 0;
        ChartModel m = getChartModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            for (int c = 0; c < m.getColumnCount(); c++) {
                double[] span = span(r, c);
                if (span != null) {
                    min = Math.min(min, span[1]);
                    max = Math.max(max, span[1]);
                }
            }
        }
        verticalScaleModel.setRange(min, max, Math.round(height));
        return new Rectangle(0, 0, Math.round(width), Math.round(height));
    }

    /** @return base and end value of the cell (stacked on the columns before it), or null if it has no number */
    protected double[] span(int row, int column) {
        double v = valueAt(row, column);
        if (Double.isNaN(v)) {
            return null;
        }
        double base = 0;
        if (isStacked()) {
            for (int c = 0; c < column; c++) {
                double o = valueAt(row, c);
                if (!Double.isNaN(o) && (o < 0) == (v < 0)) {
                    base += o;
                }
            }
        }
        return new double[] {base, base + v};
    }

    /** @return the y pixel of the value */
    protected double y(double value) {
        return verticalScaleModel.getPosition(value);
    }

    @Override
    public ValueLocation getValueLocation(int row, int column) {
        double[] span = span(row, column);
        return span == null ? null : new ValueLocation(horizontalScaleModel.getPosition(row), y(span[1]), y(span[0]));
    }
}
