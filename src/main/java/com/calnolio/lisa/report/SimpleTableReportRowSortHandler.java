/*
 * Sort hook telling which columns allow sorting and sorting a row array.
 */
package com.calnolio.lisa.report;

public interface SimpleTableReportRowSortHandler {

	boolean isSortable(int columnIndex);

	void sortRows(SimpleTableReport.Row[] rowArray, int columnIndex, SimpleTableReport.Column column, boolean ascending);

}
