package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

// nodes/rows:
public interface LNTreeTableFormatModel {

	/**
	 * 
	 * @param node
	 *            may be null - asks only for default symbol
	 */
	@NotNull Symbol getSymbol(Object node);

	/**
	 * 
	 * @param node
	 *            may be null - asks only for default height when
	 *            <code>null</code>
	 * @param collapsedRow
	 *            whether the row shouldbe returned for the expanded or collapsed
	 *            variant
	 */
	int getRowHeight(Object node, boolean collapsedRow,
			UIScaleContext scaleContext);

	void setRowHeight(Object node, int height);

	/**
	 * Bulk variant that sets several node heights in one call.
	 */
	void setRowHeight(NodeHeightContainer[] a_nodeHeights);

	int getColumnWidth(int col, UIScaleContext scaleContext);

	void setColumnWidth(int col, int width);

	void setColumnWidth(ColumnWidthContainer[] columnWidths);

	/**
	 * 
	 * @return positive value for a column that shall absorb extra space
	 */
	double getColumnAdjustingWeight(int column);

	void setColumnAdjustingWeight(int column, double weight);

	/**
	 * may return <code>null</code> for default format
	 */
	LNCellFormat getRowFormat(Object node, boolean collapsedRow);

	/**
	 * may return <code>null</code> for default format
	 */
	LNCellFormat getColumnCellFormat(int column, boolean collapsedRow);

	/**
	 * may return <code>null</code> for default format
	 */
	LNCellFormat getCellFormat(Object node, int column, boolean collapsedRow);

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////// COLUMN LABELS //////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * may return <code>null</code> for default format
	 */
	LNCellFormat getColumnLabelFormat(int row, int column, boolean collapsedRow);

	// formatting:
	int getColumnLabelRowHeight(int row, UIScaleContext scaleContext);

	// //////////////////////// MODEL LISTENING AND CHANGING
	// ///////////////////////////////////////////

	void addFormatTreeTableModelListener(LNTreeTableModelListener l);

	void removeFormatTreeTableModelListener(LNTreeTableModelListener l);

	/**
	 * Maps a clicked column to the column that is actually resized, which need not be the clicked
	 * one.
	 */
	int getResizeColumnIndex(int clickdColumn);

}
