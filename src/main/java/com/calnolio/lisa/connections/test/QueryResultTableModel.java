/*
 * Presents the rows of a query result as a read-only table. Each column has two header rows, the
 * name with a sort arrow and the type name, and a label column numbers the rows. allRows keeps
 * rows in arrival order; clicking a header makes a sorted copy that becomes displayRows. The sort
 * itself waits for the next getDataItem call after sortPending is set. setMetaData starts a new
 * result and resets all sort state, and ResultFormatModel picks cell formats by data type.
 */
package com.calnolio.lisa.connections.test;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.datawrapper.data.InputDataRow;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.FormattedObject;
import com.calnolio.lisa.widgets.table.AbstractLNTableModel;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.DefaultLNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNCellImage;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.SortableData;
import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

class QueryResultTableModel extends AbstractLNTableModel implements LNTableControlModel {
  /**
   * Header rows use negative indexes: -2 is the name and sort row, -1 the type row.
   */
  private static final int SORT_ROW = -2;
  private static final int TYPE_ROW = -1;

  /**
   * These formats are static, so the formatter set in the constructor is shared by every instance.
   */
  private static final LNCellFormat rowLabelFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
  private static final LNCellFormat rightFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
  private static final LNCellFormat headerFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
  private static final LNCellFormat leftFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();

  private final ResultFormatModel formatModel = new ResultFormatModel();

  private DataRowMetaData metaData = DataRowMetaData.EMPTY;

  /**
   * displayRows is allRows itself while unsorted, or sortedRows while a sort column is set.
   */
  private List<InputDataRow> displayRows;
  private final List<InputDataRow> allRows;
  private List<InputDataRow> sortedRows;

  private int sortColumn;
  private boolean sortPending;
  private boolean sortDescending;

  /**
   * Compares the cells in sortColumn, and descending order negates each result. Values that are
   * not SortableData compare as equal, and because Collections.sort is stable, such rows keep
   * their arrival order.
   */
  private final Comparator<InputDataRow> rowComparator = new Comparator<InputDataRow>() {
    @Override public int compare(InputDataRow o1, InputDataRow o2) {
      Data d1 = o1.getData(sortColumn);
      Data d2 = o2.getData(sortColumn);
      if (d1 == null || d2 == null) {
        // Null cells sort before all other cells.
        int result = d1 == null ? (d2 == null ? 0 : -1) : 1;
        return sortDescending ? -result : result;
      }
      if (d1 instanceof SortableData) {
        int result = ((SortableData)d1).compareTo((SortableData)d2, BaseLocaleManager.getDataFormatContext());
        return sortDescending ? -result : result;
      }
      return 0;
    }
  };

  QueryResultTableModel() {
    allRows = new ArrayList<InputDataRow>();
    displayRows = allRows;
    sortedRows = null;
    sortColumn = -1;
    sortPending = false;
    sortDescending = false;
    SpaceVisibleFormatter formatter = new SpaceVisibleFormatter();
    rightFormat.setCellContentFormatter(formatter);
    headerFormat.setCellContentFormatter(formatter);
    leftFormat.setCellContentFormatter(formatter);
  }

  @Override
  public LNTableCellType getCellType(int row, int column) {
    if (column >= 0) {
      return DataTypeCellFormatFactory.getCellTypeFromDataType(metaData.getDataType(column));
    } else {
      return null;
    }
  }

  @Override
  public int getColumnLabelRowCount() {
    return 2;
  }

  @Override
  public int getRowLabelColumnCount() {
    return 1;
  }

  @Override
  public Object getDataItem(int row, int column) {
    // Sorting waits for the first data read after rows or the sort column change, so several
    // changes in a row cost a single sort.
    if (sortPending) {
      Collections.sort(sortedRows, rowComparator);
      sortPending = false;
    }

    Data data = displayRows.get(row).getData(column);
    // A missing value is shown as the literal text [null].
    if (data == null) {
      return "[null]"; // NON-NLS
    } else {
      return data;
    }
  }

  @Override
  public int getRowCount() {
    return displayRows.size();
  }

  @Override
  public int getColumnCount() {
    return metaData.getColumnCount();
  }

  /**
   * In the row-number column only the name row has a label, "#". Data columns yield a
   * SortIndicatorLabel or the localized type name, and any other row throws.
   */
  @Override
  public Object getColumnLabel(int row, int column) {
    if (column < 0) {
      if (row == SORT_ROW) {
        return "#"; // NON-NLS
      } else {
        return null;
      }
    }

    if (row == SORT_ROW) {
      return new SortIndicatorLabel(column, metaData.getColumnName(column));
    }

    if (row == TYPE_ROW) {
      return metaData.getDataType(column).getBaseDataType().
          getUIName().format(BaseLocaleManager.getDataFormatContext());
    }

    throw new IllegalArgumentException("snh:" + column); // NON-NLS
  }

  @Override
  public Object getRowLabel(int row, int column) {
    // Row labels count from 1, so row 0 is labelled 1.
    return new FormattedNumber(row + 1, 0, true);
  }

