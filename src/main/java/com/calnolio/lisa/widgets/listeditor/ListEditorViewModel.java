package com.calnolio.lisa.widgets.listeditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.AbstractLNTableModelAndFormatModel;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

/**
 * The table model, format model and control model of the {@link com.calnolio.lisa.widgets.table.LNTable}
 * of a {@link ListEditor}: it shows the rows of the {@link ListEditorModel} and adds
 * <ul>
 * <li>the <em>empty row</em>, in which a new element is entered by its master column value. While the
 * editor is usable and shows an empty row, it is after the last row; {@link #addEmptyRow(int)} puts it
 * after a given row instead until a value is entered or the model changes;</li>
 * <li>the footer row of the model, after all other rows;</li>
 * <li>a row with the "no elements" text while the editor is not usable and the model has no rows.</li>
 * </ul>
 * View columns are the model's columns. View rows are converted with {@link #toModelRow(int)}; the
 * model reaches the conversion through the {@link ViewModelIndexHandler} set on it.
 */
public class ListEditorViewModel extends AbstractLNTableModelAndFormatModel
        implements LNTableControlModel, ListEditor.AddEmptyRowHandler, ViewModelIndexHandler, ListEditorModelListener {

    private final ListEditor editor;

    @Nullable
    private ListEditor.CommentHandler commentHandler;

    @Nullable
    private ListEditorModel model;

    private boolean usable = true;

    /** Model index before which an explicitly added empty row stands, or -1 for the default place. */
    private int explicitEmptyRow = -1;

    private boolean emptyRowTextActive = true;

    @Nullable
    private UIText noElementsText;

    public ListEditorViewModel(@NotNull ListEditor editor, @Nullable ListEditor.CommentHandler commentHandler) {
        this.editor = editor;
        this.commentHandler = commentHandler;
    }

    // ---------------------------------------------------------------------------------------------
    // configuration
    // ---------------------------------------------------------------------------------------------

    public void setListEditorModel(@NotNull ListEditorModel model) {
        // Unregister from the previous model so it no longer notifies this view model once it has
        // been replaced.
        if (this.model != null) {
            this.model.removeModelListener(this);
        }
        this.model = model;
        // The explicit place counts rows of the previous model, so the empty row falls back to its
        // default place.
        this.explicitEmptyRow = -1;
        // The model converts view indices through this object, so the handler is set before the
        // listener and before the reset.
        model.setViewModelRowIndexHandler(this);
        model.addModelListener(this);
        fireTableTotalReset();
    }

    @Nullable
    public ListEditorModel getListEditorModel() {
        return model;
    }

    public void setUsable(boolean usable) {
        if (this.usable == usable) {
            return;
        }
        this.usable = usable;
        // While not usable no empty row is shown, so a stale explicit place must not come back
        // when the editor becomes usable again.
        if (!usable) {
            explicitEmptyRow = -1;
        }
        fireTableTotalReset();
    }

    public boolean isUsable() {
        return usable;
    }

    public void setCommentHandler(@Nullable ListEditor.CommentHandler commentHandler) {
        this.commentHandler = commentHandler;
        fireTableDataChanged();
    }

    @Nullable
    public ListEditor.CommentHandler getCommentHandler() {
        return commentHandler;
    }

    public ColumnWidthSupport getColumnWidthSupport() {
        return columnWidthSupport;
    }

    /** The text shown while the editor is not usable and has no elements. */
    public void setNoElementsText(@NotNull UIText noElementsText) {
        this.noElementsText = noElementsText;
        fireTableTotalReset();
    }

    /** Hides the hint text in the master column of the empty row. */
    public void deactivateEmptyRowText() {
        if (emptyRowTextActive) {
            emptyRowTextActive = false;
            fireTableDataChanged();
        }
    }

    /** Called by the editor when adding and removing rows was switched on or off. */
    public void onAddAndRemoveAvailableChanged() {
        // When adding is switched off the explicit place is dropped; switching it on again shows
        // the empty row at its default place.
        if (!canAddRows()) {
            explicitEmptyRow = -1;
        }
        fireTableTotalReset();
    }

    /** The title of the printed list: the model's print headline. */
    @NotNull
    public Data getTitle() {
        final Data headline = model == null ? null : model.getPrintHeadline();
        // Never returns null: a missing model or headline gives Text.NIL.
        return headline == null ? (Data) Text.NIL : headline;
    }

    // ---------------------------------------------------------------------------------------------
    // rows
    // ---------------------------------------------------------------------------------------------

    private int modelRowCount() {
        return model == null ? 0 : model.getRowCount();
    }

    public int getMaxRowCount() {
        return model == null ? 0 : model.getMaxRowCount();
    }

    public int masterColumnIndex() {
        return model == null ? 0 : model.getMasterColumnIndex();
    }

    /** Whether a row can be added: usable, adding allowed, and the model below its maximum. */
    public boolean canAddRows() {
        // The empty row needs room: with a maximum of 5 and 5 model rows, none is shown.
        return model != null && usable && editor.isAddAndRemoveAvailable() && modelRowCount() < getMaxRowCount();
    }

    /** Whether an empty row can be added after the given view row. */
    public boolean canAddRowAt(int row) {
        if (!canAddRows() || isEmptyRow(row) || isHeaderOrFooterRow(row)) {
            return false;
        }
        final int modelRow = toModelRow(row);
        return modelRow >= 0 && modelRow < modelRowCount() && model.isEmptyRowAddableAfter(modelRow);
    }

    /** The view index of the empty row, or -1 if none is shown. */
    public int getEmptyRowIndex() {
        if (!canAddRows()) {
            return -1;
        }
        // An explicit place is used only while it lies within 0..row count; a value equal to the
        // count means after the last row.
        if (explicitEmptyRow >= 0 && explicitEmptyRow <= modelRowCount()) {
            return explicitEmptyRow;
        }
        // The default place is after the last model row, and only while the editor wants the empty
        // row visible.
        return editor.isEmptyRowVisible() ? modelRowCount() : -1;
    }

    public boolean isEmptyRow(int row) {
        // The row >= 0 check keeps -1 ("no empty row") from matching a negative label row.
        return row >= 0 && row == getEmptyRowIndex();
    }

    private boolean isNoElementsRow(int row) {
        return row == 0 && showsNoElementsRow();
    }

    private boolean showsNoElementsRow() {
        // This needs the editor not to be usable while an empty row needs it to be usable, so the
        // two rows never show together.
        return !usable && noElementsText != null && modelRowCount() == 0;
    }

    /** The rows before the footer: the model rows, the empty row and the "no elements" row. */
    public int getViewRowCount() {
        // Example: 3 model rows plus the empty row give 4 view rows; a footer then has view index
        // 4.
        return modelRowCount() + (getEmptyRowIndex() >= 0 ? 1 : 0) + (showsNoElementsRow() ? 1 : 0);
    }

    private boolean isFooterRow(int row) {
        // The footer has the first index after the view rows.
        return model != null && model.hasFooterRow() && row == getViewRowCount();
    }

    /** Whether the row is a label row, the footer or the "no elements" row. */
    public boolean isHeaderOrFooterRow(int row) {
        // Negative rows are column label rows.
        return row < 0 || isFooterRow(row) || isNoElementsRow(row);
    }

    private boolean isModelRow(int row) {
        return row >= 0 && row < getViewRowCount() && !isEmptyRow(row) && !isNoElementsRow(row);
    }

    /** The model row of a view row; rows after the empty row move up by one. */
    public int toModelRow(int row) {
        final int emptyRow = getEmptyRowIndex();
        // Example: with the empty row at 2, view row 3 is model row 2 and rows 0 and 1 are
        // unchanged. The empty row itself maps to the model index where a new element is inserted.
        return emptyRow >= 0 && row > emptyRow ? row - 1 : row;
    }

    /** The view row of a model row. */
    public int toViewRow(int modelRow) {
        final int emptyRow = getEmptyRowIndex();
        // A model row at the empty row's index is pushed below it. Example: with the empty row at
        // 2, model row 2 is view row 3.
        return emptyRow >= 0 && modelRow >= emptyRow ? modelRow + 1 : modelRow;
    }

    public int toModelColumn(int column) {
        return column;
    }

    /** The column that stands for a whole row in selections: the first row label column, else 0. */
    public int getRowHeaderColumn() {
        // Label columns have negative indices: with 2 label columns this returns -2.
        return model != null && model.getRowLabelColumnCount() > 0 ? -model.getRowLabelColumnCount() : 0;
    }

    public boolean isRowRemovable(int row) {
        return isModelRow(row) && model.isRowRemovable(toModelRow(row));
    }

    public boolean isRowCopyable(int row) {
        return isModelRow(row) && model.isRowDuplicateAble(toModelRow(row));
    }

    public boolean isRowMovable(int row, ListEditorModel.MoveDirection direction) {
        return isModelRow(row) && model.isRowMovable(toModelRow(row), direction);
    }

    public boolean isMasterValueInsertable(Object value) {
        return model != null && model.isMasterColumnValueInsertable(value);
    }

    // ---------------------------------------------------------------------------------------------
    // row operations
    // ---------------------------------------------------------------------------------------------

    /** Shows the empty row after the given view row. */
    @Override
    public void addEmptyRow(int row) {
        if (!canAddRows() || isEmptyRow(row)) {
            return;
        }
        // The place is the model row after the given row, at most the row count. Example: a click
        // on view row 2 with no empty row shown gives 3, so the empty row shows as view row 3.
        explicitEmptyRow = Math.min(toModelRow(row) + 1, modelRowCount());
        // The hint text stays hidden afterwards; nothing here switches it back on.
        emptyRowTextActive = false;
        fireTableTotalReset();
    }

    /** Removes the given view rows from the model; the empty row and the footer are skipped. */
    public void removeRows(Collection<Integer> rows) {
        if (model == null) {
            return;
        }
        final List<Integer> modelRows = new ArrayList<>();
        for (Integer row : rows) {
            // View rows are turned into model rows before anything is removed, because removing
            // changes the mapping. Nulls, non-model rows and duplicates are skipped.
            if (row != null && isModelRow(row) && !modelRows.contains(toModelRow(row))) {
                modelRows.add(toModelRow(row));
            }
        }
        if (!modelRows.isEmpty()) {
            // The model gets the rows in ascending order.
            modelRows.sort(null);
            model.removeRows(modelRows);
        }
    }

    /** Same as {@link #removeRows(Collection)}. */
    public void removeRowsAt(List<Integer> rows) {
        removeRows(rows);
    }

    public void duplicateRow(int row) {
        if (isModelRow(row)) {
            model.duplicateRow(toModelRow(row));
        }
    }

    /**
     * Moves the view row by {@code delta} rows: a positive delta moves it down, a negative one up.
     */
    public void moveRows(int row, int delta) {
        if (!isModelRow(row) || delta == 0) {
            return;
        }
        final int from = toModelRow(row);
        // The target is clamped to 0..count-1. Example: 5 rows, from 3 with delta +4 gives 4, so
        // the model moves by +1.
        final int to = Math.max(0, Math.min(modelRowCount() - 1, from + delta));
        if (from != to) {
            // The delta passed on is the clamped one, not the requested one.
            model.moveRow(from, to - from);
        }
    }

    /**
     * Applies a master column value to the view row: in the empty row it inserts a new element, in
     * another row it sets the master column value.
     */
    public void applyValue(int row, Object value) {
        if (model == null) {
            return;
        }
        if (isEmptyRow(row)) {
            if (!model.isMasterColumnValueInsertable(value)) {
                return;
            }
            // The empty row's view index is the model index of the new element, since rows before
            // it are not shifted.
            final int insertAt = toModelRow(row);
            // Cleared before the insert, so after a value has been entered the empty row goes back
            // to its default place.
            explicitEmptyRow = -1;
            model.insertRow(insertAt, value);
        } else if (isModelRow(row)) {
            model.setValue(toModelRow(row), model.getMasterColumnIndex(), value);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ViewModelIndexHandler
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isEmptyRowIndex(int rowIndex) {
        return isEmptyRow(rowIndex);
    }

    @Override
    public int getAdjustedRowIndex(int rowIndex) {
        return toModelRow(rowIndex);
    }

    @Override
    public int getAdjustedColumnIndex(int columnIndex) {
        return toModelColumn(columnIndex);
    }

    // ---------------------------------------------------------------------------------------------
    // ListEditorModelListener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void modelChanged() {
        // Only a place beyond the new row count is dropped; a place equal to it still means after
        // the last row.
        if (explicitEmptyRow > modelRowCount()) {
            explicitEmptyRow = -1;
        }
        fireTableTotalReset();
        // The editor is told only after the table has been reset.
        editor.viewModelChanged();
    }

    @Override
    public void columnValueChanged(int columnIndex) {
        fireTableDataChanged();
        editor.adjustPreferredColumnWidth(columnIndex);
    }

    // ---------------------------------------------------------------------------------------------
    // LNTableModel
    // ---------------------------------------------------------------------------------------------

    @Override
    public int getRowCount() {
        // The footer row is counted after all view rows.
        return getViewRowCount() + (model != null && model.hasFooterRow() ? 1 : 0);
    }

    @Override
    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return model != null && model.showColumnLabels() ? model.getColumnLabelRowCount() : 0;
    }

    @Override
    public int getRowLabelColumnCount() {
        return model == null ? 0 : model.getRowLabelColumnCount();
    }

    /** Label rows are passed to the model counted from 0, with the column first. */
    @Override
    public Object getColumnLabel(int rowIndex, int columnIndex) {
        if (model == null || columnIndex < 0) {
            return null;
        }
        // Label rows come as -n..-1 and are passed as 0..n-1. Example: with 2 label rows, -2
        // becomes 0. With labels hidden the count is 0.
        return model.getColumnLabel(columnIndex, rowIndex + getColumnLabelRowCount());
    }

    /** Label columns are passed to the model counted from 0. */
    @Override
    public Object getRowLabel(int rowIndex, int columnIndex) {
        if (!isModelRow(rowIndex)) {
            return null;
        }
        // Same shift for label columns: with 2 label columns, -2 becomes 0.
        return model.getRowLabel(toModelRow(rowIndex), columnIndex + getRowLabelColumnCount());
    }

    @Override
    public void getSpanning(int row, int column, Dimension spanning) {
        if (model == null) {
            return;
        }
        if (row < 0 && column >= 0) {
            // The spanning is at least 1, whatever the model reports.
            spanning.width = Math.max(1, model.getColumnLabelCellSpanning(row + getColumnLabelRowCount(), column));
        } else if (isFooterRow(row) && column >= 0) {
            spanning.width = Math.max(1, model.getFooterCellSpanning(column));
        } else if (isNoElementsRow(row) && column == 0) {
            // The "no elements" text spans all columns from column 0.
            spanning.width = Math.max(1, getColumnCount());
        }
    }

    @Override
    public LNTableCellType getCellType(int row, int column) {
        if (model == null) {
            return null;
        }
        if (isEmptyRow(row)) {
            // In the empty row only the master column has a cell type.
            return column == model.getMasterColumnIndex() ? model.getCellTypeForMasterColumnInEmptyRow() : null;
        }
        return isModelRow(row) && column >= 0 ? model.getCellType(toModelRow(row), column) : null;
    }

    @Override
    public Object getDataItem(int row, int column) {
        if (model == null) {
            return null;
        }
        if (isEmptyRow(row)) {
            // The hint is shown only until it has been deactivated.
            return emptyRowTextActive && column == model.getMasterColumnIndex() ? ListEditor.EMPTY_ROW_ADD_ELEMENTS_TEXT : null;
        }
        if (isNoElementsRow(row)) {
            return column == 0 ? noElementsText : null;
        }
        if (isFooterRow(row)) {
            return model.getFooterValue(column);
        }
        return isModelRow(row) && column >= 0 ? model.getValue(toModelRow(row), column) : null;
    }

    @Override
    protected boolean setDataItem(int row, int column, Object value) {
        if (model == null) {
            return false;
        }
        if (isEmptyRow(row)) {
            // A null value is refused, so clearing the empty row inserts nothing.
            if (column != model.getMasterColumnIndex() || value == null) {
                return false;
            }
            applyValue(row, value);
            // Returns true even if applyValue inserted nothing because the value was not
            // insertable.
            return true;
        }
        if (!isModelRow(row) || column < 0) {
            return false;
        }
        model.setValue(toModelRow(row), column, value);
        return true;
    }

    @Override
    public String getCellComment(int row, int column, boolean hovered) {
        if (commentHandler == null || !isModelRow(row) || column < 0) {
            return null;
        }
        return commentHandler.getCommentForCell(toModelRow(row), column);
    }

    @Override
    public @NotNull Data getToolTip(int row, int column, boolean isTableEnabled) {
        if (!isModelRow(row) || column < 0) {
            return (Data) Text.NIL;
        }
        final Data toolTip = model.getToolTip(toModelRow(row), column);
        return toolTip == null ? (Data) Text.NIL : toolTip;
    }

    // ---------------------------------------------------------------------------------------------
    // LNTableFormatModel
    // ---------------------------------------------------------------------------------------------

    /**
     * The model's format of the cell; while the editor is not usable, a copy without cell editor.
     */
    @Override
    public LNCellFormat getCellFormat(int row, int column, boolean forEditing) {
        if (model == null || column < 0) {
            return null;
        }
        final LNCellFormat format;
        // Label formats are returned before the not-usable handling, so they keep their settings.
        if (row < 0) {
            final LNCellFormat label = new LNCellFormat();
            model.adjustColumnLabelCellFormat(label);
            return label;
        } else if (isEmptyRow(row)) {
            format = column == model.getMasterColumnIndex() ? model.getCellFormatForMasterColumnInEmptyRow() : null;
        } else if (isFooterRow(row)) {
            format = model.getFooterCellFormat(column);
        } else if (isModelRow(row)) {
            format = model.getCellFormat(toModelRow(row), column);
        } else {
            format = null;
        }
        if (format == null || usable) {
            return format;
        }
        // While not usable, cells get no editor and so cannot be edited.
        final LNCellFormat readOnly = new LNCellFormat(format);
        readOnly.setCellEditor(null);
        return readOnly;
    }

    // ---------------------------------------------------------------------------------------------
    // LNTableControlModel
    // ---------------------------------------------------------------------------------------------

    /**
     * A click into the master column of the empty row starts entering a new element; a click into a
     * cell with a reference opens it.
     */
    @Override
    public boolean isSingleClickInteractable(int row, int column) {
        if (model == null || column < 0) {
            return false;
        }
        if (isEmptyRow(row)) {
            // The empty row's master column reacts to a click only while usable.
            return usable && column == model.getMasterColumnIndex();
        }
        if (!isModelRow(row)) {
            return false;
        }
        final String reference = model.getReference(toModelRow(row), column);
        // An empty reference counts as no reference.
        return reference != null && !reference.isEmpty();
    }

    @Override
    public UserActionList getUserActionList(LNTableContext context) {
        return editor.createPopupMenu(false, context);
    }

    @Override
    public void userInteracted(LNTableUserInteractionEvent event) {
        final LNTableContext context = event.getTableContext();
        final LNTableCell cell = context == null || context.getSelection() == null ? null
                : context.getSelection().getFocusedCell();
        if (cell == null || model == null) {
            return;
        }
        // A click into the empty row only hides its hint text; other events there are ignored.
        if (event.getType() == LNTableUserInteractionEvent.POST_SELECT_CLICK && isEmptyRow(cell.getRow())) {
            deactivateEmptyRowText();
        } else if (!isEmptyRow(cell.getRow()) && isSingleClickInteractable(cell.getRow(), cell.getColumn())
                && (event.getType() == LNTableUserInteractionEvent.POST_SELECT_CLICK
                    || event.getType() == LNTableUserInteractionEvent.ENTER_PRESSED)) {
            // Only a click or Enter on a cell with a reference opens it; the event is then
            // consumed.
            final String reference = model.getReference(toModelRow(cell.getRow()), cell.getColumn());
            {
                editor.openHyperlink(reference);
                event.consume();
            }
        }
    }
}
