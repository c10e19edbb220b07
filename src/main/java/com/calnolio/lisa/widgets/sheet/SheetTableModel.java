/*
 * Presents a Sheet as a table model, where negative row or column indices address label areas: row
 * -k means column-label row getColumnLabelsCount()-k, and column -k means row-label column
 * getRowLabelsCount()-k. Reads of values, formats, cell types, tooltips and comments are resolved
 * through getCellAt or matching index arithmetic. Column widths, weights and row heights come
 * either from the sheet's parts or from an optional controller on the sheet, whose answers take
 * precedence. The model listens to its sheet, turns sheet changes into table events, and routes
 * user interactions and action lists to the controller of the affected cell.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.AbstractLNTableModelAndFormatModel;
import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.DataItem;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableModelEvent;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;
import com.calnolio.lisa.widgets.table.RowHeightContainer;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * This table model represents a {@link Sheet}.
 * 
 */
public class SheetTableModel extends AbstractLNTableModelAndFormatModel implements SheetListener, LNTableControlModel {

	/**
	 * Replaced only through setSheet, which moves the listener and editing-cell registrations to
	 * the new sheet.
	 */
	private Sheet sheet;
	/**
	 * Second model that also receives column-width events from this one; null when none was set.
	 */
	private SheetTableModel companionModel;

	protected SheetTableModel(SheetTable table, Sheet sheet) {
		// A missing sheet becomes an empty Sheet, so the sheet field is never null afterwards.
		if (sheet == null) {
			sheet = new Sheet();
		}
		// The table field is still null while this first setSheet runs and fires its reset.
		this.setSheet(sheet);
		this.table = table;
	}

	private SheetTable table;

	/**
	 * Sets a new Sheet for this model.
	 * 
	 * @param sheet the sheet to set
	 */
	public void setSheet(Sheet sheet) {
		// Skipped on the first call; otherwise the old sheet is detached so its events stop
		// reaching this model.
		if (this.sheet != null) {
			this.sheet.removeSheetListener(this);
			this.sheet.removeEditingCellHandler(this);
		}
		this.sheet = sheet;
		this.sheet.addSheetListener(this);
		this.sheet.addEditingCellHandler(this);
		// The new sheet may differ completely, so a total reset is fired with ABORT_EDITING
		// instead of a data change.
		sheetStructureChanged(LNTableModelEvent.ABORT_EDITING);
	}

	/**
	 * @return The represented Sheet
	 */
	public Sheet getSheet() {
		return sheet;
	}

	public int getColumnLabelRowCount() {
		return sheet.getColumnLabelsCount();
	}

	public int getRowLabelColumnCount() {
		return sheet.getRowLabelsCount();
	}

	public int getRowCount() {
		return sheet.getRowCount();
	}

	public int getColumnCount() {
		return sheet.getColumnCount();
	}

	public Object getColumnLabel(int row, int col) {
		// Negative col here means the corner area; e.g. with 2 column-label rows and 3 row-label
		// columns, (row -1, col -2) reads column-label row 1, row-label cell 1.
		if (col < 0) {
			return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getRowLabelCell(sheet.getRowLabelsCount() + col).getValue();
		}
		return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getLabelCell(col).getValue();
	}

	public void getSpanning(int row, int col, Dimension csp) {
		// Only column-label cells report spanning, and only the width is set; in every other case
		// csp is left unchanged.
		if (row < 0 && col >= 0) {
			csp.width = sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getLabelCell(col).getSpanning();
		}
	}

	public Object getRowLabel(int row, int col) {
		// Row < 0 is the corner area, resolved exactly as in getColumnLabel.
		if (row < 0) {
			return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getRowLabelCell(sheet.getRowLabelsCount() + col).getValue();
		}
		return sheet.getRowLabels(sheet.getRowLabelsCount() + col).getLabelCell(row).getValue();
	}

	public Object getDataItem(int row, int col) {
		// Row is checked first, so a corner cell (both indices negative) goes through
		// getColumnLabel.
		if (row < 0) {
			return getColumnLabel(row, col);
		}
		if (col < 0) {
			return getRowLabel(row, col);
		}
		return sheet.getCell(row, col).getValue();
	}