  @Override
  protected boolean setDataItem(int row, int column, Object value) {
    return false;
  }

  /**
   * A new result replaces the columns, drops all rows and returns to unsorted order before the
   * table is reset.
   */
  void setMetaData(DataRowMetaData metaData) {
    this.metaData = metaData;
    allRows.clear();
    displayRows = allRows;
    sortedRows = null;
    sortColumn = -1;
    sortPending = false;
    sortDescending = false;
    fireTableTotalReset();
  }

  /**
   * While a sort is active, new rows also go into the sorted copy and trigger a new sort on the
   * next read.
   */
  void addRows(List<InputDataRow> rows) {
    allRows.addAll(rows);
    if (sortedRows != null) {
      sortedRows.addAll(rows);
      sortPending = true;
    }
    fireTableTotalReset();
  }

  LNTableFormatModel getFormatModel() {
    return formatModel;
  }

  /**
   * Only header cells of data columns react to a single click, which userInteracted turns into a
   * sort toggle.
   */
  @Override
  public boolean isSingleClickInteractable(int row, int column) {
    return row < 0 && column > -1;
  }

  @Override
  public UserActionList getUserActionList(LNTableContext tableContext) {
    return UserActionList.EMPTY_USER_ACTION_LIST;
  }

  @Override
  public void userInteracted(LNTableUserInteractionEvent userInteractionEvent) {
    // Only a pre-select click is handled; other types pass through unconsumed.
    if (userInteractionEvent.getType() == LNTableUserInteractionEvent.PRE_SELECT_CLICK) {
      LNTableCell tableCell = userInteractionEvent.getTableContext().getInteractedCell();
      // only clicks on column headers toggle the sort order
      if (tableCell.getRow() >= 0) {
        return;
      }
      if (tableCell.getColumn() <= -1) {
        return;
      }
      int columnIndex = tableCell.getColumn();
      toggleSort(columnIndex);
      userInteractionEvent.consume();
    }
  }

  /**
   * Clicking the same header cycles through ascending, descending and unsorted. For example, three
   * clicks on column 3 give sortColumn 3 ascending, then 3 descending, then -1 with displayRows
   * back to allRows. Clicking a different header switches to ascending on that column and reuses
   * the existing sorted copy.
   */
  private void toggleSort(int columnIndex) {
    if (sortColumn == -1) {
      sortedRows = new ArrayList<InputDataRow>(allRows);
      displayRows = sortedRows;
      sortDescending = false;
      sortColumn = columnIndex;
      sortPending = true;
    } else if (sortColumn == columnIndex) {
      if (sortDescending) {
        sortDescending = false;
        sortColumn = -1;
        sortedRows = null;
        displayRows = allRows;
        sortPending = false;
      } else {
        sortDescending = true;
        sortPending = true;
      }
    } else {
      sortColumn = columnIndex;
      sortDescending = false;
      sortPending = true;
    }
    fireTableTotalReset();
  }

  /**
   * The label reads the model's sort state each time its symbol is requested, so it follows later
   * toggles without being recreated.
   */
  private class SortIndicatorLabel implements FormattedObject {
    private final int columnIndex;
    private final String columnName;

    private SortIndicatorLabel(int columnIndex, String columnName) {
      this.columnIndex = columnIndex;
      this.columnName = columnName;
    }

    @Override
    public String toString() {
      return columnName;
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
      if (sortColumn == columnIndex) {
        if (sortDescending) {
          return Symbol.SORT_Z_TO_A_16;
        } else {
          return Symbol.SORT_A_TO_Z_16;
        }
      }
      return Symbol.NIL;
    }

    @Override
    public LNCellImage getImage() {
      return null;
    }
  }

  private class ResultFormatModel extends DefaultLNTableFormatModel {

    @Override
    public LNCellFormat getColumnCellFormat(int column, boolean inverted) {
      // Left, center and right orientation of the column's data type select the left, centered and
      // right formats; any other value throws.
      switch (metaData.getDataType(column).NIL().getTextOrientation()) {
        case LEFT:
          return leftFormat;
        case CENTER:
          return headerFormat;
        case RIGHT:
          return rightFormat;
        default:
      }
      throw new IllegalArgumentException("snh: unknown text orientation: " + metaData.getDataType(column).NIL().getTextOrientation() + "!");
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column, boolean inverted) {
      // Cells with a negative row, the header rows, get the centered label format; other cells get
      // null here.
      if (row < 0) {
        return rowLabelFormat;
      } else return null;
    }
  }

  /**
   * Shows spaces as middle dots so that leading and trailing blanks are visible, while clipboard
   * text keeps the real spaces.
   */
  private static class SpaceVisibleFormatter extends DefaultLNCellContentFormatter {

    @Override
    public String toString(Object value) {
      if (value instanceof String) {
        value = ((String)value).replace(' ', '\u00b7');
      }
      return super.toString(value);
    }

    @Override
    public String toClipboardString(Object value) {
      return super.toString(value);
    }
  }
}
