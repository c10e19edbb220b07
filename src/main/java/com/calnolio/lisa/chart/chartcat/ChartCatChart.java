/*
 * Adapts the netcat chart library to the LNChart interface: a Chart subclass whose content part is
 * rebuilt from an LNChartModel whenever the model's type or structure changes. Two ChartCatModel
 * adapters, one per side, feed the library parts, and a listener on the model sends each event to
 * a rebuild, to mouse handling, or to a repaint of the ChartCatPanel view. updateChart builds
 * either a PieGraph or a CartesianGraph from bar, line or area parts, scales, labels, legends and
 * grid backgrounds, and wraps it in a perspective part when the model asks for one. Custom
 * GraphLook instances and pen boxes supply pens whose fill paint follows the model's highlight and
 * roll-over state. A printing flag, set only inside print, makes grid backgrounds paint in their
 * print form.
 */
package com.calnolio.lisa.chart.chartcat;

import com.calnolio.lisa.chart.LNChart;
import com.calnolio.lisa.chart.LNChartModel;
import com.calnolio.lisa.chart.LNChartModelEvent;
import com.calnolio.lisa.chart.LNChartModelListener;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.widgets.table.LNCellBackground;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.NumberFormat;

import javax.swing.JComponent;

import li.netcat.chart.Chart;
import li.netcat.chart.ChartModel;
import li.netcat.chart.Part;
import li.netcat.chart.data.DefaultScaleModel;
import li.netcat.chart.data.NumericScaleModel;
import li.netcat.chart.data.ScaleModel;
import li.netcat.chart.util.AreaLegendPart;
import li.netcat.chart.util.AreaPart;
import li.netcat.chart.util.BarPart;
import li.netcat.chart.util.BorderPart;
import li.netcat.chart.util.CartesianGraphPart;
import li.netcat.chart.util.CartesianGridBackgroundPart;
import li.netcat.chart.util.CartesianGridPart;
import li.netcat.chart.util.CartesianScalePart;
import li.netcat.chart.util.GraphLook;
import li.netcat.chart.util.LabelPart;
import li.netcat.chart.util.LinePart;
import li.netcat.chart.util.PanelPart;
import li.netcat.chart.util.PanelPartConstraints;
import li.netcat.chart.util.Pen;
import li.netcat.chart.util.PenBox;
import li.netcat.chart.util.PerspectivePart;
import li.netcat.chart.util.RingPart;
import li.netcat.chart.util.TextLook;

import ln.base_data.Data;

import org.jetbrains.annotations.Nullable;

/**
 * Implementation of the {@code LNChart} interface using CAT.
 *
 */
public class ChartCatChart extends Chart implements LNChart {
    /**
     * Left-side adapter; besides feeding the left part it also supplies the error text, the
     * negative-only flag and the single-row setting used by the pie chart.
     */
    private ChartCatModel primarySide;
    /**
     * Right-side adapter, used only when the model asks for both sides; its part is always drawn
     * as an unstacked line chart.
     */
    private ChartCatModel secondarySide;
    /**
     * Current model, may be null; the listener is registered on it only while it is set.
     */
    private LNChartModel chartModel;
    /**
     * Last built root part, a PieGraph or CartesianGraph, or null before the first successful
     * rebuild; several methods cast it to CartesianGraph and so need a non-pie chart.
     */
    private PanelPart graph;
    private ChartCatPanel view;

    /**
     * Look for the left Cartesian part; built in initLooks with this chart's area and line pen
     * boxes.
     */
    private GraphLook graphLook;
    /**
     * Look for the right Cartesian part, shifting pen indexes so its series get other pens than
     * the left ones.
     */
    private GraphLook rightGraphLook;
    /**
     * Look for the pie ring; uses the pen box from createPieChartPenBox.
     */
    private GraphLook pieGraphLook;
    /**
     * Read only when a PieGraph is built, so a change shows only after a rebuild, which the setter
     * triggers.
     */
    private boolean pieChartLegendEnabled = true;

    /**
     * True only while print runs; CellBackgroundPart reads it to choose screen or print painting.
     */
    private boolean printing = false;

    private static final TextLook boldTextLook =
            TextLook.getDefaultNormal().font(LookAndFeel.FONT_STANDARD_BOLD.getAWTFont());
    private static final TextLook textLook = TextLook.getDefaultNormal().font(LookAndFeel.FONT_STANDARD.getAWTFont());

