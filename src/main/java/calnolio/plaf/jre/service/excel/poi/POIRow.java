package calnolio.plaf.jre.service.excel.poi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calnolio.service.excel.ExcelCell;
import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelRow;
import calnolio.service.excel.ExcelSheet;
import calnolio.service.excel.ExcelVersion;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.jetbrains.annotations.NotNull;

/**
 * ExcelRow implementation for the Apache POI library.
 */
public final class POIRow implements ExcelRow {

    /**
     * The managed Apache POI Row implementation.
     */
    private final Row row;

    /**
     * The context in which this row lives.
     */
    private final PoiCellStyleFactory context;

    /**
     * The sheet in which this row lives.
     */
    private final POISheet sheet;

    /**
     * Initializes a new instance.
     *
     * @param sheet The sheet in which this row lives.
     * @param context The context in which this row lives.
     * @param row The managed Apache POI Row implementation.
     */
    POIRow(final POISheet sheet, final PoiCellStyleFactory context, final Row row) {
        super();
        this.context = context;
        this.sheet = sheet;
        this.row = row;
    }

    @Override
    public int getRowIndex() {
        return row.getRowNum();
    }

    @Override
    public ExcelSheet getSheet() {
        return sheet;
    }

    @Override
    public int getColumnCount() {
        final short lastCellNum = row.getLastCellNum();
        // POI reports -1 as the last cell number of a row with no cells; that is mapped to 0 so an
        // empty row has zero columns. Otherwise the value is the last cell index plus one, so
        // cells at 0 and 4 give 5.
        return lastCellNum == -1 ? 0 : lastCellNum;
    }

    @Override
    @NotNull
    public POICell getOrCreateCell(final int index) {
        // Each call wraps the native cell in a new POICell, so two calls for the same index give
        // distinct wrappers over one native cell.
        return new POICell(sheet, context, getOrCreateNativeCell(index));
    }

    @Override
    public POICell getCell(final int index) {
        final Cell cell = row.getCell(index);
        // Unlike getOrCreateCell, this never creates a cell and returns null for a missing one,
        // which relies on the RETURN_NULL_AND_BLANK policy set by the workbook.
        return cell == null ? null : new POICell(sheet, context, cell);
    }

    @Override
    public void setZeroHeight(final boolean zeroHeight) {
        row.setZeroHeight(zeroHeight);
    }

    @Override
    public boolean isZeroHeight() {
        return row.getZeroHeight();
    }

    @Override
    public void insertCells(final int index, final int numberOfCells) throws ExcelException {

        // Zero or negative counts are rejected before any index check, so lastIndex is never below
        // index.
        if (numberOfCells <= 0) {
            throw new IllegalArgumentException("numberOfCells must be greater than 0 but was " + numberOfCells);
        }

        // check the column indexes against the limits of the Excel version
        final int lastIndex = index + numberOfCells - 1;
        final ExcelVersion version = sheet.getWorkbook().getWorkbookExcelVersion();
        // Both ends of the new range are validated, so inserting 3 cells at 10 checks columns 10
        // and 12.
        ExcelIndexValidator.checkColumnIndex(version, index);
        ExcelIndexValidator.checkColumnIndex(version, lastIndex);
        // and the number of new cells
        ExcelIndexValidator.checkColumnIndex(version, row.getLastCellNum() + numberOfCells);

        // in case we're not appending cells, we must shift right
        // all existing cells from 'index' up to the last cell
        if (getColumnCount() > index) {
            // Shifting happens only when existing cells lie at or after index; appending past the
            // last cell skips it and just creates the cells.
            shiftCells(index, numberOfCells);
        }

        // finally create the new cells
        for (int newIndex = index; newIndex <= lastIndex; ++newIndex) {
            // Cells already moved right by shiftCells are overwritten here with fresh blank cells,
            // so the inserted range ends up empty.
            row.createCell(newIndex);
        }
    }

    @Override
    public void setCellSpanning(final int firstColumn, final int lastColumn) {
        // The row index and the fixed 1 are passed through to the sheet with the column range; the
        // column pair spans only this row.
        sheet.setCellSpanning(getRowIndex(), firstColumn, 1, lastColumn);
    }

    @Override
    public void copyTo(final int targetRowIndex) throws ExcelException {
        // copy each cell to the target row
        for (final ExcelCell sourceCell : this) {
            final int colIndex = sourceCell.getColumnIndex();
            // Each cell keeps its column index, so only the row changes.
            sourceCell.copyTo(targetRowIndex, colIndex);
        }

        // copy the row height as well
        final double sourceRowHeight = sheet.getRowHeight(getRowIndex());
        // The height is read after the cells are copied and applied to the target row, whether or
        // not it already existed.
        sheet.setRowHeight(targetRowIndex, (int) sourceRowHeight);
    }

