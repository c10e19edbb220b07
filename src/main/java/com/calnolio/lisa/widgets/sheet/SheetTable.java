package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.table.ColumnResizeAction;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableModelLocaleChangeHandler;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * Component that contains an {@link LNTable} that is connected to a Sheet model
 * for automatic updates.
 */
public class SheetTable extends LNPanel implements EditOnlyOnDoubleClickComponent, PrintableComponent {

	private SheetTableModel tableModel;
	private LNTable table;

	/**
	 * Creates a sheet table with a standard sheet with five rows and columns.
	 */
	public SheetTable() {
		// The default sheet has five rows and five columns.
		this(new Sheet(5, 5));
	}

	/**
	 * Creates a sheet table for the given sheet.
	 * @param sheet the sheet to show
	 */
	public SheetTable(Sheet sheet) {
		this(sheet, ColumnResizeAction.ABORT);
	}

	/**
	 * Creates a sheet table for the given sheet.
	 * @param sheet the sheet to show
	 * @param columnResizeAction the action to perform when a column is resized by the user
	 */
	public SheetTable(Sheet sheet, ColumnResizeAction columnResizeAction) {
		// The model must exist before the table, because it serves as the table's first three
		// constructor arguments.
		tableModel = new SheetTableModel(this, sheet);
		table = new LNTable(tableModel, tableModel, tableModel, null, columnResizeAction);
		// The panel is made transparent so only the table paints.
		setOpaque(false);
		this.setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}

	/**
	 * If activated, the column will be resized to the optimal size each time
	 * a cell in this column changes or a new cell is inserted.
	 * @param autoCalcPreferredWidth
	 */
	public void setAutoCalcPreferredColumnWidth(boolean autoCalcPreferredWidth) {
		table.setAutoCalcPreferredColumnWidth(autoCalcPreferredWidth);
	}

	/**
	 * If activated, the column will be resized to the optimal size each time
	 * a cell in this column changes or a new cell is inserted. This method
	 * will expand the column if expanding is needed but won't shrink it if
	 * shrinking is needed.
	 * @param autoCalcPreferredWidth
	 */
	public void setAutoCalcPreferredColumnWidthOnlyExpand(boolean autoCalcPreferredWidth) {
		table.setAutoCalcPreferredColumnWidthOnlyExpand(autoCalcPreferredWidth);
	}

	/**
	 * Replaces the model's sheet; the LNTable keeps its current model object.
	 */
	public void setSheet(Sheet sheet) {
		tableModel.setSheet(sheet);
	}

	public LNTable getTable() {
		return table;
	}

	public Sheet getSheet() {
		return tableModel.getSheet();
	}

	/**
	 * Sets the current (focused) cell to the cell identified by the given row and column index.
	 * @param row the row index of the cell that should get the focus, 0-based
	 * @param column the column index of the cell that should get the focus, 0-based
	 */
	public void setCurrentCell(int row, int column) {
		// Row and column are 0-based indices of the new focused cell.
		table.getSelectionModel().setSelection(new LNTableSelection(row, column), true, false);
	}

	/**
	 * Returns the cell that has the focus in the table.
	 * @return the current cell, wrapped in an {@link Optional}, or empty if no cell has the focus.
	 */
	public Optional<LNTableCell> getCurrentCell() {
		// Returns an empty Optional when the selection has no focused cell.
		return Optional.ofNullable(table.getSelectionModel().getSelection().getFocusedCell());
	}

	/**
	 * Defines whether the standard menu entries to copy and paste data items are added to the context
	 * menu of the table.
	 * @param addCPMenuItems boolean
	 */
	public void setAddCPMenuItems(boolean addCPMenuItems){
		table.setAddCPMenuItems(addCPMenuItems);
	}

	/**
	 * Size overrides go to the inner table, so the panel's layout reports the table's sizes rather
	 * than its own.
	 */
	@Override
	public void setPreferredSize(Dimension dimension) {
		table.setPreferredSize(dimension);
	}

	@Override
	public void setMaximumSize(Dimension dimension) {
		table.setMaximumSize(dimension);
	}

	@Override
	public void setMinimumSize(Dimension dimension) {
		table.setMinimumSize(dimension);
	}