    /**
     * Painted instead of any non-Unique row background while printing.
     */
    private static final LNCellBackground greyBackground =
            new LNCellBackground.Unique(LookAndFeel.COLOR_BACKGROUND_GREY, false);

    /**
     * Registered in setChartModel and removed when the model is replaced, so only the current
     * model drives this chart.
     */
    private LNChartModelListener modelListener = new LNChartModelListener() {
        @Override
        public void chartModelChanged(LNChartModelEvent event) {
            // Structure and data changes notify the primary side; a structure change also rebuilds
            // the whole chart below.
            if ((event.getEventType() == LNChartModelEvent.STRUCTURE_CHANGE)
                    || (event.getEventType() == LNChartModelEvent.DATA_CHANGE)) {
                primarySide.fireChanged();
            }

            // Only one of the following actions runs per event; a STRUCTURE_CHANGE both notifies
            // the primary side above and rebuilds here.
            if ((event.getEventType() == LNChartModelEvent.CHART_TYPE_CHANGE)
                    || (event.getEventType() == LNChartModelEvent.STRUCTURE_CHANGE)) {
                updateChart();
            } else if ((event.getEventType() == LNChartModelEvent.ACTIVATE_MOUSE_HANDLER) && (chartModel != null) && chartModel
                    .isShowTooltip()) {
                // Mouse handling starts only when tooltips are enabled; the editable flag tells
                // the view whether the handler may allow edits.
                view.activateMouseHandler(chartModel.isEditable());
            } else if (event.getEventType() == LNChartModelEvent.DEACTIVATE_MOUSE_HANDLER) {
                view.deactivateMouseHandler();
            } else if (event.getEventType() == LNChartModelEvent.REPAINT_CHART) {
                view.repaint();
            }
        }
    };

    /**
     * Creates a new Chart instance that nees a call to {@code setChartModel()} later on to display something.
     */
    public ChartCatChart() {
        // With no model the chart shows nothing until setChartModel is called.
        this(null);
    }

    /**
     * Create a new Chart instance with the given LNChartModel which may be {@code null}.
     *
     * @param chartModel The chart model
     */
    public ChartCatChart(@Nullable LNChartModel chartModel) {
        // The sides and the view must exist before initLooks and setChartModel, because
        // setChartModel may call updateChart, which uses the view, the sides and the looks.
        primarySide = new ChartCatModel(LNChartModel.SIDE_LEFT);
        secondarySide = new ChartCatModel(LNChartModel.SIDE_RIGHT);
        view = new ChartCatPanel(this);
        initLooks();
        setChartModel(chartModel);

    }

    /**
     * Sets the state of the optimized layout algorithm to the given value.
     *
     * @param on {@code true} to enable the mode, else {@code false}
     * @see #getMainPartSize()
     * @see #setMainPartSize(int, int)
     */
    public void setOptimizedLayoutAlgorithmEnabled(boolean on) {
        // updateChart checks this mode to carry the main part size over to a rebuilt graph.
        view.setPreferredSizeMode(on);
    }

    /**
     * Sets whether the legend in a pie chart shall be painted
     *
     * @param on {@code true} to enable, else {@code false}
     */
    public void setPieChartLegendEnabled(boolean on) {
        pieChartLegendEnabled = on;
        // updateChart dereferences the model, so the rebuild is skipped while none is set.
        if (chartModel != null) {
            updateChart();
        }
    }


    /**
     * Returns the chart view component
     *
     * @return The chart view component
     */
    @Override
    public JComponent getComponent() {
        return view;
    }

    /**
     * Sets whether the chart is usable (the default) or not for the user.
     *
     * @param on {@code true} to set the chart to usable, else {@code false}
     */
    @Override
    public void setUsable(boolean on) {
        view.setUsable(on);
    }

    /**
     * Determines whether the chart is usable by the user.
     *
     * @return {@code true} if the chart is usable else {@code false}
     */
    @Override
    public boolean isUsable() {
        return view.isUsable();
    }

    /**
     * Indicates whether an automatic fit for this graph is supported.
     *
     * @return {@code true} for auto fit support, else {@code false}
     * @see #getMainPartSize()
     * @see #setMainPartSize(int, int)
     */
    public boolean isAutoFitSupported() {
        // Callers should check this before getMainPartSize or setMainPartSize, which cast graph to
        // CartesianGraph; a pie graph or a null graph gives false.
        return (graph instanceof CartesianGraph);
    }

    /**
     * Get the main part size.
     *
     * @return The main part size.
     */
    public Dimension getMainPartSize() {
        // Requires the current graph to be a CartesianGraph.
        return ((CartesianGraph) graph).getPartSize();
    }

