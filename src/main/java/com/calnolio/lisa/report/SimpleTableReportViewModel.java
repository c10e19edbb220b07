package com.calnolio.lisa.report;

import com.calnolio.lisa.datawrapper.data.FilterCondition;
import com.calnolio.lisa.widgets.table.AbstractLNTableModelAndFormatModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table model and format model of a {@link SimpleTableReportViewer}: the visible columns of the report, its rows
 * filtered by the column filters and sorted by the chosen column, and for a report with a sum row an aggregate row
 * (sum, average, minimum or maximum of the shown rows) at the end. The column labels are the report's header lines.
 */
class SimpleTableReportViewModel extends AbstractLNTableModelAndFormatModel {

	/**
	 * This key means no sorting: the rows keep the report's order.
	 */
	private static final String NO_SORT = "NO_SORT";
	private static final byte AGGREGATE_SUM = 1;
	private static final byte AGGREGATE_AVERAGE = 2;
	/**
	 * Any aggregate type above this one aggregates as the maximum, so 4 or any larger value gives
	 * the largest number.
	 */
	private static final byte AGGREGATE_MINIMUM = 3;

	private SimpleTableReport report = SimpleTableReport.EMPTY;
	private SimpleTableReport.Row[] rows = new SimpleTableReport.Row[0];
	/** Report column of each shown column. */
	private int[] columns = new int[0];
	/** Filter of each report column that has one. */
	private final Map<Integer, FilterCondition> filters = new TreeMap<>();
	private String sortKey = NO_SORT;
	/**
	 * Sort column value meaning no column is sorted by; getCurrentSortColumn also returns it when
	 * the sorted column is hidden.
	 */
	private int sortColumn = -9999;
	private boolean sortReversed;
	private byte aggregateType = AGGREGATE_SUM;
	@Nullable
	private SimpleTableReportViewer viewer;
	@Nullable
	private SimpleTableReportCellHandler cellHandler;
	private SimpleTableReportRowSortHandler rowSortHandler = new DefaultSimpleTableReportRowSortHandler();

	/**
	 * Shows the report; filters and sorting stay.
	 *
	 * @param frozenHeader whether the header lines stay in place, which column labels always do
	 */
	void setReport(@Nullable SimpleTableReport report, boolean frozenHeader) {
		// A null report becomes the empty report, so no other method needs a null check.
		this.report = report == null ? SimpleTableReport.EMPTY : report;
		List<Integer> visible = new ArrayList<>();
		for (int i = 0; i < this.report.getColumnCount(); i++) {
			if (this.report.getColumn(i).isVisible()) {
				visible.add(i);
			}
		}
		// Maps each shown column to its report column. With report columns 0 to 3 and column 1
		// hidden, this gives {0, 2, 3}.
		columns = visible.stream().mapToInt(Integer::intValue).toArray();
		// Only filters of report columns that no longer exist are dropped. Filters of hidden
		// columns stay and still filter the rows.
		filters.keySet().removeIf(column -> column >= this.report.getColumnCount());
		// A sort column beyond the new report falls back to the report's order. The value -9999
		// never reaches this test as true.
		if (sortColumn >= this.report.getColumnCount()) {
			sortKey = NO_SORT;
			sortColumn = -9999;
			sortReversed = false;
		}
		update();
	}

	/** The viewer keeps its selected row while the rows are sorted or filtered. */
	void setViewer(SimpleTableReportViewer viewer) {
		this.viewer = viewer;
	}

	@NotNull
	Data getTitle() {
		return report.getHeadLine();
	}