    @Override
    public void setDataItems(DataItem[] items) {
        SheetDataItemSetter setter = sheet.getDataItemSetter();
        // Without a sheet setter the superclass handles the batch; with one, each item is resolved
        // to its Cell and passed as parallel arrays, cells[i] paired with values[i].
        if (setter == null) {
            super.setDataItems(items);
        } else {
            Cell[] cells = new Cell[items.length];
            Object[] values = new Object[items.length];
            for (int i = 0; i < items.length; i++) {
                cells[i] = getCellAt(items[i].getRow(), items[i].getColumn());
                values[i] = items[i].getValue();
            }
            setter.setDataItems(cells, values);
        }
    }

    @Override
	protected boolean setDataItem(int row, int col, Object value) {
		return getCellAt(row, col).setValue(value);
	}

    @Override
    protected void handleDataItemsChanged() {
        // A sheet-supplied handler replaces the default data-changed event entirely.
        Sheet.DataItemsChangedHandler handler = sheet.getDataItemsChangedHandler();
        if (handler != null) {
            handler.handleDataItemsChanged();
        } else {
            fireTableDataChanged();
        }
    }

	public int getRowHeight(int row) {
		if (row < 0) {
			return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getRowHeight();
		}
		return sheet.getRow(row).getRowHeight();
	}

    @Override
	public int getColumnWidth(int col, UIScaleContext scaleContext) {
        // A width controller, when present, overrides the widths stored on columns and row labels;
        // every result is scaled by the given context.
        if (sheet.getColumnWidthController() == null) {
            if (col < 0) {
                return scaleContext.scaleValue(sheet.getRowLabels(sheet.getRowLabelsCount() + col).getColumnWidth());
            }
            return scaleContext.scaleValue(sheet.getColumn(col).getColumnWidth());
        } else {
            if (col < 0) {
                return scaleContext.scaleValue(sheet.getColumnWidthController().getRowLabelWidth(sheet.getRowLabelsCount() + col));
            }
            return scaleContext.scaleValue(sheet.getColumnWidthController().getColumnWidth(col));
        }
    }

	@Override
	public void setColumnWidth(int col, int width) {
		if (applyColumnWidth(col, width)) { 
		    sheetColumnWidthChanged();
		}
	}

	/**
	 * Generic method to apply a columns width.
	 * 
	 * @param col the column to apply the width
	 * @param width the width to apply
	 * @return flag that indicates whether the width was changed
	 */
	private boolean applyColumnWidth(int col, int width) {
		// The width support is updated before the checks below, so it records the request even
		// when nothing else changes.
		columnWidthSupport.setColumnWidth(col, width);
		if (sheet.getColumnWidthController() == null) {
            // Both sides are compared after scaling, because getColumnWidth returns scaled widths
            // while the stored width is the unscaled one.
            int width1 = getColumnWidth(col, table.getUIScaleContext());
            int widthScaled = table.getUIScaleContext().scaleValue(width);
            if (width1 == widthScaled) {
                return false; // Nothing to do
            }
			// The unscaled width is stored, matching what getColumnWidth scales on read.
			if (col < 0) {
				sheet.getRowLabels(sheet.getRowLabelsCount() + col).setColumnWidth(width);
			} else {
				sheet.getColumn(col).setColumnWidth(width);
			}
            return true;
		} else {
			// With a controller, its boolean result alone decides whether a width event is fired.
			if (col < 0) {
                return sheet.getColumnWidthController().setRowLabelWidth(sheet.getRowLabelsCount() + col, width);
			} else {
                return sheet.getColumnWidthController().setColumnWidth(col, width);
			}
		}
	}
	
	@Override
    public void setColumnWidth(ColumnWidthContainer[] columnWidths) {
	    // Widths are applied one by one, and a single event is fired only if at least one of them
	    // changed.
	    boolean changed = false;
	    for (ColumnWidthContainer widthCont : columnWidths) {
	        if (applyColumnWidth(widthCont.getColumn(), widthCont.getWidth())) {
	            changed = true;
	        }
	    }
	    if (changed) {
	        sheetColumnWidthChanged();
	    }
	}

	public double getColumnAdjustingWeight(int col) {
        // Same precedence as widths: the controller answers when present, otherwise the row-label
        // column or sheet column does.
        if (sheet.getColumnWidthController() == null) {
            if (col < 0) {
                return sheet.getRowLabels(sheet.getRowLabelsCount() + col).getColumnWeight();
            }
            return sheet.getColumn(col).getColumnWeight();
        } else {
            if (col < 0) {
                return sheet.getColumnWidthController().getRowLabelAdjustingWeight(sheet.getRowLabelsCount() + col);
            }
            return sheet.getColumnWidthController().getColumnAdjustingWeight(col);
        }
	}