    /**
     * Sets the data model for this chart.
     *
     * @param chartModel The chart model
     */
    @Override
    public void setChartModel(LNChartModel chartModel) {
        // Detaches from the old model first so its events no longer rebuild this chart.
        if (this.chartModel != null) {
            this.chartModel.removeChartModelListener(modelListener);
        }

        this.chartModel = chartModel;
        // Both sides receive the new model even when it is null.
        primarySide.setChartModel(chartModel);
        secondarySide.setChartModel(chartModel);

        // For a null model no listener is added and nothing is rebuilt, so the previous graph
        // stays as content.
        if (this.chartModel != null) {
            this.chartModel.addChartModelListener(modelListener);
            updateChart();
        }
    }

    /**
     * Keeps the check-signs flag equal on both sides; isAbsolute reads only the primary side and
     * relies on this.
     */
    @Override
    public void setAbsolute(boolean absolute) {
        primarySide.setCheckSigns(absolute);
        secondarySide.setCheckSigns(absolute);
    }

    @Override
    public boolean isAbsolute() {
        return primarySide.isCheckSigns();
    }

    /**
     * Set the size of the main chart part.
     *
     * @param width  The width
     * @param height The height
     */
    public void setMainPartSize(int width, int height) {
        ((CartesianGraph) graph).setPartSize(width, height);
    }

    /**
     * Rebuilds the chart content from the model; callers call it only with a non-null model. An
     * invalid model shows the primary side's "KEY_error" text and leaves graph unchanged.
     */
    private void updateChart() {
        if (!chartModel.isValid()) {
            final Data msg = primarySide.getTextDataForKey("KEY_error");
            view.showMessage(msg);
            return;
        }

        // pie chart simplifications
        if (chartModel.getChartType() == CHART_TYPE_PIE) {
            // Pie charts use only the primary side, reduced to a single row; PieGraph applies
            // perspective itself, so no PerspectivePart wraps it here.
            graph = new PieGraph(primarySide, chartModel.isUsePerspective());
            primarySide.setSingleRow(true);
            setContent(graph);
            view.showChart();
            return;
        }

        // create CartesianGraph main part
        Dimension size = graph instanceof CartesianGraph ? getMainPartSize() : null;
        // The size of the previous Cartesian graph was captured before it is replaced; both sides
        // are set back to all rows, which undoes the single-row setting of a previous pie build.
        primarySide.setSingleRow(false);
        secondarySide.setSingleRow(false);

        // With both sides the right part later shares the left part's horizontal scale inside
        // CartesianGraph.
        if (chartModel.isUseBothSides()) {
            CartesianGraphPart primaryComboPart = createPart(chartModel, primarySide, LNChartModel.SIDE_LEFT);
            CartesianGraphPart secondaryComboPart =
                    createPart(chartModel, secondarySide, LNChartModel.SIDE_RIGHT);
            graph = new CartesianGraph(primaryComboPart, secondaryComboPart, chartModel);
        } else {
            CartesianGraphPart primaryComboPart = createPart(chartModel, primarySide, LNChartModel.SIDE_LEFT);
            graph = new CartesianGraph(primaryComboPart, null, chartModel);
        }

        // Perspective wraps the whole Cartesian graph, scales and labels included.
        if (chartModel.isUsePerspective()) {
            setContent(new PerspectivePart(graph));
        } else {
            setContent(graph);
        }

        // ensure that the optimized layout setting survives
        if (view.isPreferredSizeMode() && (size != null)) {
            // Only in preferred-size mode and only when the old graph was Cartesian is its main
            // part size restored; the inherited getSize then runs with the view's graphics, which
            // is skipped while the view has none.
            setMainPartSize(size.width, size.height);
            Graphics g;
            if ((g = view.getGraphics()) != null) {
                getSize(g);
            }
        }

        view.showChart();
    }

    @Override
    public Object getGraphObject() {
        return graph;
    }

    /**
     * Returns the chart model of this chart.
     *
     * @return The underlying {@link LNChartModel}
     */
    @Override
    public LNChartModel getChartModel() {
        return chartModel;
    }

    /**
     * Returns the size of the chart view used for printing.
     *
     * @return The size
     */
    @Override
    public Dimension getPrintSize() {
        // Printing uses the view's current on-screen size.
        return view.getSize();
    }

    /**
     * Called before printing the chart on the print device.
     */
    @Override
    public void preparePrinting() {
        // do nothing
    }

