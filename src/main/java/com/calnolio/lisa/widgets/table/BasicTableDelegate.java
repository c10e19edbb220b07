/*
 * Adapts an LNTable to the BasicTable interface by forwarding each call to the wrapped table, its
 * selection model or its model. Methods that act on the focused cell read it from the table's
 * current selection. When no cell is focused, they return null or false without calling the table.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNKeyStroke;

import org.jetbrains.annotations.NotNull;

class BasicTableDelegate implements BasicTable {

    private LNTable table;

    BasicTableDelegate(LNTable table) {
        this.table = table;
    }

    @Override
    public boolean userInteracted(int actionCode, @NotNull LNTableCell cell) {
        return table.userInteracted(actionCode, cell);
    }

    @Override
    public LNCellEditor getCellEditor(int row, int column) {
        return table.getCellEditor(row, column);
    }

    @Override
    public LNTableCell getFocusedCell() {
        return table.getSelectionModel().getSelection().getFocusedCell();
    }

    @Override
    public boolean isUsable() {
        return table.isUsable();
    }

    @Override
    public boolean isEditing() {
        return table.isEditing();
    }

    @Override
    public void abortCellEditing() {
        table.abortCellEditing();
    }

    @Override
    public LNCellEditor getCellEditorForFocusedCell() {
        // The editor is looked up by the focused cell's row and column, the same lookup that
        // getCellEditor(row, column) performs.
        LNTableCell focused = table.getSelectionModel().getSelection().getFocusedCell();
        if (focused == null) {
            return null;
        }
        return table.getCellEditor(focused.getRow(), focused.getColumn());
    }

    @Override
    public boolean startCellEditing(char initialChar) {
        // Editing starts at the focused cell, with initialChar passed on to the table.
        LNTableCell focused = table.getSelectionModel().getSelection().getFocusedCell();
        if (focused == null) {
            return false;
        }
        return table.startCellEditing(focused.getRow(), focused.getColumn(), initialChar);
    }

    @Override
    public void commitCellEditing() {
        table.commitCellEditing();
    }

    @Override
    public boolean executeUserAction(LNKeyStroke ks) {
        return table.executeUserAction(ks);
    }

    @Override
    public void showPopupMenu() {
        table.showPopupMenu();
    }

    @Override
    public LNTableClipboardHandler getClipboardHandler() {
        return table.getClipboardHandler();
    }

    @Override
    public int getColumnCount() {
        // The column count comes from the table's model, not from the table itself.
        return table.getModel().getColumnCount();
    }

}
