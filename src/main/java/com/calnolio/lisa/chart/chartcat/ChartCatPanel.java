package com.calnolio.lisa.chart.chartcat;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.chart.LNChart;
import com.calnolio.lisa.chart.LNChartModel;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

import li.netcat.chart.Chart;
import li.netcat.chart.ChartInvalidationEvent;
import li.netcat.chart.ChartInvalidationListener;
import li.netcat.chart.ChartModel;
import li.netcat.chart.ChartPanel;
import li.netcat.chart.LogicalPoint;
import li.netcat.chart.util.CartesianGraphPart;
import li.netcat.chart.util.DefaultLogicalPoint;
import li.netcat.chart.util.GraphPart;
import li.netcat.chart.util.ValueLocation;

import ln.base_data.Data;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * The Swing component displaying a {@link ChartCatChart}.
 */
class ChartCatPanel extends LNPanel {

    /** Handling of mouse interaction */
    private ChartCatMouseHandler mouseHandler;

    /** The panel that does the actual charting and paints itself */
    private AutoFitChartPanel chartPanel;

    /** The label used to display messages instead of the chart */
    private MultiLineLabel messageLabel;

    /** Panel containing the content of the current popup */
    private ValuePopupPanel valuePopup;

    private XDialog valueDialog;

    ChartCatPanel(ChartCatChart chart) {
        chartPanel = new AutoFitChartPanel(chart);
        mouseHandler = new ChartCatMouseHandler(chartPanel);

        //create label and vertical wrapper panel, mainly to get a proper size
        messageLabel = new MultiLineLabel();
        messageLabel.setVisible(false);
        LNPanel vertWrapper = new LNPanel();
        vertWrapper.setBackground(Color.WHITE);
        VerticalFormFlowLayout vertLayout = VerticalFormFlowLayout.createEmbeddedDefault(vertWrapper);
        // Fillable empty rows above and below centre the message label vertically.
        vertLayout.addCrunchableAndFillableRow(new InnerFormPanel(), 0);
        vertLayout.addRow(messageLabel);
        vertLayout.addCrunchableAndFillableRow(new InnerFormPanel(), 0);

        //assemble all components
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        // The chart and the message wrapper share cell 0,0; showMessage and showChart switch which
        // one is visible.
        layout.add(0, 0, chartPanel, FormLayout.BOTH_FILL);
        layout.add(0, 0, vertWrapper, FormLayout.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);

        //setup background color
        setBackground(Color.WHITE);

        //initialize popup panel
        valuePopup = new ValuePopupPanel();
    }

    /**
     * Called to make the panel display a message instead of the chart.
     * @param msg the message to display as text
     */
    public void showMessage(@NotNull Data msg) {
        chartPanel.setVisible(false);
        messageLabel.setVisible(true);
        messageLabel.setText(msg);
    }

    /**
     * Called to reset any changes made with {@link #showMessage(Data)}.
     */
    public void showChart() {
        messageLabel.setVisible(false);
        chartPanel.setVisible(true);
    }

    public void activateMouseHandler(boolean editable) {
        mouseHandler.install(editable);
    }

    public void deactivateMouseHandler() {
        mouseHandler.uninstall();
    }

    public void setUsable(boolean usable) {
        chartPanel.setUsable(usable);
    }

    public boolean isUsable() {
        return chartPanel.isUsable();
    }