    /**
     * Prints this chart on the given printer context.
     *
     * @param printContext The print context
     */
    @Override
    public void print(PrintContext printContext) {
        // The flag is set around printAll so grid backgrounds painted during this call take their
        // print form.
        printing = true;
        view.printAll(printContext.getGraphics());
        printing = false;
    }

    /**
     * Returns a list of preferred vertical page breaks during printing.
     *
     * @return The possible page breaks
     */
    @Override
    public int[] getPreferredVerticalPageBreaks() {
        // No preferred page breaks are reported, so the printer chooses them.
        return new int[0];
    }

    /**
     * Returns a list of preferred horizontal page breaks during printing.
     *
     * @return The possible page breaks
     */
    @Override
    public int[] getPreferredHorizontalPageBreaks() {
        return new int[0];
    }

    /**
     * Returns the horizontal repeating width during printing. The default implementation returns {@code 0}
     *
     * @return The horizontal repeating width
     */
    @Override
    public int getHorizontalRepeatingWidth() {
        return 0;
    }

    /**
     * Returns the vertical repeating height during printing. The default implementation returns {@code 0}
     *
     * @return The vertical repeating height
     */
    @Override
    public int getVerticalRepeatingHeight() {
        return 0;
    }

    /**
     * Creates the pen box for an area chart.
     *
     * @return The pen box
     */
    protected PenBox createAreaChartPenBox() {
        // Called from initLooks during construction; subclasses may override it to supply other
        // pens.
        return new AreaChartPenBox();
    }

    /**
     * Creates the pen box for a line chart.
     *
     * @return The pen box
     */
    protected PenBox createLineChartPenBox() {
        return new LineChartPenBox();
    }

    /**
     * Creates the pen box for a pie chart.
     *
     * @return The pen box
     */
    protected PenBox createPieChartPenBox() {
        // Pie charts use the same pen box type as area charts, with bordered fills.
        return new AreaChartPenBox();
    }

