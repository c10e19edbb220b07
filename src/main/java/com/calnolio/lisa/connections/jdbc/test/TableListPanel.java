/*
 * Lists the tables of a catalog and schema and lets the user pick some to add or to inspect.
 * loadTables runs a TableLoader under a please-wait dialog, then fills the table view or reports
 * an error or an empty result. The first value of each report row is the TableInfoRequest itself,
 * which selectedTable and selectedTables read back from column -1. Selection changes update the
 * frame's detail view and the add link's text and usability. The add link hands the selected
 * tables to the frame's callback, and the details link asks the frame to query again.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportViewer;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableSelection;
import com.calnolio.lisa.widgets.table.LNTableSelectionEvent;
import com.calnolio.lisa.widgets.table.LNTableSelectionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.source.api.IllegalDataException;

class TableListPanel extends FormPanel {

  private final JDBCDatabaseConfig databaseConfig;
  private final JDBCTestFrame testFrame;

  private final SimpleTableReportViewer tableView = new SimpleTableReportViewer();
  private final LNHyperlink addLink =
      new LNHyperlink(UIText.DE("SQL-Tabelle hinzuf\u00fcgen"));
  private final LNHyperlink detailsLink =
      new LNHyperlink(
          UIText.DE("SQL-Tabelleninformationen abfragen"),
          UIText.DE("SQL-Tabelleninformationen abfragen"));

  /**
   * Both links share this listener, which dispatches on the event source. Adding does nothing
   * without a callback or with an empty selection; otherwise each table is passed on as name plus
   * schema, without its catalog.
   */
  private final ActionListener listener =
      new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          if ((e.getSource() == addLink) && (testFrame.getCallback() != null)) {
            List<TableInfoRequest> sel = selectedTables();
            if (sel.isEmpty()) {
              /* do nothing */
            } else {
              List<TableSchemaContainer> list = new ArrayList<>(sel.size());
              for (TableInfoRequest ts : sel) {
                list.add(new TableSchemaContainer(ts.getTableName(), ts.getSchemaName()));
              }
              testFrame.getCallback().addTables(list);
            }
          } else if (e.getSource() == detailsLink) {
            testFrame.refreshTableInfo();
          }
        }
      };

  TableListPanel(JDBCTestFrame testFrame, JDBCDatabaseConfig databaseConfig) {
    super(UIText.DE("SQL-Tabellen"), true);

    this.testFrame = testFrame;
    this.databaseConfig = databaseConfig;

    buildLayout();
  }

  /**
   * The results are read as soon as showDialog returns, so the loader has to have finished by
   * then.
   */
  void loadTables(final String catalog, final String schema) {
    final TableLoader tableLoader = new TableLoader(catalog, schema);
    PleaseWaitFactory.showDialog(
        testFrame.getUIContext(),
        UIText.DE("Die SQL-Tabelleninformationen werden abgefragt..."),
        tableLoader,
        null);

    // A failure shows an exception dialog and leaves the view as it was.
    if (tableLoader.getError() != null) {
      Exception e = tableLoader.getError();
      LNExceptionDialogCreator.newDialog(testFrame.getUIContext())
          .withTitle(Text.NIL)
          .withMessage(LNException.getMessageDataFrom(e))
          .withThrowable(e)
          .show();
    } else {
      SimpleTableReport report = tableLoader.getReport();
      tableView.setSimpleTable(report);
      // Passes the frame the current focus right away, which may be null.
      testFrame.showTableInfoResult(selectedTable());
      // The view and the details link swap places: with rows the table is shown; with none the
      // link returns so the query can be retried, and an error message names the catalog and
      // schema used.
      tableView.setVisible(!report.isEmptyRowList());
      detailsLink.setVisible(report.isEmptyRowList());
      if (report.isEmptyRowList()) {
        LNOptionPane.showErrorMessage(
            this,
            UIText.DE("SQL-Tabelleninformationen abfragen"),
            UIText.textDE(
                    "F\u00fcr die Kombination aus Katalog '%1' und Schema '%2' wurden keine SQL-Tabelleninformationen gefunden!")
                .param("%1", Text.safeValueOf(catalog))
                .param("%2", Text.safeValueOf(schema))
                .build());
      }
    }
  }

  /**
   * Returns the request of the row holding the focused cell, or null when nothing is focused or
   * the focused cell has a negative row.
   */
  TableInfoRequest selectedTable() {
    LNTableCell cell = tableView.getFocusedCell();
    if (cell != null) {
      int row = cell.getRow();
      if (row >= 0) {
        // Column -1 is the fixed Name column, whose value is the TableInfoRequest added by
        // TableLoader, so the cast holds.
        return (TableInfoRequest) tableView.getDataItem(row, -1);
      }
    }
    return null;
  }

  /**
   * Example: selecting the header cells of rows 2 and 5 gives two requests; the list is empty when
   * only data cells are selected.
   */
  List<TableInfoRequest> selectedTables() {
    final List<TableInfoRequest> ret = new ArrayList<>();
    for (LNTableSelection.CellIterator cell = tableView.getSelectedCellIterator();
        cell.hasNext(); ) {
      final LNTableCell cur = cell.next();
      if (cur != null) {
        final int row = cur.getRow();
        // only the row header cells (column -1) stand for a whole table
        if ((row >= 0) && (cur.getColumn() == -1)) {
          ret.add((TableInfoRequest) tableView.getDataItem(row, -1));
        }
      }
    }
    return ret;
  }

  void setAddVisible(boolean addVisible) {
    addLink.setVisible(addVisible);
  }

  void showTableView() {
    detailsLink.setVisible(false);
    tableView.setVisible(true);
  }

  private void buildLayout() {
    LNTableSelectionListener lsl =
        new LNTableSelectionListener() {

          @Override
          public void selectionChanged(LNTableSelectionEvent e) {
            // The detail panel follows the focused cell, while the add link follows the selected
            // row headers.
            testFrame.showTableInfoResult(selectedTable());
            List<TableInfoRequest> sel = selectedTables();
            if (sel.isEmpty()) {
              addLink.setText(UIText.DE("SQL-Tabelle hinzuf\u00fcgen"));
              addLink.setUsable(false);
            } else {
              // A single-selection callback accepts only one table, so the link becomes unusable
              // for two or more; otherwise the text counts the tables, e.g. three selected rows
              // give "3 SQL-Tabellen hinzufügen".
              if ((testFrame.getCallback() != null) && testFrame.getCallback().isSingleSelection()) {
                addLink.setText(UIText.DE("SQL-Tabelle hinzuf\u00fcgen"));
                addLink.setUsable((sel.size() == 1));
              } else {
                addLink.setText(
                    UIText.iif(sel.size() == 1)
                        .thenDE("SQL-Tabelle hinzuf\u00fcgen")
                        .otherwise("%1 SQL-Tabellen hinzuf\u00fcgen")
                        .param("%1", sel.size())
                        .build());
                addLink.setUsable(true);
              }
            }
          }

          @Override
          public void selectionWillChange(LNTableSelectionEvent e) {
            /* nothing to do */
          }
        };
    tableView.addSelectionListener(lsl);
    tableView.handleCornerLabelsLikeColumnLabels(true);

    // tableView and detailsLink share cell (0,0); the constructor, loadTables and showTableView
    // keep exactly one of them visible.
    add(0, 0, tableView, BOTH_FILL);
    add(0, 0, detailsLink, FormAlignment.CENTER);
    add(0, 1, addLink);
    addColToFillIfSpaceAvailable(0);
    addRowToFillIfSpaceAvailable(0);
    setRowToCrunchIfNecessary(0, 50);
    // The add link starts hidden and unusable; setAddVisible shows it and selection changes make
    // it usable.
    addLink.setVisible(false);
    addLink.setUsable(false);
    addLink.addActionListener(listener);
    tableView.setVisible(false);
    detailsLink.setVisible(true);
    detailsLink.addActionListener(listener);
  }

  private class TableLoader implements Runnable {

    private final String catalog;
    private final String schema;
    private final SimpleTableReport report = new SimpleTableReport();
    private Exception error;

    /**
     * The fixed Name column holds the TableInfoRequest, which the view displays and the selection
     * methods read back.
     */
    private TableLoader(String catalog, String schema) {
      this.catalog = catalog;
      this.schema = schema;

      report.addFixedLeftColumn(UIText.DE("Name"));
      report.addLeftColumn(UIText.DE("Katalog"));
      report.addLeftColumn(UIText.DE("Schema"));
      report.addLeftColumn(UIText.DE("Bemerkungen"));
    }

    @Override
    public void run() {
      final JDBCConnection connection = JDBCConnectionFactory.createConnection(databaseConfig);

      try {
        connection.open();
        JDBCResultSet resultSet = connection.getTablesAsResultSet(catalog, schema);
        try {
          // A missing TABLE_NAME or REMARKS column is turned into an SQLException, so it ends up
          // in error like any other query failure.
          resultSet
              .getDataRowMetaData()
              .ensureColumnsAvailable("TABLE_NAME", "REMARKS");
        } catch (IllegalDataException e1) {
          throw new SQLException(e1);
        }
        MutableInputDataRow row = new MutableInputDataRow(JDBCConstants.META_DATA_TABLES);
        while (resultSet.next()) {
          resultSet.fillDataRow(row);
          TableInfoRequest ti = new TableInfoRequest(
              row.getString("TABLE_NAME"),
              row.getString("TABLE_CAT"),
              row.getString("TABLE_SCHEM"),
              row.getString("REMARKS"));
          SimpleTableReport.Row reportRow = report.addRow();
          reportRow.addValue(ti);
          reportRow.addValue(ti.getCatalogName());
          reportRow.addValue(ti.getSchemaName());
          reportRow.addValue(ti.getTableType());
        }
        resultSet.close();
      } catch (SQLException | IOException e) {
        // Stored for loadTables, which then shows the exception dialog instead of the partly
        // filled report.
        error = e;
      } catch (UserAbortedException e) {
        /* cannot happen */
        throw new IllegalStateException("snh", e);
      } finally {
        // The connection is closed whether the query succeeded or failed.
        connection.close();
      }
    }

    private Exception getError() {
      return error;
    }

    private SimpleTableReport getReport() {
      return report;
    }
  }
}