    public void debug() {
        LNSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chartPanel.doLayout();
            }
        });
    }

    /**
     * Sets preferred mode, in which the chart is fitted to the current bounds
     * and a fixed preferred size is used instead of auto fitting.
     * @param preferredMode <code>true</code> to use preferred mode
     */
    void setPreferredSizeMode(boolean preferredMode) {
        // Writes the inner panel's field directly; the revalidation below makes doLayout pick the
        // new mode.
        chartPanel.preferredMode = preferredMode;
        LNSwingUtilities.validateAndRepaint(this);
    }

    /**
     * @return <code>true</code> if preferred mode is used
     */
    boolean isPreferredSizeMode() {
        return chartPanel.preferredMode;
    }

    /**
     * Panel for the actual drawing of the chart. Capable of resizing itself.
     */
    private class AutoFitChartPanel extends ChartPanel implements EditOnlyOnDoubleClickComponent {

        /** How often to resize to fit comp size before cancelling */
        private static final int MAX_FIT_PASSES = 3;

        private boolean autoFit = true;

        /** Whether to fit to the current bounds instead of auto fitting */
        private boolean preferredMode = false;

        /** Whether this chart is used or not */
        private boolean usable = true;

        /** Smallest size this chart can become */
        private Dimension minSize = new Dimension(50, 50);

        /** Dimensions of the user's screen */
        private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        /** Popup dialog for displaying values */
        private XDialog popupDialog;

        AutoFitChartPanel(ChartCatChart chart) {
            super(chart);
        }

        public void setChart(Chart c) {
            applyChart((ChartCatChart) c);
        }

        public void doLayout() {
            //in preferred mode, fit to the current bounds instead of auto fitting
            if (preferredMode) {
                fitToBounds();
            } else {
                // Starts at pass 0 so the recursion is bounded by MAX_FIT_PASSES.
                autoFitPass(0);
            }
            super.doLayout();
        }

        public void setUsable(boolean usable) {
            this.usable = usable;
        }

        public boolean isUsable() {
            return usable;
        }

        public Dimension getPreferredSize() {
            //in preferred mode, use a fixed size
            if(preferredMode) {
                // Fixed preferred size while in preferred mode; fitToBounds also uses it as a
                // fallback when the chart bounds are empty.
                return new Dimension(342, 260);
            }
            return super.getPreferredSize();
        }

        /**
         * Do an automatic resizing pass if the cells don't fill up all the
         * available space and there is some left for the cell height. Then
         * recurse, limited to a maximum number of passes to prevent infinite
         * resizing.
         * @param pass zero-based index of current resizing pass
         */
        private void autoFitPass(int pass) {
            //stop immediately if auto fit is turned off or max number of passes exceeded
            if (!isAutoFit() || pass >= MAX_FIT_PASSES) {
                return;
            }
            ChartCatChart chart = (ChartCatChart) getChart();
            //don't do anything if the chart seems to be not ready yet
            if (!chart.isAutoFitSupported() || !chart.getChartModel().isValid()) {
                return;
            }
            //resize so that a better fit between chart and panel results
            Dimension oldMainSize = chart.getMainPartSize();
            Dimension prefSize = getPreferredSize();
            // Space left for the main part: panel width minus everything around the main part,
            // minus a 10 pixel margin. For example, width 600, preferred 400 and main 300 give 600
            // - 100 - 10 = 490.
            int cellSpaceDiffWidth = getWidth() - (prefSize.width - oldMainSize.width) - 10;
            int cellSpaceDiffHeight = getHeight() - (prefSize.height - oldMainSize.height) - 10;

            // Clamped between the 50 pixel minimum and the screen size, so a tiny or huge panel
            // cannot produce a degenerate or oversized chart.
            int w = Math.max(Math.min(cellSpaceDiffWidth, screenSize.width), minSize.width);
            int h = Math.max(Math.min(cellSpaceDiffHeight, screenSize.height), minSize.height);
            // Recurses only while the size still changes; a resize alters the preferred size, so
            // the fit may need more than one pass to settle.
            if (oldMainSize.width != w || oldMainSize.height != h) {
                //sizes differ, resize to new dimensions and recurse
                chart.setMainPartSize(w, h);
                autoFitPass(pass + 1);
            }
        }

        /**
         * Resizes the chart's main chart part so that the chart fits inside
         * the bounds of this panel.
         */
        private void fitToBounds() {
            if (!isAutoFit()) {
                return;
            }
            ChartCatChart chart = (ChartCatChart) getChart();
            if (!chart.isAutoFitSupported() || !chart.getChartModel().isValid()) {
                //the following code is relevant only if auto fit is supported & we have a valid model
                return;
            }
            //compute the chart size with the current graphics, if any
            Graphics g = getGraphics();
            if (g != null) {
                // Measuring with a real Graphics updates the chart's bounds before they are read
                // below; without a Graphics the last known bounds are used.
                chart.getSize(g);
            }
            Rectangle rect = chart.getBounds();
            Dimension mainSize = chart.getMainPartSize();

            //don't resize if there is no bounds set yet
            Rectangle bounds = getBounds();
            // An empty bounds rectangle means the panel has not been laid out yet, and resizing to
            // it would collapse the chart.
            if (bounds.isEmpty()) {
                return;
            }

            //compute new main part size that would fit; use preferred size where chart bounds are empty
            int extraW = (rect.width == 0 ? getPreferredSize().width : rect.width) - mainSize.width;
            int extraH = (rect.height == 0 ? getPreferredSize().height : rect.height) - mainSize.height;
            int nextW = bounds.width - extraW;
            int nextH = bounds.height - extraH;
            // Same 50 pixel floor as minSize in auto fit mode.
            nextW = Math.max(50, nextW);
            nextH = Math.max(50, nextH);

            //resize the chart as calculated above
            chart.setMainPartSize(nextW, nextH);
        }

        void applyChart(ChartCatChart c) {
            super.setChart(c);
        }

        boolean isAutoFit() {
            return autoFit;
        }

        void setAutoFit(boolean autoFit) {
            this.autoFit = autoFit;
            invalidate();
            validate();
            repaint();
        }

        /**
         * Shows a popup with the given value.
         * @param val value to show
         * @param point point of popup relative to this component
         */
        private void showValuePopup(Object val, Point point) {
            valuePopup.showValue(val);
            // A new non-modal dialog is created on every call; the previous one is closed first.
            hidePopup();
            popupDialog = DialogBuilder.forSimple(null)
                .content(valuePopup).notModal().create();
            popupDialog.pack();
            popupDialog.show();
            Point loc = getLocationOnScreen();
            // Horizontal position comes from the popup panel, set earlier by positionPopup; the
            // vertical position follows the cursor.
            popupDialog.setLocation(valuePopup.getLocationOnScreen().x, loc.y + point.y);
        }

        /**
         * Hides the value popup, if shown.
         */
        private void hidePopup() {
            if (popupDialog != null) {
                popupDialog.close();
                popupDialog = null;
            }
        }

        /**
         * Repositions the popup panel so that it is close to the given point.
         * @param point position of the cursor
         */
        private void positionPopup(Point point) {
            Point loc = getLocationOnScreen();
            // Places the popup 10 pixels right of the cursor, in screen coordinates.
            valuePopup.setLocation(loc.x + point.x + 10, loc.y + point.y);
        }

    }

    /**
     * Panel displayed in popup to show a value of a cell that has been changed.
     */
    private static class ValuePopupPanel extends LNPanel {

        private static int VALUE_PADDING = 15;

        private FormattedNumberField valueField;

        public ValuePopupPanel() {
            valueField = new FormattedNumberField();
            valueField.setFocusable(false);
            valueField.setEditable(false);

            //add components
            setLayout(new BorderLayout());
            add(valueField, BorderLayout.CENTER);
        }

        /**
         * Shows the given value, adjusting the width of the value field so
         * that it exactly fits the value.
         * @param val value to show
         */
        private void showValue(Object val) {
            ZeroCapableNumber num;
            if (val instanceof ZeroCapableNumber) {
                num = (ZeroCapableNumber) val;
            } else if (val instanceof Number) {
                //create formatted number
                num = new FormattedNumber(((Number) val).doubleValue(), 0, true);
            } else {
                //ignore other values
                return;
            }
            valueField.setValue(num);
            //set preferred width so exactly fits current value
            FontMetrics fm = valueField.getFontMetrics(valueField.getFont());
            // Width is the rendered text width plus fixed padding, so the field fits the value
            // exactly.
            valueField.setPreferredWidth(fm.stringWidth(num.toString()) + VALUE_PADDING);
        }

    }

    /**
     * Handler for mouse "gestures" which enable drag-modifying charts.
     */
    private static class ChartCatMouseHandler extends LNMouseAdapter implements ChartInvalidationListener {

        private static final int HIT_HALF_HEIGHT = 4;
        /**
         * Marker for cells without a location; searchColumns compares against it to decide whether
         * to search both halves.
         */
        private static final double NO_POSITION = -100;

        private boolean installed;
        private AutoFitChartPanel panel;
        private Cursor defaultCursor;
        private Cursor editCursor;
        private Point dragStart;
        private double startValue;
        private double startOffset;
        private int dragColumn;
        private int dragRow;
        private byte dragSide;
        private boolean canDrag;
        private boolean valueChanged;
        private boolean clickEnabled;
        private boolean focusOnRelease;
        /**
         * Null means the cache is stale; it is rebuilt lazily by hitTest and always on mouse
         * release.
         */
        private double[][][] cellX; //dimensions: side/row/column
        private double[][][] cellY; //dimensions: side/row/column
        private int partWidth;

        public ChartCatMouseHandler(AutoFitChartPanel panel) {
            this.panel = panel;
            defaultCursor = panel.getCursor();
            editCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
            installed = false;
        }

        public void install(boolean editable) {
            if (installed) {
                return;
            }
            ToolTipManager.sharedInstance().registerComponent(panel);
            panel.getChart().addChartInvalidationListener(this);
            panel.addMouseMotionListener(this);
            clickEnabled = editable;
            // The mouse listener is added only when editable, so uninstall removes it only in that
            // case; clickEnabled records that choice.
            canDrag = editable;
            //add mouse listener only if interaction is allowed
            if (editable) {
                panel.addMouseListener(this);
            }
            installed = true;
        }

        public void uninstall() {
            if (!installed) {
                return;
            }
            ToolTipManager.sharedInstance().unregisterComponent(panel);
            panel.getChart().removeChartInvalidationListener(this);
            panel.removeMouseMotionListener(this);
            if (clickEnabled) {
                panel.removeMouseListener(this);
            }
            installed = false;
        }

        protected void handleMouseMoved(MouseEvent e) {
            //hit test inside cell
            LogicalPoint point = hitTest(e.getPoint());
            updateCursor(point);

            //if not in cell, then on column header or row header
            if (point == null) {
                point = panel.getLogicalPoint(e.getPoint());
                // A negative row index means the column header, which gets no tooltip or
                // roll-over.
                if (point != null && point.getRowIndex() < 0) {
                    //don't do anything if cursor is over column header!
                    point = null;
                }
            }
            updateTooltip(point);
            updateRollOver(point);
        }

        protected void handleMousePressed(MouseEvent e) {
            //remove listener during drag operation, else unnecessary re-layouting takes place
            panel.getChart().removeChartInvalidationListener(this);
            //set focus on release only if clicks are enabled
            focusOnRelease = clickEnabled;

            canDrag = beginDrag(e.getPoint());
        }

        protected void handleMouseDragged(MouseEvent e) {
            if (!canDrag || !panel.isUsable()) {
                return;
            }
            // Screen y grows downwards, so dragging up gives a positive diff and raises the value.
            double diff = dragStart.getY() - e.getY();
            if (diff == 0) {
                return;
            }
            //compute new bar height, depends on the bar against which the
            //drag (press+drag+release) was started
            double newOffset = startOffset + diff;
            double vpp; //value-per-pixel value
            // Scale from the current bar: value 100 over 50 pixels gives 2 per pixel. A zero value
            // or zero height cannot give a scale, so one is taken from the graph.
            if (startValue != 0 && startOffset != 0) {
                //get value-per-pixel from start data
                vpp = startValue / startOffset;
            } else {
                //value is zero => use value-per-pixel to compute initial height
                Object graph = ((LNChart) panel.getChart()).getGraphObject();
                if (graph instanceof ChartCatChart.CartesianGraph) {
                    //get vpp from chart
                    vpp = ((ChartCatChart.CartesianGraph) graph).getValuePerPixel();
                } else {
                    //just use some sensible default
                    vpp = 0.2;
                }
            }
            double newValue = newOffset * vpp;

            //if model set to show value change tooltip, do so
            LNChartModel model = ((LNChart) panel.getChart()).getChartModel();
            // A drag suppresses the focus change that a plain click would trigger on release.
            focusOnRelease = false;
            valueChanged = true;
            model.setValueAt(dragRow, dragColumn, newValue, dragSide);
            if (model.isShowValueChangeTooltip()) {
                panel.showValuePopup(model.getValueAt(dragRow, dragColumn, dragSide), e.getPoint());
            }

            // The start values are moved to the current point, so the next drag event adds only
            // its own delta.
            startOffset = newOffset;
            dragStart = e.getPoint();
            startValue = newValue;
        }

        protected void handleMouseReleased(MouseEvent e) {
            panel.getChart().addChartInvalidationListener(this);
            if (valueChanged) {
                ((LNChart) panel.getChart()).getChartModel().commitDragging();
                panel.hidePopup();
                valueChanged = false;
            }

            // Recomputed because positions may have moved during the drag while invalidation
            // events were not being received.
            computeCellPositions();
            //if hitting a cell, set focus
            LogicalPoint point = hitTest(e.getPoint());
            if (point == null) {
                point = panel.getLogicalPoint(e.getPoint());
                //don't do anything if cursor is over column header or row header!
                if (point != null && (point.getColumnIndex() == -1 || point.getRowIndex() == -1)) {
                    point = null;
                }
            } else {
                updateCursor(point);
            }

            if (point != null && focusOnRelease) {
                ((LNChart) panel.getChart()).getChartModel().setNewFocus(point.getRowIndex(),
                    point.getColumnIndex(), sideOf(point));
            }

            updateRollOver(point);
            updateTooltip(point);

            if (point != null && e.isPopupTrigger()) {
                PopupManager.showPopup(((LNChart) panel.getChart()).getChartModel()
                    .getUserActionList(point.getRowIndex(), point.getColumnIndex(), sideOf(point)),
                    panel, e.getX(), e.getY(), false);
            }
        }

        protected void handleMouseExited(MouseEvent e) {
            updateRollOver((LogicalPoint) null);
        }

        public void onChartInvalidation(ChartInvalidationEvent e) {
            //chart was invalidated => flush cell information
            cellX = null;
        }

        private boolean beginDrag(Point start) {
            LNChart chart = (LNChart) panel.getChart();
            Object g = chart.getGraphObject();
            if (g instanceof ChartCatChart.CartesianGraph) {
                LogicalPoint point = hitTest(start);
                if (point != null) {
                    dragColumn = point.getColumnIndex();
                    dragRow = point.getRowIndex();
                    if (point.getPart() instanceof ChartCatChart.SidePart) {
                        dragSide = ((ChartCatChart.SidePart) point.getPart()).getSide();
                    } else {
                        // Parts without a side are treated as the left side.
                        dragSide = LNChartModel.SIDE_LEFT;
                    }
                    GraphPart part = ((ChartCatChart.CartesianGraph) g).getMainPart(dragSide);
                    dragStart = start;
                    //check for editability
                    if (chart.getChartModel().isColumnEditable(dragRow, dragColumn, dragSide)) {
                        Object val = chart.getChartModel().getValueAt(dragRow, dragColumn, dragSide);
                        if (val instanceof Number) {
                            startValue = ((Number) val).doubleValue();
                            //find cell bounds (from response plot part)
                            ValueLocation loc = part.getValueLocation(dragRow, dragColumn);
                            // Start offset is the bar height in pixels, from its lead to its
                            // trailing edge.
                            startOffset = loc.getTrailY() - loc.getLeadY();
                            // make popup appear close below cursor
                            panel.positionPopup(start);
                            // properly started
                            return true;
                        }
                    }
                }
            }
            // Only numeric values in editable cells of a cartesian graph can be dragged.
            return false;
        }

        /**
         * @param point logical point
         * @return side value of point, 0 if point is null or its part
         *   does not implement side
         */
        private byte sideOf(LogicalPoint point) {
            if (point != null && point.getPart() instanceof ChartCatChart.SidePart) {
                return ((ChartCatChart.SidePart) point.getPart()).getSide();
            }
            return LNChartModel.SIDE_LEFT;
        }

        private LogicalPoint hitTest(Point point) {
            LNChart chart = (LNChart) panel.getChart();
            LNChartModel model = chart.getChartModel();
            Object g = chart.getGraphObject();
            if (!(g instanceof ChartCatChart.CartesianGraph)) {
                return null;
            }
            int numRows = model.getRowCount();
            // The second side is searched only when the model uses both sides; side 0 wins when
            // hits overlap.
            int sideCount = model.isUseBothSides() ? 2 : 1;
            LogicalPoint lp = null;
            for (int side = 0; side < sideCount; side++) {
                int numCols = model.getColumnCount((byte) side);
                CartesianGraphPart part = ((ChartCatChart.CartesianGraph) g).getMainPart((byte) side);
                if (cellX == null) {
                    computeCellPositions();
                }
                // Hit area is one part width wide, centred on the cursor, and 8 pixels high.
                Rectangle hotRect = new Rectangle(point.x - partWidth / 2, point.y - HIT_HALF_HEIGHT,
                    partWidth, 2 * HIT_HALF_HEIGHT);
                // Covers all rows; with zero rows hi is -1 and the search returns null at once.
                lp = searchColumns(0, numRows - 1, numCols, hotRect, part, (byte) side);
                if (lp != null) {
                    break;
                }
            }
            return lp;
        }

        /**
         * Does a binary search over the rows for a cell whose position lies
         * inside the given hot rect. The x position of the first cell of a
         * row decides in which half to continue; if a row has no position,
         * both halves are searched.
         * @param lo lower row index
         * @param hi upper row index
         * @param numCols number of columns in the model
         * @param hotRect rectangle of hit testing
         * @param part the graph part the hotRect is in
         * @param side the side being checked
         * @return a logical point if the hotRect contains any cell position
         *   of the model with the given side; <code>null</code> otherwise
         */
        private LogicalPoint searchColumns(int lo, int hi, int numCols,
                                           Rectangle hotRect, GraphPart part,
                                           byte side) {
            if (lo > hi) {
                return null;
            }
            if (lo == hi) {
                return scanRow(lo, numCols, hotRect, part, side);
            }
            // Unsigned shift gives the midpoint without int overflow.
            int rowIndex = (lo + hi) >>> 1;
            LogicalPoint lp = scanRow(rowIndex, numCols, hotRect, part, side);
            if (lp != null) {
                return lp;
            }
            // Only column 0 of the middle row decides the direction, which relies on rows being
            // ordered by increasing x.
            double minX = cellX[side][rowIndex][0];
            if (minX == NO_POSITION) {
                //no position known for this row => search both halves
                lp = searchColumns(lo, rowIndex - 1, numCols, hotRect, part, side);
                if (lp != null) {
                    return lp;
                }
                return searchColumns(rowIndex + 1, hi, numCols, hotRect, part, side);
            }
            // Left of the row's first cell means the hit can only be in an earlier row.
            if (hotRect.x < minX) {
                return searchColumns(lo, rowIndex - 1, numCols, hotRect, part,
                    side);
            } else {
                return searchColumns(rowIndex + 1, hi, numCols, hotRect, part,
                    side);
            }
        }

        private LogicalPoint scanRow(int rowIndex, int numCols, Rectangle hotRect,
                                     GraphPart part, byte side) {
            for (int i = 0; i < numCols; i++) {
                if (hotRect.contains(cellX[side][rowIndex][i], cellY[side][rowIndex][i])) {
                    // Returns the first column in the row whose position lies in the hot rect.
                    return new DefaultLogicalPoint(part, part.getChartModel(), rowIndex, i);
                }
            }
            return null;
        }

        /**
         * Triggers the roll-over effect on a single cell determined by the given point.
         * @param point point on the chart where the user hovers over, or <code>null</code> to clear all roll-overs
         */
        private void updateRollOver(LogicalPoint point) {
            if (clickEnabled) {
                if (point != null) {
                    ((LNChart) panel.getChart()).getChartModel().setRollOver(point.getRowIndex(), point.getColumnIndex(), sideOf(point));
                } else {
                    ((LNChart) panel.getChart()).getChartModel().clearRollOver();
                }
            }
        }

        private void updateCursor(LogicalPoint point) {
            // Without click interaction or while unusable, the default cursor is always shown.
            if (clickEnabled && panel.isUsable() && point != null) {
                if (((LNChart) panel.getChart()).getChartModel().isColumnEditable(point.getRowIndex(), point.getColumnIndex(), sideOf(point))) {
                    panel.setCursor(editCursor);
                } else {
                    panel.setCursor(defaultCursor);
                }
            } else {
                panel.setCursor(defaultCursor);
            }
        }

        private void updateTooltip(LogicalPoint point) {
            String tooltipText = null;
            if (point != null) {
                ChartModel cm = point.getChartModel();
                if(cm != null) {
                    int col = point.getColumnIndex();
                    int row = point.getRowIndex();
                    // Negative indices mark headers: a row header gives the row text, a column
                    // header the column text, and both negative give no tooltip.
                    if(row >= 0) {
                        if(col >= 0)
                            tooltipText = cm.getTextAt(row, col);
                        else
                            tooltipText = cm.getTextForRow(row);
                    } else if(col >= 0) {
                        tooltipText = cm.getTextForColumn(col);
                    }
                }
            }
            panel.setToolTipText(tooltipText);
        }

        /**
         * Computes the positions of all cells of the main parts in panel coordinates.
         */
        private void computeCellPositions() {
            LNChart chart = (LNChart) panel.getChart();
            LNChartModel model = chart.getChartModel();
            Object g = chart.getGraphObject();
            if (!(g instanceof ChartCatChart.CartesianGraph)) {
                return;
            }
            Rectangle chartBounds = ((ChartCatChart.CartesianGraph) g).getMainPartBounds();
            //horizontal & vertical shifting to be applied
            int shiftHor = (panel.getWidth() - chartBounds.width) / 2 - chartBounds.x;
            int shiftVert = (panel.getHeight() - chartBounds.height) / 2 - chartBounds.y;

            partWidth = ((ChartCatChart.CartesianGraph) g).getPartWidth();

            int rowCount = model.getRowCount();
            boolean useBothSides = model.isUseBothSides();
            int numSides = useBothSides ? 2 : 1;
            cellX = new double[numSides][][];
            cellY = new double[numSides][][];
            for (int side = 0; side < numSides; side++) {
                int cc = model.getColumnCount((byte) side);
                GraphPart mainPart = ((ChartCatChart.CartesianGraph) g).getMainPart((byte) side);
                // Every cell gets an entry; those without a location hold NO_POSITION so lookups
                // never see an unset zero.
                cellX[side] = new double[rowCount][cc];
                cellY[side] = new double[rowCount][cc];
                for (int r = 0; r < rowCount; r++) {
                    for (int c = 0; c < cc; c++) {
                        ValueLocation loc = mainPart.getValueLocation(r, c);
                        if (loc != null) {
                            cellX[side][r][c] = loc.getLeadX() + shiftHor;
                            cellY[side][r][c] = loc.getLeadY() + shiftVert;
                        } else {
                            cellX[side][r][c] = NO_POSITION;
                            cellY[side][r][c] = NO_POSITION;
                        }
                    }
                }
            }
        }

    }

}
