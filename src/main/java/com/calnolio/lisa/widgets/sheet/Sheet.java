/*
 * Keeps a grid model of rows, columns and a cell map keyed by each (Row, Column) pair, along with
 * any number of row-label and column-label strips whose label cells stay aligned with the rows and
 * columns. Adding or removing a row or column creates or drops the matching cells in the map and
 * inserts or removes a label cell in every strip at the same index. The structural methods send no
 * events themselves. Callers tell views about changes through the fire methods, which notify the
 * SheetListeners registered in the shared listener list. Editing handlers live in the same list
 * under their own class key and receive the commit and abort calls.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.util.Map2D;
import com.calnolio.lisa.util.Map2DImpl;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableEditingCellHandler;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class Sheet extends CommonProperties{
	
	public interface DataItemsChangedHandler {
        public void handleDataItemsChanged();
    };

	/**
	 * Holds two kinds of entries, each under its own class key. getListeners returns only entries
	 * added under exactly that key, so a SheetListener added through addSheetListener is not
	 * reached by commitIfEditing, even though it extends LNTableEditingCellHandler.
	 */
	private EventListenerList listenerList = new EventListenerList();

	private List<Row> rows = new ArrayList<Row>();
	private List<Column> columns = new ArrayList<Column>();
	/**
	 * Cells are keyed by the Row and Column objects rather than by index, so inserting or removing
	 * a row does not require rekeying the other cells.
	 */
	private Map2D cellMap = new Map2DImpl();
	private List<ColumnLabels> columnLabelsList = new ArrayList<ColumnLabels>();
	private List<RowLabels> rowLabelsList = new ArrayList<RowLabels>();

	public String name;

	private ColumnWidthController columnWidthController = null;
	private RowHeightController rowHeightController = null;

	private SheetDataItemSetter dataItemSetter;
	private DataItemsChangedHandler dataItemsChangedHandler = null;

	public Sheet() {
		this(0, 0);
	}

	/**
	 * Rows are added while there are still no columns, so addCellsForRow creates nothing at first;
	 * each addColumn then creates one cell per existing row. For example, Sheet(5, 5) makes all 25
	 * cells during the column loop.
	 */
	public Sheet(int rowCount, int columnCount) {
		for (int r = 0; r < rowCount; r++) {
			addRow();
		}
		for (int c = 0; c < columnCount; c++) {
			addColumn();
		}
	}

	public void setDataItemSetter(SheetDataItemSetter setter) {
		dataItemSetter = setter;
	}

	public SheetDataItemSetter getDataItemSetter() {
		return dataItemSetter;
	}

	public void setDataItemsChangedHandler(DataItemsChangedHandler handler) {
        dataItemsChangedHandler = handler;
    }
    
    public DataItemsChangedHandler getDataItemsChangedHandler() {
        return dataItemsChangedHandler;
    }

	public void setColumnWidthController(ColumnWidthController columnWidthController) {
		// Setting the same controller again returns without an event, whereas
		// setRowHeightController fires on every call.
		if (this.columnWidthController == columnWidthController) {
			return;
		}
		this.columnWidthController = columnWidthController;
		fireSheetChanged();
	}
	
	public void setRowHeightController(RowHeightController rowHeightController) {
		this.rowHeightController = rowHeightController;
		fireSheetChanged();
	}

	public ColumnWidthController getColumnWidthController() {
		return columnWidthController;
	}

	public RowHeightController getRowHeightController() {
		return rowHeightController;
	}

	/**
	 * The new strip gets one label cell per column, plus one row-label cell per existing RowLabels
	 * strip, so it matches the cell counts of the strips already present.
	 */
	public ColumnLabels addColumnLabels() {
		ColumnLabels cl = new ColumnLabels(this);
		for (int i = 0; i < getColumnCount(); i++) {
			cl.appendLabelCell();
		}
		for (int i = 0; i < getRowLabelsCount(); i++) {
			cl.appendRowLabelCell();
		}
		columnLabelsList.add(cl);
		return cl;
	}

	/**
	 * After the new strip is added, every ColumnLabels strip gains one row-label cell, so each
	 * keeps one row-label cell per RowLabels strip.
	 */
	public RowLabels addRowLabels() {
		RowLabels rl = new RowLabels(this);
		for (int i = 0; i < getRowCount(); i++) {
			rl.appendLabelCell();
		}
		rowLabelsList.add(rl);
		for (ColumnLabels cl : columnLabelsList) {
			cl.appendRowLabelCell();
		}
		return rl;
	}

	public void removeColumnsLabels(int index) {
		columnLabelsList.remove(index);
	}

	/**
	 * Drops the row-label cell at the same index from every ColumnLabels strip, keeping the index
	 * correspondence that addRowLabels set up.
	 */
	public void removeRowLabels(int index) {
		rowLabelsList.remove(index);
		for (ColumnLabels cl : columnLabelsList) {
			cl.removeRowLabelCell(index);
		}
	}

	/**
	 * Empties the model without firing any event; listeners, controllers and handlers stay
	 * registered.
	 */
	public void clear() {
		rows.clear();
		columns.clear();
		cellMap.clear();
		columnLabelsList.clear();
		rowLabelsList.clear();
	}

	public void addSheetListener(SheetListener l) {
		listenerList.add(SheetListener.class, l);
	}

	public void removeSheetListener(SheetListener l) {
		listenerList.remove(SheetListener.class, l);
	}

	public Row getRow(int index) {
		return rows.get(index);
	}

	public Column getColumn(int index) {
		return columns.get(index);
	}

	public Cell getCell(int rowIndex, int columnIndex) {
		return getCell(getRow(rowIndex), getColumn(columnIndex));
	}

	public Cell getCell(LNTableCell tableCell) {
		return getCell(tableCell.getRow(), tableCell.getColumn());
	}

	public Cell getCell(Row row, Column column) {
		return (Cell) cellMap.get(row, column);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getColumnLabelsCount() {
		return columnLabelsList.size();
	}

	public int getRowLabelsCount() {
		return rowLabelsList.size();
	}

	public int indexOf(Row row) {
		return rows.indexOf(row);
	}

	public int indexOf(Column column) {
		return columns.indexOf(column);
	}

	int indexOfRowLabels(RowLabels rowLabels) {
		return rowLabelsList.indexOf(rowLabels);
	}

	int indexOfColumnLabels(ColumnLabels columnLabels) {
		return columnLabelsList.indexOf(columnLabels);
	}

	/**
	 * cellType must not be null because equals is called on it; a row whose cell type is null
	 * never matches.
	 */
	public List<Row> getRows(Object cellType) {
		List<Row> result = new ArrayList<Row>();
		for (Row row : rows) {
			if (cellType.equals(row.getCellType())) {
				result.add(row);
			}
		}
		return result;
	}

	public List<Column> getColumns(Object cellType) {
		List<Column> result = new ArrayList<Column>();
		for (Column column : columns) {
			if (cellType.equals(column.getCellType())) {
				result.add(column);
			}
		}
		return result;
	}

	/**
	 * Walks the rows in order and the cells within each row, so the result, and getFirstCell,
	 * follow row-major order.
	 */
	public List<Cell> getCells(Object cellType) {
		List<Cell> result = new ArrayList<Cell>();
		for (Row row : rows) {
			for (int c = 0; c < row.getCellCount(); c++) {
				// This compares cellType with the cell's type, as getRows and getColumns do.
				if (cellType.equals(row.getCell(c).getCellType())) {
					result.add(row.getCell(c));
				}
			}
		}
		return result;
	}

	/**
	 * Builds the full match list and takes its head, returning null when nothing matches.
	 */
	public Row getFirstRow(Object cellType) {
		List<Row> result = getRows(cellType);
		return result.isEmpty() ? null : result.get(0);
	}

	public Column getFirstColumn(Object cellType) {
		List<Column> result = getColumns(cellType);
		return result.isEmpty() ? null : result.get(0);
	}

	public Cell getFirstCell(Object cellType) {
		List<Cell> result = getCells(cellType);
		return result.isEmpty() ? null : result.get(0);
	}

	public ColumnLabels getColumnLabels(int index) {
		return columnLabelsList.get(index);
	}

	public RowLabels getRowLabels(int index) {
		return rowLabelsList.get(index);
	}

	/**
	 * Throws UnsupportedOperationException because you have to define formats
	 * for columns or rows instead.
	 */
	public void setFormat(LNCellFormat cellFormat) {
		throw new UnsupportedOperationException("You have to define formats for columns or rows instead!");
	}
	
	/**
	 * Throws UnsupportedOperationException because you have to define formats
	 * for columns or rows instead.
	 */
	public LNCellFormat getFormat() {
		throw new UnsupportedOperationException("You have to define formats for columns or rows instead!");
	}

	public void commitIfEditing() {
		// Only handlers registered through addEditingCellHandler are returned here.
		Object[] listeners = listenerList.getListeners(LNTableEditingCellHandler.class);
		if (listeners != null && listeners.length > 0) {
			for (Object l : listeners) {
				((LNTableEditingCellHandler) l).commitIfEditing();
			}
		}
	}

	public void abortIfEditing() {
		Object[] listeners = listenerList.getListeners(LNTableEditingCellHandler.class);
		if (listeners != null && listeners.length > 0) {
			for (Object l : listeners) {
				((LNTableEditingCellHandler) l).abortIfEditing();
			}
		}
	}

	public void fireSheetChanged() {
		// A general sheet change is reported as a structure change carrying the ABORT_EDITING
		// mask.
		fireSheetStructureChanged(LNTableModelEvent.ABORT_EDITING);
	}
	
	public void fireSheetStructureChanged(byte mask) {
		Object[] listeners = listenerList.getListeners(SheetListener.class);
		for (Object l : listeners) {
			((SheetListener) l).sheetStructureChanged(mask);
		}
	}
	
	public void fireSheetDataChanged() {
		fireSheetDataChanged(LNTableModelEvent.ABORT_EDITING);
	}

	public void fireSheetDataChanged(byte mask) {
		Object[] listeners = listenerList.getListeners(SheetListener.class);
		for (Object l : listeners) {
			((SheetListener) l).sheetDataChanged(mask);
		}
	}
	
	public void fireSheetColumnWidthChanged() {
		Object[] listeners = listenerList.getListeners(SheetListener.class);
		for (Object l : listeners) {
			((SheetListener) l).sheetColumnWidthChanged();
		}
	}

	public void fireCurrentCell(Cell cell) {
		Object[] listeners = listenerList.getListeners(SheetListener.class);
		for (Object l : listeners) {
			((SheetListener) l).currentCell(cell);
		}
	}
	
	public void removeAllRows() {
		// Removing from the end means no remaining index shifts between steps. Each step goes
		// through removeRow, so the label strips and the cell map shrink along with the row list.
		while (getRowCount() > 0) {
			removeRow(getRowCount() - 1);
		}
	}
	
	public void removeAllRowLabels() {
		while (rowLabelsList.size() > 0) {
			removeRowLabels(rowLabelsList.size() - 1);
		}
	}

	public void removeAllColumns() {
		while (getColumnCount() > 0) {
			removeColumn(getColumnCount() - 1);
		}
	}

	public void removeAllColumnLabels() {
		while (columnLabelsList.size() > 0) {
			removeColumnsLabels(columnLabelsList.size() - 1);
		}
	}

	public void removeRow(int rowIndex) {
		removeRow(getRow(rowIndex));
	}
	
	public void removeRow(Row row) {
		// The label cells are removed while the row is still in the list, because indexOf(row)
		// would return -1 once the row has been removed.
		for (int r = 0; r < getRowLabelsCount(); r++) {
			RowLabels rowLabels = getRowLabels(r);
			rowLabels.removeLabelCell(indexOf(row));
		}
		removeCellsForRow(row);
		rows.remove(row);
	}

	public void removeColumn(int columnIndex) {
		removeColumn(getColumn(columnIndex));
	}
	
	public void removeColumn(Column column) {
		for (int i = 0; i < getColumnLabelsCount(); i++) {
			ColumnLabels columnLabels = getColumnLabels(i);
			columnLabels.removeLabelCell(indexOf(column));
		}
		removeCellsForColumn(column);
		columns.remove(column);
	}

	/**
	 * rowIndex ranges from 0 to getRowCount(); the count itself appends. The cells for every
	 * existing column go into the map before the row joins the list, and every row-label strip
	 * then gets a label cell at the same index.
	 */
	public Row insertRow(int rowIndex) {
		Row row = new Row(this);
		addCellsForRow(row);
		rows.add(rowIndex, row);
		for (int r = 0; r < getRowLabelsCount(); r++) {
			RowLabels rowLabels = getRowLabels(r);
			rowLabels.insertLabelCell(rowIndex);
		}
		return row;
	}

	/**
	 * Does the same as insertRow at getRowCount(), but appends a label cell to each strip instead
	 * of inserting one.
	 */
	public Row addRow() {
		Row row = new Row(this);
		addCellsForRow(row);
		rows.add(row);
		for (int r = 0; r < getRowLabelsCount(); r++) {
			RowLabels rowLabels = getRowLabels(r);
			rowLabels.appendLabelCell();
		}
		return row;
	}

	/**
	 * columnIndex ranges from 0 to getColumnCount(); each column-label strip gets a label cell
	 * inserted at that index.
	 */
	public Column insertColumn(int columnIndex) {
		Column column = new Column(this);
		addCellsForColumn(column);
		columns.add(columnIndex, column);
		for (int i = 0; i < getColumnLabelsCount(); i++) {
			ColumnLabels columnLabels = getColumnLabels(i);
			columnLabels.insertLabelCell(columnIndex);
		}
		return column;
	}

	public Column addColumn() {
		Column column = new Column(this);
		addCellsForColumn(column);
		columns.add(column);
		for (int i = 0; i < getColumnLabelsCount(); i++) {
			ColumnLabels columnLabels = getColumnLabels(i);
			columnLabels.appendLabelCell();
		}
		return column;
	}

	/**
	 * Handlers added here are the targets of commitIfEditing and abortIfEditing.
	 */
	void addEditingCellHandler(LNTableEditingCellHandler l) {
		listenerList.add(LNTableEditingCellHandler.class, l);
	}

	void removeEditingCellHandler(LNTableEditingCellHandler l) {
		listenerList.remove(LNTableEditingCellHandler.class, l);
	}

	private void addCellsForRow(Row row) {
		// Creates one cell per existing column; with zero columns the row gets no cells until
		// columns are added.
		for (int c = 0; c < getColumnCount(); c++) {
			Cell cell = new Cell(row, getColumn(c));
			cellMap.put(cell.getRow(), cell.getColumn(), cell);
		}
	}

	private void addCellsForColumn(Column column) {
		for (int r = 0; r < getRowCount(); r++) {
			Cell cell = new Cell(getRow(r), column);
			cellMap.put(cell.getRow(), cell.getColumn(), cell);
		}
	}

	private void removeCellsForColumn(Column column) {
		// The loop is bounded by the column's own cell count, and each cell is removed from the
		// map by its own row and column.
		for (int r = 0; r < column.getCellCount(); r++) {
			Cell cell = column.getCell(r);
			cellMap.remove(cell.getRow(), cell.getColumn());
		}
	}

	private void removeCellsForRow(Row row) {
		for (int c = 0; c < row.getCellCount(); c++) {
			Cell cell = row.getCell(c);
			cellMap.remove(cell.getRow(), cell.getColumn());
		}
	}
}
