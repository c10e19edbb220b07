/*
 * Translates key presses in a table into commit or abort of an edit, starting an edit, deleting
 * the selection, moving or extending the selection, popup menus, user actions and copying.
 * keyPressed first lets an active editor keep its reserved keys, then handles Enter and Escape
 * while editing, then runs one if-else chain in which each navigation key commits the current edit
 * through the editor manager before calling the action handler. keyTyped starts editing when the
 * focused cell's editor asks for it on the typed character. The table and action handler arrive
 * through setters after construction and must be set before any key event, since both are used
 * without null checks.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class LNTableKeyHandler extends KeyAdapter {
    private BasicTable basicTable;
    private TableActionHandler actionHandler;
    private LNTableCellEditorManager editingController;

    /**
     * With traverseMode_DownOnEnter, Enter moves down instead of being reported to the focused
     * cell as ENTER_PRESSED.
     */
    public static final byte traverseMode_Default = 0;
    public static final byte traverseMode_DownOnEnter = 1;

    private byte traverseMode = traverseMode_Default;

    /**
     * The editor manager is fixed at construction; the table and action handler come later through
     * the setters.
     */
    LNTableKeyHandler(LNTableCellEditorManager dce) {
        super();
        this.editingController = dce;
    }

    public void setBasicTable(BasicTable basicTable) {
        this.basicTable = basicTable;
    }

    public void setActionHandler(TableActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        LNKeyStroke keyStroke = LNKeyStroke.create(e);
        // handle commit and cancel
        if (this.basicTable.isEditing()) {
            // reserved keys are left to the editing controller
            LNKeyStroke[] reservedKeys = this.editingController.getReservedKeys();
            // A reserved key returns here, unconsumed, so no commit, abort or navigation runs for
            // it while editing.
            if (reservedKeys != null) {
                for (int i = 0; i < reservedKeys.length; i++) {
                    if (reservedKeys[i].equals(keyStroke)) {
                        return;
                    }
                }
            }

            // Enter and Escape do not return here, so after the commit or abort the chain below
            // still runs for the same key: Enter can then traverse down in DownOnEnter mode, and
            // Escape also reaches abortEdit on the editor manager.
            if (keyStroke.equals(LNKeyStroke.ENTER))
                this.basicTable.commitCellEditing();
            else if (keyStroke.equals(LNKeyStroke.ESCAPE))
                this.basicTable.abortCellEditing();
        }

        if (keyStroke.equals(LNKeyStroke.START_CELL_EDITING) && !this.basicTable.isEditing()) {
            // Consumed only when editing really starts; otherwise the key falls through to the
            // chain below.
            if (this.basicTable.startCellEditing('\uffff')) {
                e.consume();
                return;
            }
        }
        if (keyStroke.equals(LNKeyStroke.DELETE_SELECTION) && !this.basicTable.isEditing()) {
            // Likewise consumed only if the handler reports a deletion; otherwise the key
            // continues down the chain.
            if (this.actionHandler.deleteSelection()) {
                e.consume();
                return;
            }
        }
        // direction codes: 1 up, 2 down, 3 right, 4 left, 5 home, 6 end, 7 page up, 8 page down, 9 next cell, 10 previous cell
        if (keyStroke.equals(LNKeyStroke.SELECT_ALL)) {
            // Select-all is ignored while editing, leaving the key to the editor.
            if (!this.basicTable.isEditing())
                this.actionHandler.selectAll();
        } else if (this.traverseMode == traverseMode_DownOnEnter && keyStroke.equals(LNKeyStroke.ENTER)) {
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_DOWN);
        } else if (keyStroke.equals(LNKeyStroke.SPACE) || keyStroke.equals(LNKeyStroke.ENTER)) {
            // handle space/enter as user interaction on the focused cell
            if (!this.basicTable.isEditing()) {
                LNTableCell focused = this.basicTable.getFocusedCell();
                // Only cells without a cell editor receive the space or enter interaction.
                if (focused != null && this.basicTable.getCellEditor(focused.getRow(), focused.getColumn()) == null) {
                    this.basicTable.userInteracted(keyStroke.equals(LNKeyStroke.SPACE)
                            ? LNTableUserInteractionEvent.SPACE_PRESSED
                            : LNTableUserInteractionEvent.ENTER_PRESSED, focused);
                }
            }
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_LEFT) || keyStroke.equals(LNKeyStroke.TRAVERSE_RIGHT)) {
            // offer left/right to the focused cell first, traverse otherwise
            boolean userInteracted = false;
            LNTableCell focused = this.basicTable.getFocusedCell();
            // Left and right go to the cell only when the table has one column or the focused
            // column is -1; if the cell does not handle them, the edit is committed and focus
            // moves sideways.
            if (focused != null && (this.basicTable.getColumnCount() == 1 || focused.getColumn() == -1)
                    && !this.basicTable.isEditing() && this.basicTable.getCellEditor(focused.getRow(), focused.getColumn()) == null) {
                userInteracted = this.basicTable.userInteracted(keyStroke.equals(LNKeyStroke.TRAVERSE_LEFT)
                        ? LNTableUserInteractionEvent.ARROW_LEFT
                        : LNTableUserInteractionEvent.ARROW_RIGHT, focused);
            }
            if (!userInteracted) {
                commitCellEditing();
                if (keyStroke.equals(LNKeyStroke.TRAVERSE_LEFT)) {
                    this.actionHandler.traverse(TableActionHandler.TRAVERSE_LEFT);
                } else {
                    this.actionHandler.traverse(TableActionHandler.TRAVERSE_RIGHT);
                }
            }
        } else if (keyStroke.equals(LNKeyStroke.INSERT)) {
            if (!this.basicTable.isEditing()) {
                LNTableCell focused = this.basicTable.getFocusedCell();
                // Insert is reported only when the table is usable and a cell has focus.
                if (this.basicTable.isUsable() && focused != null) {
                    this.basicTable.userInteracted(LNTableUserInteractionEvent.INSERT_PRESSED, focused);
                }
            }
        } else if (keyStroke.equals(LNKeyStroke.ESCAPE)) {
            // Runs whether or not the table was editing; while editing it follows the table's own
            // abort above.
            this.editingController.abortEdit();
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_HOME)) {
            // Like the left/right path, each traverse and select key below commits the pending
            // edit first, so the value is saved before focus leaves the cell.
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_HOME);
        } else if (keyStroke.equals(LNKeyStroke.SELECT_HOME)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_HOME);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_END)) {
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_END);
        } else if (keyStroke.equals(LNKeyStroke.SELECT_END)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_END);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_PAGE_UP)) {
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_PAGE_UP);
            // Page up, page down, up, next cell and previous cell consume the event; down, home,
            // end and every select variant leave it unconsumed.
            e.consume();
        } else if (keyStroke.equals(LNKeyStroke.SELECT_PAGE_UP)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_PAGE_UP);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_PAGE_DOWN)) {
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_PAGE_DOWN);
            e.consume();
        } else if (keyStroke.equals(LNKeyStroke.SELECT_PAGE_DOWN)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_PAGE_DOWN);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_UP)) {
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_UP);
            e.consume();
        } else if (keyStroke.equals(LNKeyStroke.SELECT_UP)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_UP);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_DOWN)) {
            commitCellEditing();
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_DOWN);
        } else if (keyStroke.equals(LNKeyStroke.SELECT_DOWN)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_DOWN);
        } else if (keyStroke.equals(LNKeyStroke.SELECT_RIGHT)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_RIGHT);
        } else if (keyStroke.equals(LNKeyStroke.SELECT_LEFT)) {
            commitCellEditing();
            this.actionHandler.select(TableActionHandler.TRAVERSE_LEFT);
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_NEXT_CELL)) {
            // commit first
            commitCellEditing();
            // traverse
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_NEXT_CELL);
            e.consume();
        } else if (keyStroke.equals(LNKeyStroke.TRAVERSE_PREVIOUS_CELL)) {
            // commit first
            commitCellEditing();
            // traverse
            this.actionHandler.traverse(TableActionHandler.TRAVERSE_PREVIOUS_CELL);
            e.consume();
        } else if (keyStroke.equals(LNKeyStroke.SHOW_POPUP_MENU) || keyStroke.equals(LNKeyStroke.ALT_ENTER) || keyStroke.equals(LNKeyStroke.SHOW_POPUP_MENU_WIN)) {
            // Any of three keystrokes opens the popup menu, and the event is always consumed.
            this.basicTable.showPopupMenu();
            e.consume();
        } else if (!this.basicTable.isEditing()) {
            // Outside editing, a matching user action wins over copy, so a user action bound to
            // the copy keystroke replaces clipboard copying.
            if (this.basicTable.executeUserAction(keyStroke)) {
                e.consume();
            } else if (keyStroke.equals(LNKeyStroke.COPY)) {
                this.basicTable.getClipboardHandler().copySelectionToClipBoard();
                e.consume();
            }
        }
    }

    /**
     * Delegates to the editor manager, not to the table's commitCellEditing used for Enter.
     */
    public void commitCellEditing() {
        this.editingController.commitEdit();
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (!this.basicTable.isEditing() && this.basicTable.getCellEditorForFocusedCell() != null) {
            switch (this.basicTable.getCellEditorForFocusedCell().isStartEditingOnKeyInput(e.getKeyChar())) {
                case START_EDITING_WITH_SAME_CHAR:
                    this.basicTable.startCellEditing(e.getKeyChar());
                    break;
                case START_EDITING_WITH_UNDEFINED_CHAR:
                    this.basicTable.startCellEditing('\uffff');
                    break;
                default:
                    break;
            }
        }
    }

    public byte getTraverseMode() {
        return this.traverseMode;
    }

    /**
     * Accepts any byte; only traverseMode_DownOnEnter changes behavior, and any other value acts
     * as the default.
     */
    public void setTraverseMode(byte traverseMode) {
        this.traverseMode = traverseMode;
    }

    public TableActionHandler getActionHandler() {
        return this.actionHandler;
    }
}
