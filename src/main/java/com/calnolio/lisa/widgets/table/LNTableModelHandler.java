/*
 * Keeps a table's cached layout in step with its data model and its format model, and routes data,
 * label, span and format lookups to them. Row and column indices run negative for label rows and
 * label columns, so every cached array is shifted by the label counts: row r is stored at r +
 * columnLabelRowCount. Setting either model registers this handler as a listener and rebuilds the
 * counts, span map, label array, sizes and running sums. Each model event refreshes the affected
 * caches before the table is told about it. Column resizes can be pushed through a chain of
 * horizontally synchronized tables.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.UIManager;

import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * The model handler communicates directly with the model and the format model
 * of a table. This handler is used to ensure a consistent state for a table,
 * this is maintained across multiple models and format models by this handler.
 * In detail this handler handles all states between table, model and format model.
 * This handler makes also sure, that model changes are passed on to the table.
 * Also it combines all changes not only in the format model for the paint state, but
 * also in the data model for the editing state.
 */
public class LNTableModelHandler implements LNTableModelListener {

    /**
     * Use this if you want to raise awareness for a link on mouse over.
     */
    private static final LNCellFormat hyperlinkFormat;

    final LNTable table;
    LNTableModel model;

    /**
     * Label rows occupy indices -columnLabelRowCount to -1 and label columns occupy
     * -rowLabelColumnCount to -1; both values are copied from the model by updateCounts.
     */
    int columnLabelRowCount;
    int rowLabelColumnCount;

    /**
     * Maps every cell covered by a span, except the span's top-left origin, to an LNTableCell
     * holding that origin; cells outside any span have no entry.
     */
    private final Map<CellKey, LNTableCell> cells = new HashMap<>();
    /**
     * Registered with the model so the model can make the table commit or abort an edit that is in
     * progress.
     */
    private final LNTableEditingCellHandler editingCellHandler = new CellEditingHandler();

    private boolean highlightEnabled = false;

    private CellFormatHandler cellFormatHandler = new DefaultCellFormatHandler();

    protected LNTableFormatModel formatModel;

    /** Number of rows. */
    private int rowCount;

    /** Number of columns. */
    private int columnCount;

    /** The column labels. */
    private Object columnLabels[][];

    /** The cumulated widths of the columns. */
    private int cumulatedColumnWidths[];

    /** The cumulated heights of the rows. */
    private int cumulatedRowHeights[];

    /** Row height when rows have equal height. */
    private int constantRowHeight;

    /** The width of the columns. */
    private int columnWidths[];

    /** The height of the rows. */
    private int rowHeights[];

    /**
     * Sum of the positive adjusting weights and sum of the widths of columns without a positive
     * weight, both filled by computeColumnWidths.
     */
    private double totalAdjustingWeight = 0;
    private int nonAdjustingWidth;

    /**
     * Single mutable key reused by getCell to avoid allocating on each lookup; it is never stored
     * in the map itself.
     */
    private final CellKey lookupKey = new CellKey(-1, -1);
    /**
     * Shared instance reset and refilled on every computeCellFormat call, so a returned format is
     * overwritten by the next call.
     */
    private final LNCellFormat reusableCellFormat = new LNCellFormat();

    static {
        // UIManager.getColor returns null when the look and feel defines no such key, so the
        // foreground may be unset.
        hyperlinkFormat = new LNCellFormat();
        hyperlinkFormat.setForeground(UIManager.getColor("Hyperlink.rolloverForeground"));
        hyperlinkFormat.setUnderlined(true);
    }

    /**
     * During setModel the format model is still null, so that rebuild returns early; the full
     * rebuild happens in setFormatModel.
     */
    LNTableModelHandler(LNTable table, LNTableModel model, LNTableFormatModel formatModel) {
        this.table = table;
        this.setModel(model);
        this.setFormatModel(formatModel);
    }

    void setCellFormatHandler(@NotNull CellFormatHandler cellFormatHandler) {
        this.cellFormatHandler = cellFormatHandler;
    }

    public final LNTableModel getModel() {
        return model;
    }