	@Override
	public Dimension getPreferredSize() {
		return table.getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return table.getMinimumSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return table.getMaximumSize();
	}

	@Override
	public boolean isMinimumSizeSet() {
		return table.isMinimumSizeSet();
	}

	@Override
	public boolean isMaximumSizeSet() {
		return table.isMaximumSizeSet();
	}

	/**
	 * Returns the {@link LNTableSelectionModel} of the table.
	 * @return selection model
	 */
	public LNTableSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}

	/**
	 * Returns the composed cell format of the table.
	 * @param rowIdx the row index of the cell
	 * @param colIdx the column index of the cell
	 * @return the composed cell format
	 */
	public LNCellFormat getComposedCellFormat(int rowIdx, int colIdx) {
		return table.getComposedCellFormat(rowIdx, colIdx);
	}

	/**
	 * If set to false, the table can not be used. Can be used to disable the
	 * widget.
	 * @param usable boolean
	 */
	public void setUsable(boolean usable) {
		table.setUsable(usable);
	}

	/**
	 * If the table is currently usable.
	 * @return true if the table is usable
	 * @see setUsable(boolean)
	 *
	 */
	public boolean isUsable() {
		return table.isUsable();
	}

	/**
	 * Sets the focus to the table.
	 */
	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	/**
	 * Returns if the table can gain the focus.
	 */
	@Override
	public boolean isRequestFocusEnabled() {
		return table.isRequestFocusEnabled();
	}

	public void setShowHorizontalScrollBarAsNeeded(boolean show) {
		table.setShowHorizontalScrollBarAsNeeded(show);
	}
	
	/**
	 * Links only the inner tables' horizontal scrolling; the table models are linked separately
	 * through synchronizeWith.
	 */
	public void setHorizontalSynchonizedSheetTable(SheetTable synchronizedTable) {
		table.setSynchronizedHorizontalTable(synchronizedTable.table);
	}

	/**
	 * The style is also applied to the corner cell format so the corner's border matches the row
	 * labels.
	 */
	public void setRowLabelCellBorderStyle(int borderPosition, LNCellBorderStyle borderStyle) {
		table.getDefaultRowLabelCellFormat().setBorderStyle(borderPosition, borderStyle);
		table.getDefaultCornerCellFormat().setBorderStyle(borderPosition, borderStyle);
	}
	
	/**
	 * registers a handler to the table model
	 * to handle a change of locale. The table model will call the handler
	 * everytime it creates the items for the current cells for new items.
	 * 
	 * @param changeHandler the handler to beinformed about a locale change.
	 */
	public final void setLocalChangeHandler(@Nullable LNTableModelLocaleChangeHandler changeHandler) {
		tableModel.setLocalChangeHandler(changeHandler);
	}

	@Override
	public Dimension getPrintSize() {
		return table.getPrintSize();
	}

	@Override
	public void preparePrinting() {
		table.preparePrinting();
	}

	@Override
	public void print(PrintContext pc) {
		table.print(pc);
	}

	@Override
	public int[] getPreferredVerticalPageBreaks() {
		return table.getPreferredVerticalPageBreaks();
	}
	
	@Override
	public int[] getPreferredHorizontalPageBreaks() {
		return table.getPreferredHorizontalPageBreaks();
	}
	
	@Override
	public int getHorizontalRepeatingWidth() {
		return table.getHorizontalRepeatingWidth();
	}
	
	@Override
	public int getVerticalRepeatingHeight() {
		return table.getVerticalRepeatingHeight();
	}
	
	/**
	 * Sets whether user can resize rows.
	 * @param mode the row height resizing mode
	 */
	public void setRowHeightResizingMode(int mode) {
	    table.setRowHeightResizingMode(mode);
	}
	
	/**
	 * Stops editing if cell is being currently edited. Value is not stored in model.
	 */
	public void abortCellEditing() {
		table.abortCellEditing();
	}
	
	/**
     * Commits changes to cell value if editing is undergoing currently.
     * Otherwise method has no affect.
     */
	public void commitCellEditing() {
	    table.commitCellEditing();
	}

	/**
	 * Links the table model of this table with the model of the given table.
	 * @param target the target table
	 */
	void synchronizeWith(SheetTable target) {
		tableModel.setCompanionModel(target.tableModel);
	}

}
