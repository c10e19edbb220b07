/*
 * Handles mouse input for the tree table. A left press inside a row's expand/collapse box toggles
 * that node and sets a dragging flag, which makes drag events report true until the button is
 * released. Mouse moves record the hovered tree cell. isHovered converts that cell to table row
 * and column so it can be compared with the cell being asked about.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCustomMouseHandler;

import java.awt.event.MouseEvent;

class TreeMouseHandler implements LNTableCustomMouseHandler {

    private final LNTreeTable table;
    private boolean dragging;

    private LNTreeTableCell hoveredCell = null;

    TreeMouseHandler(LNTreeTable table) {
        this.table = table;
    }

    @Override
    public boolean processMouseReleased(MouseEvent e) {
        this.dragging = false;
        return false;
    }

    @Override
    public boolean processMouseDragged(MouseEvent e) {
        LNTreeTableCell pos = this.table.toLNTreeTableCell(e.getX(), e.getY());

        // Returns true only while a drag that started in a control box is still over a valid cell.
        return LNTreeTable.isValidCell(pos) && this.dragging;
    }

    @Override
    public boolean handleLeftMouseButtonNormally(MouseEvent e) {
        LNTreeTableCell pos = this.table.toLNTreeTableCell(e.getX(), e.getY());

        if (!LNTreeTable.isValidCell(pos)) {
            return false;
        }

        if (this.table.isPointInControlBox(e.getPoint())) {
            this.table.toggleExpansion(pos.getTreePath());
            this.dragging = true;
            return true;
        }

        return false;
    }

    @Override
    public void handleMouseExited(MouseEvent e) {
        this.hoveredCell = null;
    }

    @Override
    public void handleMouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        LNTreeTableCell cell = this.table.toLNTreeTableCell(x, y);
        this.hoveredCell = isHoverableCell(cell) ? cell : null;
    }

    @Override
    public boolean isHovered(int row, int column) {
        if (this.hoveredCell == null) {
            return false;
        }
        // The hovered cell is kept as a tree path and converted on each call, so its row is looked
        // up against the current layout.
        LNTableCell cell = this.table.toLNTableCell(this.hoveredCell);
        return cell.getColumn() == column && cell.getRow() == row;
    }

    //column label cells are only hoverable with a valid row and column.
    private boolean isHoverableCell(LNTreeTableCell cell) {
        if (cell.getNode() instanceof ColumnLabelRow) {
            return cell.getColumn() != LNTableCell.NO_ROW_OR_COLUMN
                    && ((ColumnLabelRow) cell.getNode()).getRow() != LNTableCell.NO_ROW_OR_COLUMN;
        }
        return true;
    }

}
