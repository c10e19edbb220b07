package com.calnolio.lisa.connections.olap.ln.as.task.mdx;

import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.ASMDXTableContainer;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.data.DimensionColumnWrapper;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.MDXSAXDefaultHandler;
import com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser.MDXSAXDefaultHandler.CellValue;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.Types;
import java.util.concurrent.ConcurrentLinkedQueue;

import ln.base_util.ThreadUtil;

/**
 * This class provides a pivoted, row-like view into the {@link ASMDXTableContainer},
 * reading the current row's cell values from the values queue.
 *
 */
final class CellRowReader{
	private final ASMDXTableContainer container;
	private final MDXSAXDefaultHandler handler;

	private CellValue[] cellValues;

	/**
	 * Creates a new {@link CellRowReader}
	 * @param container the multi-dimensional result set
	 * @param sh the SAX handler providing the values
	 */
	public CellRowReader(ASMDXTableContainer container, MDXSAXDefaultHandler sh) {
		this.container = container;
		this.handler = sh;
	}

	int getColumnCount() {
		return this.container.getCompleteColumnCount();
	}

	String getColumnLabel(int columnIndex){
		return this.container.getMeasureOrDimensionColumn(columnIndex).getColumnLabel();
	}

	String getColumnTypeName(){
		return JDBCTypes.getTypeName(getColumnType());
	}

	/**
	 * All columns report one type: VARCHAR when any dimension exists, otherwise NULL.
	 */
	int getColumnType(){
		int rsType;
		if (this.container.isAtLeastOneDimension()) {
			rsType = Types.VARCHAR;
		} else {
			rsType = Types.NULL;
		}
		return rsType;
	}

	/**
	 * Determines whether the current row has another row, and advance the result
	 * set to the next row if it does
	 */
	boolean hasRow(){
		// Without a dimension, no row is ever returned and the values queue is not read.
		return this.container.isAtLeastOneDimension() &&
		(advance());
	}

	/**
	 * Must only be called after hasRow returned true, since cellValues is null until then. Measure
	 * columns read their own slot in the row. Dimension columns derive their member from the
	 * ordinal of the first non-null cell, so a row whose cells are all null gives null for every
	 * dimension.
	 */
	Object getValue(int columnOrdinal){
		if (isMeasureColumn(columnOrdinal)) {
			CellValue cv = this.cellValues[measureIndex(columnOrdinal)];
			return cv == null ? cv : cv.getValue();
		}
		for (int k = 0; k < this.cellValues.length; k++) {
			if (this.cellValues[k] != null) {
				return readCellContent(this.container.getMeasureOrDimensionColumn(columnOrdinal), this.cellValues[k].getOrdinal());
			}
		}
		return null;
	}

	private Object readCellContent(final DimensionColumnWrapper column, final int cellOrdinal) {
		return column.getCellContent(
				ASMDXCalculationHelper.calculateAxisMember(this.container, cellOrdinal, column));
	}

	/**
	 * The index of the measure when accessing the {@link #cellValues}, which will contain only measures
	 * @param columnOrdinal the column ordinal
	 */
	private int measureIndex(final int columnOrdinal) {
		// Counts measure columns before columnOrdinal, because cellValues holds measures only.
		// Example: columns [dim, measure, dim, measure] put ordinal 3 at index 1.
		int idx = 0;
		for (int i = 0; i < this.container.getCompleteColumnCount(); i++) {
			DimensionColumnWrapper column = this.container.getMeasureOrDimensionColumn(i);
			if (columnOrdinal == i) {
				return idx;
			}
			if (column.getDimensionColumn().isMeasure()) {
				idx++;
			}
		}
		return idx;
	}

	private boolean isMeasureColumn(int columnType) {
		return this.container.getMeasureOrDimensionColumn(columnType).getDimensionColumn().isMeasure();
	}

	/**
	 * Gets the next row of values
	 * @return true if a row is found
	 */
	private boolean advance() {
		this.cellValues = fetchCellValues();
		return this.cellValues != null;
	}

	private CellValue[] fetchCellValues() {
		ConcurrentLinkedQueue<CellValue[]> queue = this.handler.getValuesQueue();
		// Polls every 10 ms until a row arrives. The handler's finish flag is checked only after
		// the queue is re-checked, so rows queued just before finishing are not lost. This blocks
		// indefinitely if the handler never finishes.
		while (queue.peek() == null) {
			if(this .handler.isFinish() && queue.peek() == null){
				return null;
			}
			ThreadUtil.sleep(10);
		}
		return queue.poll();
	}
}