    /**
     * Only affects models that
     * {@link DynamicModel are instance of DynamicModel}
     */
    final void fetchValuesIfDynamic() {
        // Static models are ignored, so nothing is checked or scheduled for them.
        if (!(this.model instanceof DynamicModel)) {
            return;
        }
        final DynamicModel dynamicModel = (DynamicModel) this.model;
        // The flag is shared with the runnable below, so a later re-check updates the same object
        // that ensureAllValuesFetched was given.
        AtomicBoolean allFetched = new AtomicBoolean(false);
        checkAllValuesValid(dynamicModel, allFetched);
        if (!allFetched.get()) {
            Runnable checkValuesRunnable = () -> checkAllValuesValid(dynamicModel, allFetched);
            LNSwingUtilities.ensureAllValuesFetched(dynamicModel.getDelayTime(), allFetched, checkValuesRunnable);
        }
    }

    /**
     * Counts the data items that the dynamic model reports as invalid across data cells only (rows
     * and columns from 0), using the cached counts. The flag is true only when that count is zero,
     * so an empty table counts as fully fetched.
     */
    private void checkAllValuesValid(DynamicModel model, AtomicBoolean allFetched) {
        int invalidValues = 0;
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Object dataItem = getDataItem(row, column);
                if (!model.isValid(dataItem)) {
                    invalidValues++;
                }
            }
        }
        allFetched.set(invalidValues == 0);
    }

    void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    final LNTableFormatModel getFormatModel() {
        return formatModel;
    }

    /** Logs the current counts and row heights. */
    private void logDebugState() {
        // Everything is written at fatal level so the diagnostics appear whatever level is
        // configured.
        Logger.fatal(Text.valueOf("dbug()"));
        Logger.fatal(Text.safeValueOf("rowCount: " + rowCount));
        Logger.fatal(Text.safeValueOf("columnCount: " + columnCount));
        Logger.fatal(Text.safeValueOf("columnLabelRowCount: " + columnLabelRowCount));
        Logger.fatal(Text.safeValueOf("rowLabelColumnCount: " + rowLabelColumnCount));
        if (constantRowHeight != -1) {
            Logger.fatal(Text.safeValueOf("constantRowHeight: " + constantRowHeight));
        } else {
            // Rows start at the negative label index so the label-row heights are listed too, read
            // through the same shifted index.
            for (int row = -columnLabelRowCount; row < rowCount; row++) {
                Logger.fatal(Text.safeValueOf("rowHeight[" + row + "]: " + rowHeights[row + columnLabelRowCount]));
            }
        }
        Logger.fatal(Text.NIL);
    }

    /**
     * Unregisters from both models so they stop notifying this handler and stop invoking its
     * editing handler.
     */
    final void detach() {
        removeModelListeners();
        removeFormatModelListener();
    }

    private void removeModelListeners() {
        if (model != null) {
            model.removeTableModelListener(this);
            model.removeTableEditingCellHandler(editingCellHandler);
        }
    }

    private void addModelListeners() {
        if (model != null) {
            model.addTableModelListener(this);
            model.addTableEditingCellHandler(editingCellHandler);
        }
    }

    private void removeFormatModelListener() {
        if (formatModel != null) {
            formatModel.removeTableModelListener(this);
        }
    }

    private void addFormatModelListener() {
        if (formatModel != null) {
            formatModel.addTableModelListener(this);
        }
    }

    /** Rebuilds the counts, the spanning cells, the column labels and all sizes completely. */
    void rebuild() {
        // Both models are needed for every step, so a half-configured handler keeps its previous
        // caches.
        if (model == null || formatModel == null) {
            return;
        }
        // The order matters: counts must come first, and the span map must exist before
        // buildColumnLabels, which skips covered cells through getCell.
        updateCounts();
        buildSpanningCells();
        buildColumnLabels();
        computeColumnWidths();
        computeRowHeights();
        computeCumulatedColumnWidths();
        computeCumulatedRowHeights();
    }

    /** @return the {@link LNTableCell} that is covering this Cell or null if this cell is not part of a cell span */
    final LNTableCell getCell(int row, int column) {
        // Only the key fields are changed; the shared key is used just for this map lookup. The
        // origin cell of a span returns null because only the covered cells are keys.
        lookupKey.row = row;
        lookupKey.column = column;
        return cells.get(lookupKey);
    }

    private void buildSpanningCells() {
        // The map is cleared first so that spans which no longer exist do not survive a rebuild.
        cells.clear();
        final Dimension dim = new Dimension();
        for (int row = -this.columnLabelRowCount; row < this.rowCount; row++) {
            for (int column = -this.rowLabelColumnCount; column < this.columnCount; column++) {
                dim.setSize(1, 1);

                // Cells already covered by an earlier span are not queried, so dim stays 1x1 and
                // they are skipped below.
                if (getCell(row, column) == null) {
                    model.getSpanning(row, column, dim);
                }

                // A 1x1 result means no span, so no entry is created.
                if (dim.width == 1 && dim.height == 1)
                    continue;

                // One LNTableCell instance is shared by all cells covered by this span.
                final LNTableCell cell = new LNTableCell(row, column);

                for (int y = 0; y < dim.height; y++) {
                    for (int x = 0; x < dim.width; x++) {
                        if (y == 0 && x == 0)
                            continue;

                        // Example: a span of width 2 and height 2 at (1, 1) adds keys (1, 2), (2,
                        // 1) and (2, 2), all pointing to the same cell with origin (1, 1).
                        cells.put(new CellKey(row + y, column + x), cell);
                    }
                }
            }
        }
    }

    final void updateCounts() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        this.rowCount = this.model.getRowCount();
        this.columnCount = this.model.getColumnCount();
        this.columnLabelRowCount = this.model.getColumnLabelRowCount();
        this.rowLabelColumnCount = this.model.getRowLabelColumnCount();
    }

    final void buildColumnLabels() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        // There is one array row per label row and one array column per label column plus data
        // column; entries for covered cells stay null.
        columnLabels = new Object[columnLabelRowCount][rowLabelColumnCount + columnCount];
        for (int row = -this.model.getColumnLabelRowCount(); row < 0; row++) {
            for (int column = -this.model.getRowLabelColumnCount(); column < columnCount; column++) {
                if (getCell(row, column) != null)
                    continue;

                columnLabels[row +
                             this.model.getColumnLabelRowCount()
                ][column + getRowLabelColumnCount()] = this.model.getColumnLabel(row, column);
            }
        }
    }

    final void computeColumnWidths() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        // The width of column c is stored at c + rowLabelColumnCount, so label columns fill the
        // front of the array.
        this.columnWidths = new int[this.model.getRowLabelColumnCount() + this.model.getColumnCount()];
        this.totalAdjustingWeight = 0;
        this.nonAdjustingWidth = 0;
        for (int column = -this.model.getRowLabelColumnCount(); column < this.model.getColumnCount(); column++) {
            final int columnWidth = this.formatModel.getColumnWidth(column, this.table.getUIScaleContext());
            columnWidths[column + this.model.getRowLabelColumnCount()] = columnWidth;
            double adjustingWidth = this.formatModel.getColumnAdjustingWeight(column);
            // Example: widths 40, 100, 60 with weights 0, 1.5, 0.5 give totalAdjustingWeight 2.0
            // and nonAdjustingWidth 40.
            if (adjustingWidth > 0.0) {
                totalAdjustingWeight += adjustingWidth;
            } else {
                nonAdjustingWidth += columnWidth;
            }
        }
    }

    final void computeRowHeights() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        boolean arrayOfRowHeights = false;
        // Row heights are kept per row, shifted by the label row count, and are fetched with the
        // table's current UI scale context.
        this.rowHeights = new int[this.model.getColumnLabelRowCount() + this.model.getRowCount()];
        for (int row = -this.model.getColumnLabelRowCount(); row < this.model.getRowCount(); row++) {
            final int rowHeight = this.formatModel.getRowHeight(row, this.table.getUIScaleContext());
            if (arrayOfRowHeights) {
                arrayOfRowHeights = false;
            }

            rowHeights[row + this.model.getColumnLabelRowCount()] = rowHeight;
        }

        this.constantRowHeight = !arrayOfRowHeights ? -1 : rowHeights[0];
    }

    final void computeCumulatedColumnWidths() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        // Each entry is a running total that includes its own column, so widths 50, 80, 70 give
        // 50, 130, 200; the widths are fetched again from the format model rather than taken from
        // columnWidths.
        this.cumulatedColumnWidths = new int[this.model.getRowLabelColumnCount() + this.model.getColumnCount()];

        int cum = 0;

        for (int column = -this.model.getRowLabelColumnCount(); column < this.model.getColumnCount(); column++) {
            cum += this.formatModel.getColumnWidth(column, this.table.getUIScaleContext());
            this.cumulatedColumnWidths[column + this.model.getRowLabelColumnCount()] = cum;
        }
    }

    final void computeCumulatedRowHeights() {
        if (this.model == null || this.formatModel == null) {
            return;
        }
        final int len = this.model.getColumnLabelRowCount() + this.model.getRowCount();
        // When there are no rows at all, a one-element array is used so the array is never empty.
        this.cumulatedRowHeights = len <= 0 ? new int[1] : new int[len];

        int cum = 0;

        for (int row = -this.model.getColumnLabelRowCount(); row < this.model.getRowCount(); row++) {
            cum += this.formatModel.getRowHeight(row, this.table.getUIScaleContext());
            this.cumulatedRowHeights[row + this.model.getColumnLabelRowCount()] = cum;
        }
    }

    final boolean isHighlightEditableCells() {
        return cellFormatHandler.isHighLightEditableCells();
    }

    final void setModel(LNTableModel model) {
        // The old model is detached before it is replaced, so it stops notifying this handler; the
        // rebuild then follows the new model.
        this.removeModelListeners();
        this.model = model;
        this.addModelListeners();
        this.rebuild();
    }

    final void setFormatModel(LNTableFormatModel formatModel) {
        this.removeFormatModelListener();
        this.formatModel = formatModel;
        this.addFormatModelListener();
        this.rebuild();
    }

    @Override
    public void modelChanged(LNTableModelEvent event) {
        switch (event.getType()) {
            // A total reset recomputes every cache, while width or height events recompute only
            // that axis and refresh the counts first, since the counts size the arrays.
            case LNTableModelEvent.TOTAL_RESET:
                this.rebuild();
                break;
            case LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED:
                this.updateCounts();
                this.computeColumnWidths();
                this.computeCumulatedColumnWidths();
                break;
            case LNTableModelEvent.TABLE_ROW_HEIGHT_CHANGED:
                this.updateCounts();
                this.computeRowHeights();
                this.computeCumulatedRowHeights();
                break;
            // Data changes need no cached layout, so the event is only forwarded.
            case LNTableModelEvent.TABLE_DATA_CHANGED:
                break;
            default:
                Logger.fatal(Text.safeValueOf(
                        "Error: unknown event " + event.getType() + ". This should not happen!"));
                break;
        }
        // The table is notified after the caches are updated, so its handling already sees the new
        // counts and sizes.
        this.table.handleModelEvent(event);
    }

    final LNTableCellType getCellType(int row, int column) {
        return model.getCellType(row, column);
    }

    final void setDataItems(DataItem[] items) {
        try {
            // A runtime exception from the model is logged and not passed to the caller.
            model.setDataItems(items);
        } catch (RuntimeException e) {
            Logger.fatal(e);
        }
    }

    final boolean isBreakableAfterColumn(int column) {
        return model.isBreakableAfterColumn(column);
    }

    final boolean isBreakableAfterRow(int row) {
        return this.model.isBreakableAfterRow(row);
    }

    /**
     * Asks the model for the spanning of the cell at (row, column). The model sets
     * the number of spanned columns as width and of spanned rows as height of dim.
     *
     * @param row The row of the cell to query
     * @param column The column of the cell to query
     * @param dim The dimension object that receives the spanning
     */
    final void getSpanning(int row, int column, Dimension dim) {
        model.getSpanning(row, column, dim);
    }

    protected void resizeColumn(int column, int width) {
        // Columns without a positive weight get a fixed width, which is copied to the synchronized
        // table; weighted columns instead get a new weight proportional to the requested width.
        final double adjustingWeight = this.getColumnAdjustingWeight(column);

        if (adjustingWeight <= 0.0) {
            this.formatModel.setColumnWidth(column, width);
            if (this.table.getSynchronizedHorizontalTable() != null) {
                // This handler is passed as the caller so the walk along synchronized tables stops
                // when it leads back here.
                synchronizeColumnWidth(column, width, this, this.table.getSynchronizedHorizontalTable().getModelHandler());
            }
            return;
        }

        // The divisor is the current width converted back to unscaled units (the factor is in
        // percent) and truncated to an int; the new width is unscaled, too. For example, a weight
        // of 2.0, a new width of 150 and a scaled width of 200 at factor 200 give 3.0.
        final double newAdjustingWidth = (adjustingWeight * width) /
                                         (int) (this.getColumnWidth(column) / this.table.getUIScaleContext()
                                                                                      .getScaleFactor() * 100.0);
        this.formatModel.setColumnAdjustingWidth(column, newAdjustingWidth);
    }

    /**
     * Sets the width of a fixed column in the target handler's format model, aligns it with this
     * table's synchronized format model, and then recurses into the next table in the chain. The
     * recursion ends when a table has no synchronized partner or the partner is the original
     * caller. It returns the width that was settled on.
     */
    private int synchronizeColumnWidth(int column,
                                       int width,
                                       LNTableModelHandler caller,
                                       LNTableModelHandler lnTableModelHandler) {
        final double adjustingWeight = this.getColumnAdjustingWeight(column);

        if (adjustingWeight <= 0.0) {
            lnTableModelHandler.formatModel.setColumnWidth(column, width);
            // ok, this assumes recursion, is there a better way?
            if (this.table.getSynchronizedHorizontalTable() == null)
                throw new UnsupportedOperationException("can not happen");
            final LNTableFormatModel formatModel42 = this.table.getSynchronizedHorizontalTable()
                                                            .getFormatModel();
            int newWidth = synchronizeWidth(lnTableModelHandler.formatModel, formatModel42, column, width, 1);
            // End of the chain: the width settled so far is the result.
            if (lnTableModelHandler.table.getSynchronizedHorizontalTable() == null)
                return newWidth;
            if (lnTableModelHandler.table.getSynchronizedHorizontalTable().getModelHandler() ==
                caller)
                return newWidth;
            int newWidth2 = synchronizeColumnWidth(column,
                                                   newWidth,
                                                   caller,
                                                   lnTableModelHandler.table.getSynchronizedHorizontalTable().getModelHandler());
            // If a deeper table settled on a different width, this pair is aligned again to that
            // width.
            if (newWidth2 != newWidth) {
                // okay, lets do that again, make sure width stays unchanged
                newWidth = synchronizeWidth(lnTableModelHandler.formatModel, formatModel42, column, newWidth2, 1);
                assert newWidth2 == newWidth :
                        "a problem occurred on synchronizing the table column widths of all modelhandlers, the process stops here in production";
            }
            return newWidth;
        }
        // For a weighted column the weight is scaled by new width over the cached width, and the
        // resulting width is read back at the default UI scale context.
        final double newAdjustingWidth = (adjustingWeight * width) / this.getColumnWidth(column);
        this.formatModel.setColumnAdjustingWidth(column, newAdjustingWidth);
        return this.formatModel.getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext());
    }

    int synchronizeWidth(LNTableFormatModel formatModel,
                         LNTableFormatModel copyOfFormatModel,
                         int column,
                         int width,
                         int iterations) {
        // Each retry increments iterations, so the assertion bounds the recursion when assertions
        // are enabled.
        assert iterations < 100 : "possible bug to recursion occurred, more than 100 iterations";
        formatModel.setColumnWidth(column, width);
        copyOfFormatModel.setColumnWidth(column, width);
        int curWidthA = formatModel.getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext());
        int curWidthB = copyOfFormatModel.getColumnWidth(column, UIScalingManagerService.getDefaultUIScaleContext());
        // The width is written to both models and read back at the default scale; the two models
        // may return different widths for the same request.
        if (curWidthA != curWidthB) {
            // ok, there is an error between the model handlers, lets try to fix it
            int maxOf = Math.max(curWidthA, curWidthB);
            if (maxOf == curWidthA) {
                formatModel.setColumnWidth(column, maxOf);
            } else {
                copyOfFormatModel.setColumnWidth(column, maxOf);
            }
            // The model that read back the larger width is set to that width, and then both are
            // retried with that width plus one. Example: if the requested width 100 reads back as
            // 100 and 104, the next call requests 105 for both.
            return synchronizeWidth(formatModel, copyOfFormatModel, column, maxOf + 1, ++iterations);
        }
        return curWidthA;
    }

    final void setColumnWidths(ColumnWidthContainer[] widthContainers) {
        this.formatModel.setColumnWidth(widthContainers);
    }

    final void setRowHeight(int row, int height) {
        this.formatModel.setRowHeight(row, height);
    }

    double getColumnAdjustingWeight(int col) {
        return formatModel.getColumnAdjustingWeight(col);
    }

    final int getRowCount() {
        return this.rowCount;
    }

    final int getColumnCount() {
        return this.columnCount;
    }

    final int getColumnLabelRowCount() {
        return this.columnLabelRowCount;
    }

    final int getRowLabelColumnCount() {
        return this.rowLabelColumnCount;
    }

    final Object getLabel(int row, int column) {
        // Only label rows, which are negative, have array rows, and covered label cells and corner
        // cells return null.
        return this.columnLabels[row + this.columnLabelRowCount][column + this.rowLabelColumnCount];
    }

    final int getColumnWidth(int column) {
        return this.columnWidths[column + this.rowLabelColumnCount];
    }

    double getTotalAdjustingWeight() {
        return this.totalAdjustingWeight;
    }

    int getNonAdjustingWidth() {
        return this.nonAdjustingWidth;
    }

    final int getRowHeight(int row) {
        // The value -1 marks per-row heights; any other value is used for every row.
        return this.constantRowHeight != -1 ? this.constantRowHeight : this.rowHeights[row + this.columnLabelRowCount];
    }

    final int getCumulatedColumnWidth(int column) {
        try {
            // The running total at column c is the right edge of column c, measured from the left
            // edge of the first label column.
            return this.cumulatedColumnWidths[column + this.rowLabelColumnCount];
        } catch (final ArrayIndexOutOfBoundsException e) {
            Logger.fatal(Text.safeValueOf("tried to get cumulatedColumnWidth for column " + column));
            Logger.fatal(Text.safeValueOf("0.: " + column));
            Logger.fatal(Text.safeValueOf("0.5: " + rowLabelColumnCount));
            Logger.fatal(Text.safeValueOf("1.: " + (column + rowLabelColumnCount)));
            Logger.fatal(Text.safeValueOf("1.5: " + columnCount));
            Logger.fatal(Text.safeValueOf("2.: " + cumulatedColumnWidths.length));
            logDebugState();
            // An index out of range is logged with the counts and returns 0 instead of throwing.
            return 0;
        }
    }

    final int getCumulatedRowHeight(int row) {
        if (this.constantRowHeight != -1) {
            // Example: constant height 20, one label row and row 2 give 20 * (2 + 1 + 1) = 80, the
            // bottom edge of row 2.
            return this.constantRowHeight * (row + this.columnLabelRowCount + 1);
        }

        try {
            return this.cumulatedRowHeights[row + this.columnLabelRowCount];
        } catch (final Exception e) {
            Logger.fatal(TextBlock.safeValueOf("\nrow: " + row +
                                               "\ncolumnLabelRowCount: " +
                                               columnLabelRowCount +
                                               "\nrow + columnLabelRowCount: " +
                                               (row + columnLabelRowCount) +
                                               "\nlen: " +
                                               this.cumulatedRowHeights.length));

            // Unlike getCumulatedColumnWidth, a failure here is logged and rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    Object getDataItem(int row, int column) {
        return this.model.getDataItem(row, column);
    }

    Symbol getSymbol(int row, int column) {
        return this.model.getSymbol(row, column);
    }

    Object getRowLabel(int row, int column) {
        return this.model.getRowLabel(row, column);
    }

    LNCellFormat getCellFormat(int row, int column) {
        // The resolved format is the shared reusable instance, so the cell format handler receives
        // it and may return it unchanged.
        final LNCellFormat resolvedFormat = resolveCellFormat(row, column);
        final LNCellFormat cellFormat = this.cellFormatHandler.createCellFormat(resolvedFormat, row, column);
        if (cellFormat.getCellEditor() != null) {
            // A new format is initialised from the result, so the hyperlink styling below goes on
            // that new instance and not on the object returned by createCellFormat.
            LNCellFormat temp = new LNCellFormat();
            temp.init(cellFormat);
            //if we have a Hyperlink, highlight it
            if (table.getControlModel().isSingleClickInteractable(row, column) ||
                ComplexDataCellEditor.isComplexDataCellEditor(cellFormat.getCellEditor(), table.isUsable())) {
                // The hyperlink look is applied for cells that react to a single click or that use
                // a complex data editor, and the handler may then adjust it.
                temp.update(hyperlinkFormat);
                if (this.cellFormatHandler != null)
                    this.cellFormatHandler.adjustLabelMouseOverHyperlink(row, column, temp);
            }
            return temp;
        }
        return cellFormat;
    }

    LNCellFormat resolveCellFormat(int row, int column) {
        return computeCellFormat(row, column);
    }

    private LNCellFormat computeCellFormat(int row, int column) {
        // The shared format is cleared first, so nothing from the previous cell carries over.
        this.reusableCellFormat.reset();

        final int columnLabelRowCount = this.model.getColumnLabelRowCount();
        final int rowLabelColumnCount = this.model.getRowLabelColumnCount();
        final boolean lastColumn = column == this.model.getColumnCount() - 1;

        // Indices below the label ranges fall through to the table's default cell format with no
        // model formats.
        if (row >= -columnLabelRowCount && column >= -rowLabelColumnCount) {

            // The sign of each index picks the area: both negative is the corner, a negative
            // column is a row label, and a negative row is a column label.
            if (row < 0 || column < 0) {
                // Corner of the table
                if (row < 0 && column < 0) {
                    this.reusableCellFormat.update(this.table.getDefaultCornerCellFormat());
                } else if (column < 0) {
                    // Row Labels
                    this.reusableCellFormat.update(this.table.getDefaultRowLabelCellFormat());
                    // Row labels take the column and row formats only while highlighting is on.
                    if (highlightEnabled) {
                        reusableCellFormat.update(this.formatModel.getColumnCellFormat(column, lastColumn));
                        reusableCellFormat.update(this.formatModel.getRowCellFormat(row));
                    }
                } else {
                    // Column Labels
                    this.reusableCellFormat.update(this.table.getDefaultColumnLabelCellFormat());
                }
            } else {
                // Data cells are layered in order: table default, then column format, then row
                // format, each applied with update over the previous layer.
                this.reusableCellFormat.update(this.table.getDefaultCellFormat());
                reusableCellFormat.update(this.formatModel.getColumnCellFormat(column, lastColumn));
                reusableCellFormat.update(this.formatModel.getRowCellFormat(row));
            }
            reusableCellFormat.update(this.formatModel.getCellFormat(row, column, lastColumn));
        } else {
            // Out-of-range cells get only the table default.
            this.reusableCellFormat.update(this.table.getDefaultCellFormat());
        }
        // Cells with a ComplexDataCellEditor are rendered as traversable hyperlinks
        if (ComplexDataCellEditor.isComplexDataCellEditor(this.reusableCellFormat.getCellEditor(),
                                                          this.table.isUsable())) {
            // A clone is used so the shared factory format is not changed by setCellEditor, and
            // the existing editor is kept in the merged result.
            LNCellFormat temp = LNCellFormatFactory.FORMAT_TRAVERSABLE_HYPERLINK.cloneFormat();
            temp.setCellEditor(this.reusableCellFormat.getCellEditor());
            reusableCellFormat.update(temp);
        }

        return this.reusableCellFormat;
    }

    public interface CellFormatHandler {
        LNCellFormat createCellFormat(LNCellFormat format, int row, int column);

        boolean isHighLightEditableCells();

        default LNCellFormat adjustLabelMouseOverHyperlink(int row, int column, LNCellFormat temp) {
            return temp;
        }
    }

    /**
     * Returns the format unchanged and always reports that editable cells are highlighted.
     */
    private static class DefaultCellFormatHandler implements CellFormatHandler {

        @Override
        public LNCellFormat createCellFormat(LNCellFormat format, int row, int column) {
            return format;
        }

        @Override
        public boolean isHighLightEditableCells() {
            return true;
        }
    }

    /**
     * Acts only while the table is editing, so calls made while it is idle do nothing.
     */
    private final class CellEditingHandler implements LNTableEditingCellHandler {

        @Override
        public void commitIfEditing() {
            if (table.isEditing()) {
                table.commitCellEditing();
            }
        }

        @Override
        public void abortIfEditing() {
            if (table.isEditing()) {
                table.abortCellEditing();
            }
        }
    }

    /**
     * Key for the span map. Equality compares row and column, and the fields are mutable only so
     * that lookupKey can be reused.
     */
    private static final class CellKey {
        private int row, column;

        CellKey(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof CellKey))
                return false;

            final CellKey childkey = (CellKey) obj;

            return this.column == childkey.column && this.row == childkey.row;
        }

        @Override
        public final int hashCode() {
            // Different cells can share a hash, for example (0, 29) and (1, 0) both give 29;
            // equals tells them apart.
            return 29 * this.row + this.column;
        }
    }
}
