/*
 * Holds the command history as a list of strings, newest at index 0. It presents the list as a
 * read-only one-column table with no label rows or columns, showing only each entry's first line.
 */
package com.calnolio.lisa.connections.test;

import com.calnolio.lisa.widgets.table.AbstractLNTableModel;

import java.util.ArrayList;
import java.util.List;

class HistoryTableModel extends AbstractLNTableModel {

  private List<String> entries = new ArrayList<>();

  @Override
  public int getColumnLabelRowCount() {
    return 0;
  }

  @Override
  public int getRowLabelColumnCount() {
    return 0;
  }

  @Override
  public String getDataItem(int row, int column) {
    // Only the text before the first newline appears in the table; the dialog shows the whole
    // entry elsewhere.
    return entries.get(row).split("\n")[0];
  }

  @Override
  public int getRowCount() {
    return entries.size();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public Object getColumnLabel(int row, int column) {
    return null;
  }

  @Override
  public Object getRowLabel(int row, int column) {
    return null;
  }

  @Override
  protected boolean setDataItem(int row, int column, Object value) {
    return false;
  }

  /**
   * Rows past the end yield an empty string instead of throwing.
   */
  String getEntry(int row) {
    if (row >= entries.size()) {
      return "";
    }
    return entries.get(row);
  }

  void addEntry(String sql) {
    // A repeated command is moved to the front rather than added twice, so each command appears
    // once.
    if (!entries.contains(sql)) {
      entries.add(0, sql);
      fireTableTotalReset();
    } else {
      entries.remove(sql);
      entries.add(0, sql);
      fireTableTotalReset();
    }
  }

  void clearEntries() {
    entries.clear();
    fireTableTotalReset();
  }

  void removeEntry(int row) {
    entries.remove(row);
    fireTableTotalReset();
  }
}