	public void setColumnAdjustingWidth(int col, double weight) {
		// Without a controller the event is fired unconditionally, even when the weight was
		// already the same.
		if (sheet.getColumnWidthController() == null) {
			if (col < 0) {
				sheet.getRowLabels(sheet.getRowLabelsCount() + col).setColumnAdjustingWeight(weight);
			} else {
				sheet.getColumn(col).setColumnAdjustingWeight(weight);
			}
			sheetColumnWidthChanged();
		} else {
		    if (sheet.getColumnWidthController().setColumnAdjustingWeight(col, weight)) {
		        sheetColumnWidthChanged();
		    }
		}
	}

	@Override
	public void setRowHeight(int row, int height) {
	    // Fires a height event only when applyRowHeight reports a change.
	    if (applyRowHeight(row, height)) {
	        sheetRowHeightChanged();
	    }
	}
	
	@Override
	public void setRowHeight(RowHeightContainer[] rowHeights) {
	    // As with widths, at most one height event is fired for the whole batch.
	    boolean changed = false;
        for (RowHeightContainer heightCont : rowHeights) {
            if (applyRowHeight(heightCont.getRow(), heightCont.getHeight())) {
                changed = true;
            }
        }
        if (changed) {
            sheetRowHeightChanged();
        }
	}

	public boolean isSingleClickInteractable(int row, int column) {
		Cell cell = getCellAt(row, column);
		// True only for an existing cell whose controller allows pre-selection clicks.
		return cell != null && cell.getController() != null && cell.getController().isPreSelectionClickEnabled(cell);
	}

	public void userInteracted(LNTableUserInteractionEvent e) {
		// Interactions on cells without a controller are ignored and the event is not consumed.
		Cell cell = getInteractedCell(e.getTableContext());
		CellController ctrl = cell.getController();
		if (ctrl == null) {
			return;
		}
		// event types: 1 pre-selection click, 2 pre-selection double click, 3 post-selection click,
		// 4 post-selection double click, 6 space pressed, 5 row append
		if (e.getType() == LNTableUserInteractionEvent.PRE_SELECT_CLICK) {
			// The enable check mirrors isSingleClickInteractable, so a pre-selection click is
			// passed on only to controllers that accept it.
			if (ctrl.isPreSelectionClickEnabled(cell) && ctrl.preSelectionClicked(cell)) {
				e.consume();
			}
		} else if (e.getType() == LNTableUserInteractionEvent.PRE_SELECT_DOUBLECLICK) {
			if (ctrl.preSelectionDoubleClicked(cell)) {
				e.consume();
			}
		} else if (e.getType() == LNTableUserInteractionEvent.POST_SELECT_CLICK) {
			if (ctrl.postSelectionClicked(cell)) {
				e.consume();
			}
		} else if (e.getType() == LNTableUserInteractionEvent.POST_SELECT_DOUBLECLICK) {
			if (ctrl.postSelectionDoubleClicked(cell)) {
				e.consume();
			}
		} else if (e.getType() == LNTableUserInteractionEvent.SPACE_PRESSED) {
			if (ctrl.spacePressed(cell)) {
				e.consume();
			}
		} else if (e.getType() == LNTableUserInteractionEvent.ROW_APPEND) {
			// Row append is forwarded but never consumes the event.
			ctrl.rowAppend(cell);
		}
	}

	public UserActionList getUserActionList(LNTableContext tblContext) {
	    if (tblContext.getSelection().getFocusedCell() == null) {
	        // Null signals that nothing is focused, unlike the empty list for a cell without a
	        // controller.
	        return null; // No focused cell - no user actions
	    }
		Cell cell = getCellAt(tblContext.getSelection().getFocusedCell().getRow(), tblContext.getSelection().getFocusedCell().getColumn());
		if (cell.getController() == null) {
			return UserActionList.EMPTY_USER_ACTION_LIST;
		}
		// The controller builds the list from the focused cell and the full table context.
		return cell.getController().getUserActionList(cell, tblContext);
	}

	public String getCellComment(int row, int column, boolean isColumnFixed) {
		// isColumnFixed is not used; the comment comes from the addressed cell, which may be a
		// label cell.
		return getCellAt(row, column).getCellComment();
	}

    @NotNull
	public Data getToolTip(int row, int column, boolean isColumnFixed) {
		return getCellAt(row, column).getToolTip();
	}
	
	@NotNull
    public Symbol getSymbol(int row, int column) {
	    return getCellAt(row, column).getSymbol();
	}
	