    @Override
    public void moveTo(final int targetRowIndex) throws ExcelException {
        // collect the cells first, since moving them changes the row during the iteration
        final List<ExcelCell> cells = new ArrayList<>();
        // Moving a cell removes it from this row, which would disturb a live iterator, so a
        // snapshot is taken first.
        this.iterator().forEachRemaining(cells::add);

        for (final ExcelCell sourceCell : cells) {
            final int colIndex = sourceCell.getColumnIndex();
            sourceCell.moveTo(targetRowIndex, colIndex);
        }

        // The source height is read after the cells have left this row, so it depends on the row
        // itself still existing.
        final double sourceRowHeight = sheet.getRowHeight(getRowIndex());
        sheet.setRowHeight(targetRowIndex, (int) sourceRowHeight);
    }

    @Override
    public boolean isEmpty() {
        // Only existing cells are visited; a row with no cells counts as empty.
        for (final ExcelCell cell : this) {
            if (!cell.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<ExcelCell> iterator() {
        return new POIRow.RowCellIterator();
    }

    int getOutlineLevel() {
        // A null row has outline level 0.
        return outlineLevelOf(row);
    }

    boolean hasColumn(final int colIndex) {
        // Uses the one-past-last count, so an index inside a gap between cells still counts as
        // present.
        return colIndex < getColumnCount();
    }

    /**
     * Gets the given cell. If the cell does not exist, a new cell will be created.
     *
     * @param index The index of the cell to get.
     * @return The (created) cell.
     */
    Cell getOrCreateNativeCell(final int index) {
        Cell cell = row.getCell(index);
        if (cell == null) {
            cell = row.createCell(index);
        }

        return cell;
    }

    static int outlineLevelOf(final Row row) {
        return row != null ? row.getOutlineLevel() : 0;
    }

    /**
     * Shifts all existing cells from the given column index to the last cell.
     *
     * @param firstIndex The index of the first cell that should be shifted.
     * @param shiftAmount The number of positions the cells should be shifted.
     * @throws ExcelException If copying a cell fails.
     */
    private void shiftCells(final int firstIndex, final int shiftAmount) throws ExcelException {
        // getLastCellNum is one past the last cell, so one is subtracted to get the index of the
        // last cell.
        final int lastIndex = row.getLastCellNum() - 1;

        // append empty cells to the right of the row
        int shiftCount = 1;
        while (shiftCount <= shiftAmount) {
            // Creates shiftAmount blank cells beyond the current end so the targets of the shift
            // exist.
            row.createCell(lastIndex + shiftCount);
            shiftCount += 1;
        }

        // shift all cells by the given amount, starting from the right
        for (int index = lastIndex; index >= firstIndex; --index) {
            final ExcelCell sourceCell = getOrCreateCell(index);
            final ExcelCell targetCell = getOrCreateCell(index + shiftAmount);
            // Copies rather than moves; the source keeps its content until insertCells recreates
            // it.
            sourceCell.copyTo(targetCell.getRowIndex(), targetCell.getColumnIndex());

            // copy cell width
            final int sourceCellWidth = sheet.getColumnWidth(sourceCell.getColumnIndex());
            // Column widths are sheet-wide, so shifting one row's cells also changes the widths
            // for every row in those columns.
            sheet.setColumnWidth(targetCell.getColumnIndex(), sourceCellWidth);
        }
    }

    /**
     * Iterates over all existing cells in this row.
     */
    private class RowCellIterator implements Iterator<ExcelCell> {

        /**
         * The internal iterator over the POI cells.
         */
        private Iterator<Cell> cells;

        /**
         * Initializes a new instance.
         */
        RowCellIterator() {
            super();
            this.cells = row.cellIterator();
        }

        @Override
        public boolean hasNext() {
            return cells.hasNext();
        }

        @Override
        public ExcelCell next() {
            final Cell cell = cells.next();
            final int columnIndex = cell.getColumnIndex();
            // Yields a new POICell wrapper for each native cell, getting the existing cell rather
            // than creating one.
            return getOrCreateCell(columnIndex);
        }

        @Override
        public void remove() {
            // Removes the native cell through POI's own iterator.
            cells.remove();
        }

    }

}
