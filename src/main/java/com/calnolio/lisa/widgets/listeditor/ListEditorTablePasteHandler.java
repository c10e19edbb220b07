/*
 * Extends the default table paste handler so that pasted data with more rows than the target range
 * is appended as new list rows. The view model is taken from the table model handler at
 * construction and cast to ListEditorViewModel. insertOuterSelectionRangeDataObjects trims the
 * target range at the first row whose master column has no editor, counts the surplus data rows
 * and hands them to pasteRows. pasteRows writes them cell by cell through pasteCell, which opens
 * an empty row before each master-column value.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.DefaultLNTablePasteHandler;
import com.calnolio.lisa.widgets.table.LNTableCellRange;

import java.util.Collections;
import java.util.function.Function;

/**
 * Similar to {@link DefaultLNTablePasteHandler}, provides additional logic for pasting rows into the table of a
 * {@link ListEditor}.
 */
public class ListEditorTablePasteHandler extends DefaultLNTablePasteHandler {

    private ListEditorViewModel viewModel;

    public ListEditorTablePasteHandler(ListEditor listEditor) {
        super(listEditor.getLNTable());
        // Throws ClassCastException if the table's model is not a ListEditorViewModel.
        viewModel = (ListEditorViewModel) getTableModelHandler().getModel();
    }

    public ListEditorTablePasteHandler(ListEditor listEditor, Function<LNTableCellRange, LNTableCellRange> cellRangeCutter) {
        super(listEditor.getLNTable(), cellRangeCutter);
        viewModel = (ListEditorViewModel) getTableModelHandler().getModel();
    }

    /**
     * Analogous to {@link DefaultLNTablePasteHandler#insertOuterSelectionRangeDataObjects(LNTableCellRange, Object[][])}.
     */
    @Override
    public void insertOuterSelectionRangeDataObjects(LNTableCellRange targetRange, Object[][] dataObjects) {
        // When rows cannot be added, surplus data rows are not written by this method.
        if (!viewModel.canAddRows()) {
            return;
        }
        LNTableCellRange outerSelectionRange = targetRange;
        outerSelectionRange = cutToEditableRows(outerSelectionRange);
        // Example: 5 data rows on a range trimmed to 2 rows leaves 3 surplus rows; zero or fewer
        // means the range held all the data.
        int additionalDataItemCount = dataObjects.length - outerSelectionRange.getHeight();
        if (additionalDataItemCount > 0) {
            // Surplus rows go after the range's last row, starting at its first column.
            pasteRows(outerSelectionRange.getLastPosition().getRow(), outerSelectionRange.getFirstPosition().getColumn(), dataObjects, additionalDataItemCount);
        }
    }

    /**
     * Truncates the range if it exceeds non-editable rows.
     */
    private LNTableCellRange cutToEditableRows(LNTableCellRange outerSelectionRange) {
        // The scan starts at the first row of the range, so the first row within the range whose
        // master column has no cell editor limits the range.
        for (int row = outerSelectionRange.getFirstPosition().getRow(); row <= outerSelectionRange.getLastPosition().getRow(); row++) {
            // A null editor in the master column marks the row as not editable and ends the range.
            if (getLNTableCellEditor(row, viewModel.masterColumnIndex()) == null) {
                // Keeps the part of the split up to the row before the non-editable one.
                outerSelectionRange = outerSelectionRange.cutAfterRow(row - 1)[0];
                break;
            }
        }
        return outerSelectionRange;
    }

    private void pasteRows(int row, int column, Object[][] dataItemsToPaste, int additionalDataItemCount) {
        // If the range's last row is itself the empty row, writing starts there; otherwise it
        // starts on the next row.
        int targetRow = viewModel.isEmptyRow(row) ? row : row + 1;
        // Skips the data rows the range already covers: with 5 data rows and 3 surplus, pasting
        // starts at data row 2.
        int firstDataObjectRow = dataItemsToPaste.length - additionalDataItemCount;
        for (int dataObjectRow = firstDataObjectRow; dataObjectRow < dataItemsToPaste.length; dataObjectRow++) {
            pasteCell(dataItemsToPaste, targetRow, dataObjectRow, column);
            // Advances only when the target is no longer empty and lies within the row count, so a
            // row that stays empty is reused by the next data row.
            if (!viewModel.isEmptyRow(targetRow) && targetRow < viewModel.getRowCount()) {
                targetRow += 1;
            }
        }
        // An empty row left at the final target position is removed.
        if (viewModel.isEmptyRow(targetRow)) {
            viewModel.removeRowsAt(Collections.singletonList(targetRow));
        }
    }

    private void pasteCell(Object[][] dataItemsToPaste, int targetRow, int dataObjectRow, int targetColumn) {
        // Stops at the end of the data row or at the last view model column, whichever comes
        // first, so wider data is clipped.
        for (int dataObjectColumn = 0; dataObjectColumn < dataItemsToPaste[dataObjectRow].length && targetColumn < viewModel.getColumnCount(); dataObjectColumn++, targetColumn++) {
            Object dataItem = dataItemsToPaste[dataObjectRow][dataObjectColumn];
            // Null data cells are skipped and leave the target cell unchanged.
            if (dataItem != null) {
                ensureRowForMaster(targetRow, targetColumn);

                if (isCellTypeAndCellEditorValid(targetRow, dataObjectRow, targetColumn, dataObjectColumn)) {
                    // Writes only below the maximum row count, and in the master column only
                    // values the view model accepts as master values.
                    if (targetRow < viewModel.getMaxRowCount() && (targetColumn != viewModel.masterColumnIndex() || viewModel.isMasterValueInsertable(dataItem))) {
                        setDataItem(viewModel, dataItem, targetRow, targetColumn);
                    }
                }
            }
        }
    }

    private void ensureRowForMaster(int targetRow, int targetColumn) {
        // A master value written into a non-empty row first gets a fresh empty row at that
        // position, so it starts a new list item.
        if (targetColumn == viewModel.masterColumnIndex() && !viewModel.isEmptyRow(targetRow)) {
            viewModel.addEmptyRow(targetRow);
        }
    }
}