	public LNCellFormat getCellFormat(int row, int column, boolean isColumnFixed) {
		return getCellAt(row, column).getFormat();
	}

	public LNTableCellType getCellType(int row, int column) {
		return getCellAt(row, column).getCellType();
	}

	public LNCellFormat getColumnCellFormat(int col, boolean isRowHeader) {
		// Negative col selects a row-label column's format; otherwise the sheet column's format is
		// used.
		if (col < 0) {
			return sheet.getRowLabels(sheet.getRowLabelsCount() + col).getFormat();
		}
		return sheet.getColumn(col).getFormat();
	}

	public LNCellFormat getRowCellFormat(int row) {
		// Negative row selects a column-label row's format; otherwise the sheet row's format is
		// used.
		if (row < 0) {
			return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getFormat();
		}
		return sheet.getRow(row).getFormat();
	}

	/**
	 * @return The sheet's name as model string
	 */
	@Override
	public String toString() {
		return sheet.name;
	}

	public void sheetDataChanged(byte type) {
		// Forwards the sheet's change type unchanged to the table data event.
		fireTableDataChanged(type);
	}

	public void sheetStructureChanged(byte type) {
		// Any structural change of the sheet becomes a total reset of the table.
		fireTableTotalReset(type);
	}

	public void sheetColumnWidthChanged() {
		fireTableColumnWidthChanged();
		// Keeps the companion model's column widths in step, since width changes are fired on both
		// models.
		if (companionModel != null) {
			companionModel.fireTableColumnWidthChanged();
		}
	}

	public void sheetRowHeightChanged() {
		fireTableRowHeightChanged();
	}

	public void currentCell(Cell newCurrentCell) {
		// Moves the table's current cell to the row and column indices the sheet reports for the
		// given cell.
		table.setCurrentCell(newCurrentCell.getRowIndex(), newCurrentCell.getColumnIndex());
	}

	@Override
	public void commitIfEditing() {
		super.commitIfEditing();
	}
	
	@Override
	public void abortIfEditing() {
	    super.abortIfEditing();
	}
	
	/**
	 * Package internal method to set the sheet table model
	 * that should be updated, too, if a column width change occurs 
	 * @param companionModel the model that is the counterpart of this model.
	 */
	void setCompanionModel(SheetTableModel companionModel) {
		// Passing null stops forwarding column-width events.
		this.companionModel = companionModel;
	}

	/**
	 * Generic method to apply a rows height.
	 * 
	 * @param row the row to apply the height
	 * @param height the height to apply
	 * @return flag that indicates whether the height was changed
	 */
	private boolean applyRowHeight(int row, int height) {
	    // Unlike columns, heights are compared unscaled, since getRowHeight does not scale.
	    if (sheet.getRowHeightController() == null) {
	        if (getRowHeight(row) == height) {
	            return false; // Nothing to do
	        }
	        if (row < 0) {
	            // E.g. with 3 column-label rows, row -1 sets the height of column-label row 2.
	            sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).setRowHeight(height);
	        } else {
	            sheet.getRow(row).setRowHeight(height);
	        }
	        return true;
	    } else {
	        // The controller gets the label-row index already converted to 0-based; its result
	        // decides whether an event follows.
	        if (row < 0) {
	            return sheet.getRowHeightController().setColumnLabelHeight(sheet.getColumnLabelsCount() + row, height);
	        } else {
	            return sheet.getRowHeightController().setRowHeight(row, height);
	        }
	    }
	}
	
	
	

	// ################################ HELPER ####################

	private Cell getInteractedCell(LNTableContext context) {
		// The interacted cell's table coordinates may be negative and are resolved like any other
		// cell.
		return getCellAt(context.getInteractedCell().getRow(), context.getInteractedCell().getColumn());
	}
	
	private Cell getCellAt(int row, int col) {
		// Four quadrants: corner (both negative), row-label cells (col negative), column-label
		// cells (row negative) and data cells; label indices are shifted by the label counts to
		// become 0-based.
		if (col < 0) {
			if (row < 0) {
				return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getRowLabelCell(sheet.getRowLabelsCount() + col);
			} else {
				return sheet.getRowLabels(sheet.getRowLabelsCount() + col).getLabelCell(row);
			}
		} else {
			if (row < 0) {
				return sheet.getColumnLabels(sheet.getColumnLabelsCount() + row).getLabelCell(col);
			} else {
				return sheet.getCell(row, col);
			}
		}
	}

}