    /**
     * Maps the chart type to a library part. The second constructor argument is 1 for stacked
     * types and 0 for unstacked ones, and the size argument is always 0. Example: a left side of
     * type CHART_TYPE_AREA_STACKED gives MyAreaPart(partModel, 1, 0, SIDE_LEFT), while the right
     * side of the same model gives MyLinePart(partModel, 0, 0, true, true, SIDE_RIGHT).
     */
    private CartesianGraphPart createPart(LNChartModel chartModel,
                                          ChartModel partModel,
                                          byte side) {
        // the right side is always drawn as line chart (not stacked)
        final byte type = side == LNChartModel.SIDE_LEFT ? chartModel.getChartType() : CHART_TYPE_LINE_NOT_STACKED;
        switch (type) {
            case CHART_TYPE_BAR_STACKED:
                return new MyBarPart(partModel, 1, 0, side);
            case CHART_TYPE_BAR_NOT_STACKED:
                return new MyBarPart(partModel, 0, 0, side);
            case CHART_TYPE_LINE_NOT_STACKED:
                return new MyLinePart(partModel, 0, 0, true, true, side);
            case CHART_TYPE_LINE_STACKED:
                return new MyLinePart(partModel, 1, 0, true, true, side);
            case CHART_TYPE_AREA_STACKED:
                return new MyAreaPart(partModel, 1, 0, side);
            case CHART_TYPE_AREA_NOT_STACKED:
                return new MyAreaPart(partModel, 0, 0, side);
            // Pie charts go through PieGraph, so the pie and error types are rejected here.
            case CHART_TYPE_PIE:
            case CHART_TYPE_ERROR:
                throw new IllegalArgumentException("Type " + type + " not allowed here.");
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
    }

    /**
     * Assembles the complete Cartesian layout in its constructor: grid with row backgrounds and
     * vertical lines, one or two main parts, scales, axis labels, legends, title and subtitle.
     */
    public class CartesianGraph extends PanelPart {
        /**
         * Width reported by getPartWidth when the primary part is not a bar part.
         */
        private static final int defaultPartWidth = 6;

        private CartesianGraphPart primaryPart;
        private CartesianGraphPart secondaryPart;
        /**
         * The right-side scale, label and legend border stay null when there is no secondary part.
         */
        private CartesianScalePart rightScale;
        private LabelPart rightLabel;
        private BorderPart rightBorder;

        private CartesianGraph(CartesianGraphPart primaryPart,
                               CartesianGraphPart secondaryPart,
                               LNChartModel chartModel) {
            this.primaryPart = primaryPart;
            this.secondaryPart = secondaryPart;

            // The primary part gets the left look and the shared scaleModel, which formats the
            // vertical scale labels.
            primaryPart.setGraphLook(graphLook);
            primaryPart.setNumericScaleModel(scaleModel);
            CartesianGridPart gridPart = new CartesianGridPart(primaryPart);
            CartesianScalePart leftScale = new CartesianScalePart(primaryPart, 3);
            CartesianScalePart bottomScale = new CartesianScalePart(primaryPart, 2);
            // Label texts are looked up by key in the primary part's model.
            LabelPart xLabel = new LabelPart(primaryPart.getChartModel(), "KEY_x");
            LabelPart leftLabel = new LabelPart(primaryPart.getChartModel(), "KEY_yLeft");
            LabelPart titleLabel = new LabelPart(primaryPart.getChartModel(), "KEY_title");
            LabelPart subTitleLabel = new LabelPart(primaryPart.getChartModel(), "KEY_subTitle");
            final AreaLegendPart leftLegend = new AreaLegendPart(primaryPart);
            final BorderPart leftLegendBorder = new BorderPart(leftLegend);
            titleLabel.setTextLook(boldTextLook);
            subTitleLabel.setTextLook(textLook);
            xLabel.setTextLook(textLook);
            leftLabel.setTextLook(textLook);
            leftLegend.setTextLook(textLook);
            // Legend text is limited to 150 in width so long series names don't widen the layout
            // too far.
            leftLegend.setMaxTextWidth(150);
            // The vertical axis label is rotated to run along the axis.
            leftLabel.setAngleDegrees(90f);
            leftScale.setTextLook(textLook);
            bottomScale.setTextLook(textLook);

            if (secondaryPart != null) {
                rightScale = new CartesianScalePart(secondaryPart, 4);
                rightLabel = new LabelPart(secondaryPart.getChartModel(), "KEY_yRight");
                AreaLegendPart rightLegend = new AreaLegendPart(secondaryPart);
                rightBorder = new BorderPart(rightLegend);
                rightLabel.setTextLook(textLook);
                rightLegend.setTextLook(textLook);
                rightLegend.setMaxTextWidth(150);
                rightScale.setTextLook(textLook);
                rightLabel.setAngleDegrees(90f);

                // The secondary part shares the primary part's horizontal scale model so both
                // sides place categories at the same x positions.
                secondaryPart.setHorizontalScaleModel(primaryPart.getHorizontalScaleModel());
                // rightGraphLook shifts the pen index by five for the right side.
                secondaryPart.setGraphLook(rightGraphLook);
            }

            // add the grid background
            LNCellBackground lastBg = null;
            int col = 0;
            int spanLen = 1;
            for (int i = 0; i < chartModel.getRowCount(); ++i) {
                // check if need to fill background
                LNCellBackground bg = chartModel.getBackground(i);
                if (bg != null) {
                    if (lastBg == bg) {
                        spanLen++;
                    } else {
                        if (lastBg != null) {
                            gridPart.setCartesianGridBackground(col, spanLen, new CellBackgroundPart(lastBg));
                        }
                        lastBg = bg;
                        col = i;
                        spanLen = 1;
                    }
                }
                // check if need to draw vertical line
                if (chartModel.drawVerticalLineAfter(i)) {
                    gridPart.addVerticalLineAfter(i);
                }
            }
            // Flushes the last open span, which the loop itself never writes.
            if (lastBg != null) {
                gridPart.setCartesianGridBackground(col, spanLen, new CellBackgroundPart(lastBg));
            }

            addPart(gridPart);
            addPart(primaryPart);
            addPart(leftScale);
            addPart(bottomScale);

            // With two sides the left legend sits 20 to the east of the right scale and the right
            // legend 5 below the left legend; the right label goes just east of the grid.
            if (secondaryPart != null) {
                addPart(secondaryPart);
                addPart(rightScale);
                addPart(rightLabel,
                        PanelPartConstraints.DEFAULT.referenceY(gridPart).anchorEast().targetWest().shiftX(5));

                if (chartModel.isShowLegend()) {
                    if (rightBorder != null) {
                        addPart(leftLegendBorder,
                                PanelPartConstraints.DEFAULT.reference(rightScale).anchorEast().targetWest().shiftX(20));
                        addPart(rightBorder, PanelPartConstraints.DEFAULT.reference(leftLegendBorder).anchorSouthWest()
                                                                         .targetNorthWest().shiftY(5));
                    } else {
                        addPart(leftLegendBorder,
                                PanelPartConstraints.DEFAULT.reference(gridPart).anchorEast().targetWest().shiftX(20));
                    }
                }
            } else {
                // With one side the legend sits 20 to the east of the grid.
                if (chartModel.isShowLegend()) {
                    addPart(leftLegendBorder,
                            PanelPartConstraints.DEFAULT.reference(gridPart).anchorEast().targetWest().shiftX(20));
                }
            }

            // The x label goes below the grid, the y label west of it and the title at the top of
            // the panel.
            addPart(xLabel, PanelPartConstraints.DEFAULT.referenceX(gridPart).anchorSouth().targetNorth().shiftY(5));
            addPart(leftLabel,
                    PanelPartConstraints.DEFAULT.referenceY(gridPart).anchorWest().targetEast().shiftX(-5));
            addPart(titleLabel, PanelPartConstraints.DEFAULT.anchorNorth().targetSouth().shiftY(-10));

            // The subtitle is added only when the model holds text for it.
            if (!chartModel.getTextForKey("KEY_subTitle").isNIL()) {
                addPart(subTitleLabel, PanelPartConstraints.DEFAULT.anchorSouth().targetSouth().shiftY(10));
            }
        }

        /**
         * The part's float size is truncated to int.
         */
        Dimension getPartSize() {
            return new Dimension((int) primaryPart.getWidth(), (int) primaryPart.getHeight());
        }

        /**
         * Both main parts get the same size so their scales stay aligned.
         */
        void setPartSize(int width, int height) {
            primaryPart.setSize(width, height);
            if (secondaryPart != null) {
                secondaryPart.setSize(width, height);
            }
        }

        /**
         * Returns null for the right side when the graph has only one side.
         */
        public CartesianGraphPart getMainPart(byte side) {
            return side == LNChartModel.SIDE_LEFT ? primaryPart : secondaryPart;
        }

        /**
         * Returns the bounds of the enclosing chart, not of the main part.
         */
        public Rectangle getMainPartBounds() {
            return ChartCatChart.this.getBounds();
        }

        /**
         * Bar charts report their rounded bar width; line and area charts report the default of 6.
         */
        public int getPartWidth() {
            return primaryPart instanceof BarPart ? Math.round(((BarPart) primaryPart).getBarWidth()) : defaultPartWidth;
        }

        /**
         * Value units per vertical pixel, negated when the primary side holds only negative
         * values. With fewer than two marks it falls back to 0.2; with two it divides mark 1's
         * value by its position; otherwise it uses the gap between marks 1 and 2. Example: marks 1
         * and 2 at positions 200 and 150 with values 10 and 20 give |(10 - 20) / 50| = 0.2.
         */
        public double getValuePerPixel() {
            double sign = primarySide.isNegativeOnly() ? -1 : 1;
            ScaleModel model = primaryPart.getVerticalScaleModel();
            int markCount = model.getMarkCount();

            if (markCount < 2) {
                return 0.2 * sign;
            } else if (markCount == 2) {
                return Math.abs(model.getValue(1) / model.getPosition(1)) * sign;
            } else {
                double relPixel = model.getPosition(1) - model.getPosition(2);
                return Math.abs((model.getValue(1) - model.getValue(2)) / relPixel) * sign;
            }
        }
    }

    /**
     * Builds the pie layout: a ring part, optionally in perspective, with a bordered legend to its
     * east and title and subtitle placed around it.
     */
    public class PieGraph extends PanelPart {
        public PieGraph(ChartModel chartModel, boolean perspective) {
            final RingPart ringPart = new RingPart(chartModel);
            final AreaLegendPart legend = new AreaLegendPart(ringPart);
            final BorderPart legendBorder = new BorderPart(legend);
            final LabelPart titleLabel = new LabelPart(chartModel, "KEY_title");
            final LabelPart subTitleLabel = new LabelPart(chartModel, "KEY_subTitle");

            ringPart.setGraphLook(pieGraphLook);

            Part part = ringPart;
            if (perspective) {
                PerspectivePart perspectivePart = new PerspectivePart(ringPart);
                // Ring size, stretch, flatness, vanishing point and light are set to fixed values
                // only in perspective mode.
                ringPart.setSize(46.0f, 0.0f);
                ringPart.setStretch(3.0f);
                ringPart.setFlatness(0.01f);
                perspectivePart.setVanishingPoint(0.0f, 30.0f);
                perspectivePart.setLight(170, 40);
                part = perspectivePart;
            }

            titleLabel.setTextLook(boldTextLook);
            legend.setTextLook(textLook);

            addPart(part);
            // The legend follows pieChartLegendEnabled as it was when this graph was built.
            if (pieChartLegendEnabled) {
                addPart(legendBorder, PanelPartConstraints.DEFAULT.reference(part).anchorEast().targetWest().shiftX(10));
            }
            // Title and subtitle are placed relative to the ring or its perspective wrapper;
            // unlike the Cartesian layout, the subtitle is always added here.
            addPart(titleLabel,
                    PanelPartConstraints.DEFAULT.reference(part).anchorNorth().shiftY(-20).shiftX(-15));
            addPart(subTitleLabel, PanelPartConstraints.DEFAULT.reference(part).anchorSouth().shiftY(10));
        }
    }

    /**
     * Adapts an LNCellBackground to the grid's background interface so row spans can be painted.
     */
    private class CellBackgroundPart implements CartesianGridBackgroundPart {
        private LNCellBackground background;

        private CellBackgroundPart(LNCellBackground background) {
            this.background = background;
        }

        public void paint(Graphics g, Rectangle bounds, int m, int n) {
            // On screen each background paints itself; while printing, Unique backgrounds paint
            // themselves in print mode and all others are replaced by the grey background.
            if (!printing || (background instanceof LNCellBackground.Unique)) {
                background.paint(g, bounds, m, n, printing);
            } else {
                greyBackground.paint(g, bounds, m, n, true);
            }
        }
    }

    /**
     * Pen that remembers its category, series and side so its fill paint can follow the model's
     * highlight and roll-over state each time it is read.
     */
    public class MyPen extends Pen {
        private int categoryIndex;
        private int seriesIndex;
        private byte side;
        private Paint basePaint;

        public MyPen(Stroke stroke, Paint outlinePaint, int categoryIndex, int seriesIndex, Paint paint, byte side) {
            super(stroke, outlinePaint);
            this.categoryIndex = categoryIndex;
            this.seriesIndex = seriesIndex;
            this.basePaint = paint;
            this.side = side;
        }

        /**
         * Returns the fill Paint, override from super class to support highlighting and roll over.
         */
        @Override
        public Paint getFillPaint() {
            // Highlight takes precedence over roll-over. When the model gives no colour, the base
            // paint is brightened or darkened, which requires it to be a Color.
            Paint result = basePaint;

            // The model is queried when the fill paint is read, so highlight changes show on the
            // next repaint without new pens.
            if (chartModel.isHighlighted(categoryIndex, seriesIndex, side)) {
                Color col = chartModel.getHightLightColor();
                if (col == null) {
                    col = ((Color) basePaint).brighter();
                }
                result = col;
            } else if (chartModel.isRollOver(categoryIndex, seriesIndex, side)) {
                Color col = chartModel.getRollOverColor();
                if (col == null) {
                    col = ((Color) basePaint).darker();
                }
                result = col;
            }

            return result;
        }
    }

    /**
     * Lets code that receives a main part find out which side it belongs to.
     */
    public interface SidePart {
        byte getSide();
    }

    /**
     * Bar part that records its side; the line and area variants below follow the same pattern.
     */
    public static class MyBarPart extends BarPart implements SidePart {
        private byte side;

        public MyBarPart(ChartModel model, int type, int size, byte side) {
            super(model, type, size);
            this.side = side;

        }

        /**
         * Returns the side of this series ({@code 0} for the left, {@code 1} for the right side).
         *
         * @return The side of this series
         */
        @Override
        public byte getSide() {
            return side;
        }
    }

    public static class MyLinePart extends LinePart implements SidePart {
        private byte side;

        public MyLinePart(ChartModel model, int type, int size, boolean outlines, boolean symbols, byte side) {
            super(model, type, size, outlines, symbols);
            this.side = side;
        }

        /**
         * Returns the side of this series ({@code 0} for the left, {@code 1} for the right side).
         *
         * @return The side of this series
         */
        @Override
        public byte getSide() {
            return side;
        }
    }

    public static class MyAreaPart extends AreaPart implements SidePart {
        private byte side;

        public MyAreaPart(ChartModel model, int type, int size, byte side) {
            super(model, type, size);
            this.side = side;
        }

        /**
         * Returns the side of this series ({@code 0} for the left, {@code 1} for the right side).
         *
         * @return The side of this series
         */
        @Override
        public byte getSide() {
            return side;
        }
    }

    /**
     * Creates one pen per fill colour on first use and caches it; the index is shifted by one and
     * wrapped. Example with 8 colours: index 0 uses slot 1, index 7 uses slot 0 and index 9 uses
     * slot 2. Fills are outlined with the chart border colour.
     */
    private static final class AreaChartPenBox implements PenBox {
        private final Pen[] pens = new Pen[LookAndFeel.CHART_FILL_PAINT_COLORS.length];

        private Paint fillPaint(int index) {
            return LookAndFeel.CHART_FILL_PAINT_COLORS[index];
        }

        public Pen getPenAt(int index) {
            index = (index + 1) % pens.length;
            if (pens[index] == null) {
                pens[index] = new Pen(new BasicStroke(1.0f), LookAndFeel.CHART_BORDER_COLOR, fillPaint(index));
            }
            return pens[index];

        }
    }

    /**
     * Same caching and index wrapping as AreaChartPenBox, but each pen uses its fill colour for
     * the outline too, so lines take the series colour.
     */
    private static final class LineChartPenBox implements PenBox {
        private final Pen[] pens = new Pen[LookAndFeel.CHART_FILL_PAINT_COLORS.length];

        private Paint fillPaint(int index) {
            return LookAndFeel.CHART_FILL_PAINT_COLORS[index];
        }

        public Pen getPenAt(int index) {
            index = (index + 1) % pens.length;
            if (pens[index] == null) {
                pens[index] = new Pen(new BasicStroke(1.0f), fillPaint(index), fillPaint(index));
            }
            return pens[index];
        }
    }

    /**
     * Builds the three looks. The left look installs this chart's pen boxes on
     * GraphLook.getDefault() and delegates to it; the left and pie looks wrap area pens in MyPen
     * with the left side so highlighting works.
     */
    private void initLooks() {
        graphLook = new GraphLook() {
            GraphLook defaultLook = GraphLook.getDefault();

            {
                defaultLook.setAreaChartPenBox(createAreaChartPenBox());
                defaultLook.setLineChartPenBox(createLineChartPenBox());
            }

            @Override public Pen getAreaChartPen(int seriesIndex) {
                return defaultLook.getAreaChartPen(seriesIndex);
            }

            @Override public Pen getLineChartPen(int seriesIndex) {
                return defaultLook.getLineChartPen(seriesIndex);
            }

            @Override
            public Pen getAreaChartPen(int seriesIndex, int categoryIndex) {
                Pen pen = defaultLook.getAreaChartPen(seriesIndex, categoryIndex);
                // Each area pen is wrapped anew on every call, keeping the stroke, outline and
                // fill of the default pen.
                return new MyPen(pen.getStroke(), pen.getOutlinePaint(), seriesIndex, categoryIndex, pen.getFillPaint(),
                        LNChartModel.SIDE_LEFT);
            }
        };

        rightGraphLook = new GraphLook() {
            @Override public Pen getLineChartPen(int seriesIndex) {
                // Right-side series take the pen five places further on than the left series with
                // the same index.
                return super.getLineChartPen(seriesIndex + 5);
            }

            @Override
            public Pen getAreaChartPen(int categoryIndex, int seriesIndex) {
                return super.getAreaChartPen(categoryIndex, seriesIndex + 5);
            }
        };

        pieGraphLook = new GraphLook() {
            @Override
            public Pen getAreaChartPen(int seriesIndex, int categoryIndex) {
                Pen pen = super.getAreaChartPen(seriesIndex, categoryIndex);
                return new MyPen(pen.getStroke(), pen.getOutlinePaint(), seriesIndex, categoryIndex, pen.getFillPaint(),
                        LNChartModel.SIDE_LEFT);
            }
        };
        // The pie look gets its own pen box after construction.
        pieGraphLook.setAreaChartPenBox(createPieChartPenBox());
    }

    /**
     * Vertical scale model shared by primary parts. When the primary side is negative-only, every
     * label except "0" is shown with a leading minus, so "50" becomes "-50".
     */
    private NumericScaleModel scaleModel = new DefaultScaleModel() {
        @Override
        public String getText(int mark) {
            final String text = super.getText(mark);
            if (primarySide.isNegativeOnly() && !text.equals("0")) {
                return "-" + text;
            }
            return text;
        }

        // The format comes from the UI locale with stepDecimals decimal places; minabs and maxabs
        // are not used.
        public NumberFormat getNumberFormat(double minabs, double maxabs, int stepDecimals) {
            return UILocaleManager.getUINumberFormat().getDecimalFormat(stepDecimals, true, null, false, true);
        }
    };
}
