package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.DefaultColumnWidthSupport;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Default implementation of the FormatModel-interface that provides default
 * format for all LNTreeTableFormatModel-methods
 * 
 */
public class DefaultLNTreeTableFormatModel extends AbstractLNTreeTableFormatModel{
	/**Container for the columnWidth-informations**/  
	private ColumnWidthSupport columnWidths; 
	
	/** Creates a default format model
	 */
	public DefaultLNTreeTableFormatModel() {
		// The defaults are width 100 and adjusting weight 0.0 for every column, with column 0 then
		// set to 200.
		this(100, 0.0);
	}

	/** Creates a  default format model
	 * @param defaultColumnWidth
	 * @param defaultAdjustingWeight
	 */
	public DefaultLNTreeTableFormatModel(int defaultColumnWidth, double defaultAdjustingWeight) {
		this.columnWidths = new DefaultColumnWidthSupport(defaultColumnWidth, defaultAdjustingWeight);
		// Column 0 is made wider than the default; this happens only in this constructor, not when
		// a ColumnWidthSupport is passed in.
		columnWidths.setColumnWidth(0, 200);
	}

	/** Creates a format model that receives the given ColumnWidthSupport
	 * and therefore takes the informations from there
	 * @param columnWidths
	 */
	public DefaultLNTreeTableFormatModel(ColumnWidthSupport columnWidths) {
		this.columnWidths = columnWidths;
	}

	/**
	 * Clears the Model
	 */
	protected void clear(){
		columnWidths.clear();
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#setRowHeight(java.lang.Object,
	 *      int)
	 */
	public void setRowHeight(Object node, int rowHeight) {

	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#setRowHeight(com.calnolio.lisa.widgets.treetable.NodeHeightContainer[])
	 */
	public void setRowHeight(NodeHeightContainer[] rowHeights) {
	}

	/**
	 * This implementation does nothing and returns invisible symbol
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getSymbol(java.lang.Object)
	 */
	@NotNull
	public Symbol getSymbol(Object node) {
		return Symbol.NIL;
	}
	
	/**This implementation takes the default-rowHeight
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getRowHeight(java.lang.Object, boolean, com.calnolio.ui_scaling.dto.UIScaleContext)
	 */
	public int getRowHeight(Object node, boolean updatePolicy, UIScaleContext scaleContext) {
		// The default content height is scaled for the current UI scale, so every row has the same
		// height.
		return scaleContext.scaleValue(LNFont.getDefaultContentHeigth());
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getColumnWidth(int, com.calnolio.ui_scaling.dto.UIScaleContext)
	 */
	public int getColumnWidth(int columnIndex, UIScaleContext scaleContext) {
		return scaleContext.scaleValue(columnWidths.getColumnWidth(columnIndex));
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getColumnAdjustingWeight(int)
	 */
	public double getColumnAdjustingWeight(int columnIndex) {
		return columnWidths.getColumnAdjustingWeight(columnIndex);
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#setColumnAdjustingWeight(int,
	 *      double)
	 */
	public void setColumnAdjustingWeight(int columnIndex, double weight) {
		// The event fires only when the support reports an actual change, so repeating a value
		// causes no relayout.
		if(columnWidths.setColumnAdjustingWeight(columnIndex, weight)){
			fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED));
		}
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#setColumnWidth(int,
	 *      int)
	 */
	public void setColumnWidth(int columnIndex, int width) {
		if(columnWidths.setColumnWidth(columnIndex, width)){
			fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED));
		}
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#setColumnWidth(com.calnolio.lisa.widgets.table.ColumnWidthContainer[])
	 */
	public void setColumnWidth(ColumnWidthContainer[] columnWidthContainers) {
		boolean hasChanged = false;
		// All widths are applied first, so a batch sends at most one TABLE_COLUMN_WIDTH_CHANGED
		// event.
		for(ColumnWidthContainer container: columnWidthContainers){
			int column = container.getColumn();
			int width = container.getWidth();
			if(columnWidths.setColumnWidth(column, width)){
				hasChanged  = true;
			}
		}
		if(hasChanged){
			fireTreeTableModelEvent(new LNTreeTableModelEvent(this,LNTreeTableModelEvent.Type.TABLE_COLUMN_WIDTH_CHANGED));
		}
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNCellFormatProvider#getCellFormat(java.lang.Object,
	 *      int, boolean)
	 */
	public LNCellFormat getCellFormat(Object node, int column, boolean updatepolicy) {
		return null;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNCellFormatProvider#getColumnCellFormat(int, boolean)
	 */
	public LNCellFormat getColumnCellFormat(int column, boolean updatepolicy) {
		return null;
	}
	
	/** returns the row-format
	 * @see com.calnolio.lisa.widgets.treetable.LNCellFormatProvider#getRowFormat(java.lang.Object, boolean)
	 */
	public LNCellFormat getRowFormat(Object node, boolean updatepolicy) {
		return null;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getColumnLabelFormat(int,
	 *      int, boolean)
	 */
	public LNCellFormat getColumnLabelFormat(int column, int row, boolean updatepolicy) {
		return null;
	}

	/**
	 * @see com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel#getColumnLabelRowHeight(int, com.calnolio.ui_scaling.dto.UIScaleContext)
	 */
	public int getColumnLabelRowHeight(int row, UIScaleContext scaleContext) {
		return scaleContext.scaleValue(LNFont.getDefaultContentHeigth());
	}
}
