package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNKeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * Basic operations of a table.
 * 
 *
 */
public interface BasicTable {

  /**
   * Determines if the table is usable.
   * 
   * @return true if table is usable.
   */
  boolean isUsable();

  /**
   * Determines if the table is in cell editing mode.
   * 
   * @return true if table is in cell editing mode.
   */
  boolean isEditing();

  /**
   * Returns the currently focused cell.
   * 
   * @return Focused cell.
   */
  LNTableCell getFocusedCell();

  /**
   * Returns a {@link LNCellEditor} for the cell at the specified coordinates.
   * 
   * @param row Row index
   * @param col Column index
   * @return LNCellEditor
   */
  LNCellEditor getCellEditor(int row, int col);

  /**
   * Returns a {@link LNCellEditor} for the focused cell.
   * 
   * @return LNCellEditor
   */
  LNCellEditor getCellEditorForFocusedCell();

  /**
   * Tries to start cell editing, passing on the given key stroke to the editor.
   * @param keyCharacter The key stroke to be passed to the cell editor.
   * @return true if editing was started.
   */
  boolean startCellEditing(char keyCharacter);

  /**
   * Aborts cell editing.
   */
  void abortCellEditing();

  /**
   * Commits cell editing.
   */
  void commitCellEditing();

  /**
   * Handles a user interaction with the given action code.
   *
   * @param actionCode The action code.
   * @param focusCell The actual focussed cell.
   * @return true if a user action has been taken, false if nothing happened. 
   */
  boolean userInteracted(int actionCode, @NotNull LNTableCell focusCell);

  /**
   * Executes the user action for the given key stroke.
   * 
   * @param keyStroke the given key stroke.
   * @return the result of the user action.
   */
  boolean executeUserAction(LNKeyStroke keyStroke);

  /**
   * Shows the table's popup menu.
   */
  void showPopupMenu();

  /**
   * Returns the {@link LNTableClipboardHandler} of the table. 
   * 
   * @return Clipboard handler.
   */
  LNTableClipboardHandler getClipboardHandler();

  /**
   * Returns the number of columns in the table.
   * 
   * @return Column count.
   */
  int getColumnCount();

}