	/** Filters and sorts the rows again and tells the table. */
	private void update() {
		// The selection is saved before the rows are replaced and restored after the table is
		// told, so the same row stays selected after filtering or sorting.
		if (viewer != null) {
			viewer.saveSelection();
		}
		// All filters apply, including those of hidden columns.
		rows = report.filterRows(filters.values().toArray(new FilterCondition[0]));
		if (!NO_SORT.equals(sortKey)) {
			// The handler is given the report column, not the shown one. Its return value is not
			// used, so the sorting must happen in the array itself.
			rowSortHandler.sortRows(rows, sortColumn, report.getColumn(sortColumn), sortReversed);
		}
		refresh();
		if (viewer != null) {
			viewer.restoreSelection();
		}
	}

	void clearFilterAndSorting() {
		filters.clear();
		sortKey = NO_SORT;
		sortColumn = -9999;
		sortReversed = false;
		update();
	}

	// sorting

	/** @return the key under which the column is sorted */
	String getSortKey(int column) {
		// The key is built from the report column, so it stays the same when hidden columns shift
		// the shown indices. Shown column 1, being report column 3, gives "column3".
		return "column" + columns[column];
	}

	boolean isSortable(int column) {
		// An index out of range gives false instead of throwing.
		return column >= 0 && column < columns.length && rowSortHandler.isSortable(columns[column]);
	}

	/**
	 * Sorts by the column, descending if reverse; the key "NO_SORT" shows the report's order.
	 */
	void sort(String key, int column, boolean reverse) {
		sortKey = key;
		// The shown column becomes a report column at once, so the sorting holds when columns are
		// hidden. With NO_SORT the column is never read and may be any value.
		sortColumn = NO_SORT.equals(key) ? -9999 : columns[column];
		// There is no direction without a sort column.
		sortReversed = !NO_SORT.equals(key) && reverse;
		update();
	}

	String getCurrentSortKey() {
		return sortKey;
	}

	/** @return the shown column sorted by, -9999 if none */
	int getCurrentSortColumn() {
		// Turns the report column back into a shown one.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == sortColumn) {
				return i;
			}
		}
		return -9999;
	}

	boolean isSortReversed() {
		return sortReversed;
	}

	SimpleTableReportRowSortHandler getRowSortHandler() {
		return rowSortHandler;
	}

	void setRowSortHandler(SimpleTableReportRowSortHandler rowSortHandler) {
		this.rowSortHandler = rowSortHandler;
		// Re-sorts the rows with the new handler.
		update();
	}

	// filtering

	boolean isFilterable(int column) {
		// The handler is asked with the shown column index, not the report column.
		return cellHandler == null || cellHandler.isColumnFilterable(column);
	}

	/** @return the report column a filter of the shown column refers to */
	int getFilterKey(int column) {
		return columns[column];
	}

	@Nullable
	FilterCondition getFilterCondition(int column) {
		// Filters are keyed by report column.
		return filters.get(columns[column]);
	}

	void setFilterCondition(int column, FilterCondition condition) {
		filters.put(columns[column], condition);
		update();
	}

	void removeFilterCondition(int column) {
		filters.remove(columns[column]);
		update();
	}

	/**
	 * @return the values of the column in the rows that the other filters let through, once each; a value is also
	 * the key of its row
	 */
	SimpleTableReport createFilterTable(int column) {
		int reportColumn = columns[column];
		// This column's own filter is left out, so the list also offers the values that filter now
		// hides.
		Map<Integer, FilterCondition> others = new TreeMap<>(filters);
		others.remove(reportColumn);
		SimpleTableReport.Column source = report.getColumn(reportColumn);
		SimpleTableReport table = new SimpleTableReport();
		table.addColumn(source.getType(), source.getDatas(), false);
		// Keeps each value once, in the order of its first row.
		Set<Object> values = new LinkedHashSet<>();
		for (SimpleTableReport.Row row : report.filterRows(others.values().toArray(new FilterCondition[0]))) {
			values.add(row.getValue(reportColumn));
		}
		for (Object value : values) {
			SimpleTableReport.Row row = table.addRow();
			row.addValue(value);
			row.setKey(value);
		}
		return table;
	}

	// aggregate row

	boolean isAggregateRow(int row) {
		// The aggregate row is the one index past the shown rows, and exists only for calc type 1.
		return report.getCalcType() == 1 && row == rows.length;
	}

	byte getAggregateType() {
		return aggregateType;
	}

	void setAggregateType(byte aggregateType) {
		this.aggregateType = aggregateType;
		// The rows are unchanged, so the table only needs repainting, without filtering again.
		refresh();
	}

	/** @return the aggregate of the column's numbers in the shown rows, the sum less the value to subtract */
	@Nullable
	private Double aggregate(int reportColumn) {
		// The start values make the first number win for minimum and maximum. Sum and average
		// start at 0.
		double result = aggregateType == AGGREGATE_MINIMUM ? Double.MAX_VALUE
				: aggregateType > AGGREGATE_MINIMUM ? -Double.MAX_VALUE : 0;
		int count = 0;
		for (SimpleTableReport.Row row : rows) {
			Object value = row.getValue(reportColumn);
			// Values that are not numbers are skipped. For 2, "x" and 4 the count is 2, the sum is
			// 6 and the average is 3.
			if (value instanceof Number) {
				double d = ((Number) value).doubleValue();
				result = aggregateType == AGGREGATE_MINIMUM ? Math.min(result, d)
						: aggregateType > AGGREGATE_MINIMUM ? Math.max(result, d) : result + d;
				count++;
			}
		}
		// A column with no numbers shows an empty cell, not 0 or an extreme start value.
		if (count == 0) {
			return null;
		}
		if (aggregateType == AGGREGATE_SUM) {
			// Only the sum is reduced; the average divides the plain sum.
			result -= report.getValueToSubtractFromSum();
		} else if (aggregateType == AGGREGATE_AVERAGE) {
			result /= count;
		}
		return result;
	}

	// cells

	void setCellHandler(@Nullable SimpleTableReportCellHandler cellHandler) {
		this.cellHandler = cellHandler;
		refresh();
	}

	@Nullable
	SimpleTableReportCellHandler getCellHandler() {
		return cellHandler;
	}

	/** This model has no row label columns, so there are no corner labels to handle. */
	void setHandleCornerLabelsLikeColumnLabels(boolean handleCornerLabelsLikeColumnLabels) {
	}

	@Nullable
	Object getRowKey(int row) {
		// Rows out of range, including the aggregate row, have no key.
		return row >= 0 && row < rows.length ? rows[row].getKey() : null;
	}

	/** @return the row of the key, -1 if no shown row has it */
	int getRowForKey(Object key) {
		for (int i = 0; i < rows.length; i++) {
			if (Util.equals(rows[i].getKey(), key)) {
				return i;
			}
		}
		return -1;
	}

	@NotNull
	Optional<Object> getColumnKey(int column) {
		return Optional.ofNullable(report.getColumn(columns[column]).getKey());
	}

	/** @return the reference the cell links to, <code>null</code> for none */
	@Nullable
	String getHyperlink(int row, int column) {
		if (row < 0 || row >= rows.length || column < 0 || column >= columns.length) {
			return null;
		}
		// The row's text of the column is the link; any text that is not null makes the cell a
		// link.
		return rows[row].getText(columns[column]);
	}

	@Override
	public int getRowCount() {
		// One extra row for the aggregate.
		return rows.length + (report.getCalcType() == 1 ? 1 : 0);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getColumnLabelRowCount() {
		// There is always at least one label row, even for columns without header lines.
		return Math.max(1, report.getMaxDataLength());
	}

	@Override
	public int getRowLabelColumnCount() {
		return 0;
	}

	@Override
	public Object getColumnLabel(int rowIndex, int columnIndex) {
		return report.getColumn(columns[columnIndex]).getData(rowIndex + getColumnLabelRowCount());
	}

	@Override
	public Object getRowLabel(int rowIndex, int columnIndex) {
		return null;
	}

	@Override
	public Object getDataItem(int row, int column) {
		if (isAggregateRow(row)) {
			return aggregate(columns[column]);
		}
		return rows[row].getValue(columns[column]);
	}

	/** Changes of a cell go into the report's changes. */
	@Override
	protected boolean setDataItem(int row, int column, Object value) {
		// The aggregate row cannot be edited, and an equal value is reported as no change.
		if (isAggregateRow(row) || Util.equals(value, getDataItem(row, column))) {
			return false;
		}
		rows[row].setValue(columns[column], value);
		return true;
	}

	@Override
	public Symbol getSymbol(int row, int column) {
		// Label rows and the aggregate row have no symbol.
		return row < 0 || isAggregateRow(row) ? Symbol.NIL : rows[row].getSymbol(columns[column]);
	}

	@Override
	public Data getToolTip(int row, int column, boolean isTableEnabled) {
		// The aggregate row has no tooltip; the cast gives both branches the type Data.
		return isAggregateRow(row) ? (Data) Text.NIL : rows[row].getDetails(columns[column]);
	}

	/** Header lines span as the report says; a row with spanning spans from its first column. */
	@Override
	public void getSpanning(int row, int column, Dimension span) {
		// Every cell starts as one by one; only the cases below make it wider.
		span.setSize(1, 1);
		if (row < 0) {
			// A negative row is a label row, counted back from the last header line.
			span.width = report.getColumn(columns[column]).getSpan(getColumnLabelRowCount() + row);
		} else if (row < rows.length && column == 0) {
			// Only the first column of a data row spans; a spanning of 0 still covers one cell.
			span.width = Math.max(1, rows[row].getSpanning());
		}
	}

	@Override
	public LNTableCellType getCellType(int row, int column) {
		SimpleTableReport.Column reportColumn = report.getColumn(columns[column]);
		// The aggregate row has no row key, so the handler is not asked for it.
		if (cellHandler != null && !isAggregateRow(row)) {
			LNTableCellType type = cellHandler.getCellType(reportColumn.getKey(), rows[row].getKey());
			if (type != null) {
				return type;
			}
		}
		return reportColumn.getCellType();
	}

	/**
	 * Aligns as the column says; red or faded rows get their colour, links are underlined and the cell handler
	 * has the last word.
	 */
	@Override
	public LNCellFormat getCellFormat(int row, int column, boolean underFocus) {
		if (row < 0) {
			// Label rows get no format.
			return null;
		}
		SimpleTableReport.Column reportColumn = report.getColumn(columns[column]);
		LNCellFormat format = new LNCellFormat();
		byte type = reportColumn.getType();
		format.setHorizontalAlignment(type == SimpleTableReport.HORIZONTAL_RIGHT ? LNCellFormat.RIGHT_ALIGNMENT
				: type == SimpleTableReport.HORIZONTAL_CENTER ? LNCellFormat.CENTER_ALIGNMENT : LNCellFormat.LEFT_ALIGNMENT);
		// The aggregate row keeps only the alignment and a line; it gets no row colours and no
		// handler call.
		if (isAggregateRow(row)) {
			format.setHorizontalLine(true);
			return format;
		}
		SimpleTableReport.Row reportRow = rows[row];
		// Red wins over faded.
		if (reportRow.isHighlightRed()) {
			format.setForeground(Color.RED);
		} else if (reportRow.isFaded()) {
			format.setForeground(Color.GRAY);
		}
		if (cellHandler != null) {
			cellHandler.enhanceFormat(row, column, format, reportColumn.getKey(), reportRow.getKey());
		}
		// The handler's general format comes before the underlining, and its hyperlink format
		// after, so the hyperlink format has the last word.
		if (getHyperlink(row, column) != null) {
			format.setUnderlined(true);
			if (cellHandler != null) {
				cellHandler.enhanceHyperlinkFormat(row, column, format, reportColumn.getKey(), reportRow.getKey(), type);
			}
		}
		return format;
	}
}
