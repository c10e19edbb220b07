/*
 * Shows the column metadata and row count of one SQL table and loads both on background pool
 * threads. showTable redraws the panel from the state of the shared TableInfoRequest. A request in
 * state NOT_REQUESTED starts a ColumnLoader, or queues behind the running one under loadLock. At
 * most one table waits in the queue. When a ColumnLoader finishes, it posts the report to the UI
 * thread with invokeLater, schedules a RowCountLoader, and then loads any pending table on the
 * same thread. Loader callbacks store their results on the request but redraw only if that request
 * is still the one shown.
 */
package com.calnolio.lisa.connections.jdbc.test;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionFactory;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.connections.jdbc.ln.sap.util.RequestSAPRFCFunctionMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportViewer;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.io.IOException;
import java.sql.SQLException;

import ln.base_concurrency.ThreadPool;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

class TableDetailsPanel extends FormPanel {

  private JDBCTestFrame testFrame;
  private JDBCDatabaseConfig databaseConfig;

  /**
   * The request currently shown. Loader callbacks compare against it by identity, so results for a
   * table the user has left are stored but not drawn.
   */
  private TableInfoRequest tableInfo;

  /**
   * buildLayout replaces this with the embedded panel holding the caption, count label and link;
   * the instance created here is not the one added to the layout.
   */
  private InnerFormPanel countPanel = new InnerFormPanel();
  private LNLabel countLabel = new LNLabel();
  private LNHyperlink rowCountLink =
      new LNHyperlink(UIText.DE("Anzeigen"));
  private SimpleTableReportViewer columnViewer = new SimpleTableReportViewer();
  private LNLabel waitLabel = new LNLabel(UIText.DE("Daten werden gelesen. Bitte warten."));

  /**
   * Guards columnLoader and its pendingTable, which both the UI thread and the loading thread read
   * and write.
   */
  private final Object loadLock = new Object();
  /**
   * Non-null while a column load is running; null means the next request has to schedule a new
   * loader.
   */
  private ColumnLoader columnLoader;

  TableDetailsPanel(JDBCTestFrame testFrame, JDBCDatabaseConfig databaseConfig) {
    super(Text.NIL, true);

    this.testFrame = testFrame;
    this.databaseConfig = databaseConfig;
    buildLayout();
  }

  /**
   * All three widgets are hidden first, so only those matching the request's state reappear. The
   * loaders' invokeLater callbacks also call this method.
   */
  void showTable(TableInfoRequest tableInfo) {
    countPanel.setVisible(false);
    columnViewer.setVisible(false);
    waitLabel.setVisible(false);

    this.tableInfo = tableInfo;

    if (this.tableInfo == null) {
      setTitle(Text.NIL);
      /* nothing to do */
    } else {
      setTitle(
          UIText.textDE("Details zu SQL-Tabelle '%1'")
              .param("%1", Name.safeValueOf(this.tableInfo.getTableName()))
              .build());
      switch (this.tableInfo.getState()) {
        case NOT_REQUESTED:
          {
            // Marks the request as being loaded, then redraws the panel for it before queuing the
            // load.
            this.tableInfo.markRequesting(true);
            showTable(this.tableInfo);

            // Only one ColumnLoader runs at a time: with none running a new one is scheduled,
            // otherwise this request replaces the pending one. Example: while table A loads,
            // selecting B and then C leaves C pending and clears B's mark.
            synchronized (this.loadLock) {
              if (columnLoader == null) {
                columnLoader = new ColumnLoader(this.tableInfo);
                ThreadPool.getInstance().scheduleMinPriority(columnLoader);
              } else {
                if (columnLoader.pendingTable != null) {
                  columnLoader.pendingTable.markRequesting(false);
                }
                columnLoader.pendingTable = this.tableInfo;
              }
            }
          }
          break;
        case REQUESTING:
          {
            waitLabel.setText(UIText.DE("Daten werden gelesen. Bitte warten..."));
            waitLabel.setVisible(true);
          }
          break;
        case REQUESTED:
          {
            // A failed column load shows the exception class and message in place of the column
            // table, and the count panel stays hidden.
            if (this.tableInfo.getReportException() != null) {
              final Exception t = this.tableInfo.getReportException();
              waitLabel.setText(
                  UITextBlock.textGlobal("%1: %2")
                      .param("%1", Text.valueOf(t.getClass().toString()))
                      .param("%2", LNException.getMessageDataFrom(t))
                      .build());
              waitLabel.setVisible(true);
            } else {
              columnViewer.setSimpleTable(this.tableInfo.getReport(), true);
              columnViewer.setVisible(true);
              // A row count error is shown in the count label while the columns stay visible.
              if (this.tableInfo.getRowCountException() != null) {
                Exception e = this.tableInfo.getRowCountException();
                countLabel.setText(
                    UITextBlock.textGlobal("%1: %2")
                        .param("%1", Text.valueOf(e.getClass().toString()))
                        .param("%2", LNException.getMessageDataFrom(e))
                        .build());
              } else {
                long rowCount = this.tableInfo.getRowCount();
                // -2: row count is still being loaded, -1: row count unknown
                if (rowCount == -2L) {
                  countLabel.setText(UIText.DE("Laden..."));
                } else if (rowCount == -1L) {
                  countLabel.setText(UIText.DE("unbekannt"));
                } else {
                  countLabel.setText(new FormattedNumber(rowCount, 0, true).toData());
                }
              }
              countPanel.setVisible(true);
            }
          }
          break;
        default:
          throw new IllegalStateException("snh");
      }
    }
  }

  private void buildLayout() {
    // The listener reads the field tableInfo at click time, so it opens the table currently shown;
    // 500 is passed as the rowCount argument of showQueryFrame.
    rowCountLink.addActionListener(
        e ->
            showDefaultQuery(
                new TableSchemaContainer(tableInfo.getTableName(), tableInfo.getSchemaName()),
                500));
    countPanel =
        InnerFormPanel.createWithHorizontalEmbeddedDefault(
            LNLabel.createCaption(UIText.DE("Anzahl Datens\u00e4tze:")),
            countLabel,
            rowCountLink);
    add(0, 0, countPanel);
    // columnViewer and waitLabel share cell (0,1); showTable keeps at most one of them visible.
    add(0, 1, columnViewer, FormLayout.BOTH_FILL);
    add(0, 1, waitLabel, FormLayout.CENTER);
    addColToFillIfSpaceAvailable(0);
    addRowToFillIfSpaceAvailable(1);
    setRowToCrunchIfNecessary(1, 10);

    countPanel.setVisible(false);
    columnViewer.setVisible(false);
    waitLabel.setVisible(false);
  }

  /**
   * Builds the table's default query through a new connection and hands it to the frame; an
   * SQLException leaves the query empty, so the frame still opens.
   */
  private void showDefaultQuery(final TableSchemaContainer tableName, int rowCount) {
    final JDBCConnection connection = JDBCConnectionFactory.createConnection(databaseConfig);
    String defaultQuery;
    try {
      defaultQuery =
          connection.getDefaultQueryStringForTable(
              tableName,
              new RequestSAPRFCFunctionMetaData(
                  this.testFrame.getUIContext().getUiContainer(),
                  this.testFrame.getUIContext(),
                  tableName));
    } catch (SQLException e) {
      defaultQuery = "";
    }

    testFrame.showQueryFrame(defaultQuery, rowCount);
  }

  private class ColumnLoader implements Runnable {

    private TableInfoRequest tableInfo;
    private SimpleTableReport report = new SimpleTableReport();
    private Exception error;
    // next table to load once this one is done
    private TableInfoRequest pendingTable;

    /**
     * The seven column headings match, in order, the seven values that loadColumns adds to each
     * row.
     */
    private ColumnLoader(TableInfoRequest tableInfo) {
      this.tableInfo = tableInfo;
      report.addLeftColumn(UIText.DE("Name"));
      report.addLeftColumn(UIText.DE("CalnoLio-Datentyp"));
      report.addLeftColumn(UIText.DE("Bemerkungen"));
      report.addLeftColumn(UIText.DE("JDBC-Datentyp"));
      report.addLeftColumn(UIText.DE("Original-Datentyp"));
      report.addLeftColumn(UIText.DE("L\u00e4nge"));
      report.addLeftColumn(UIText.DE("Anzahl Dezimalstellen"));
    }

    @Override
    public void run() {
      loadColumns();
    }

    /**
     * Runs on a pool thread. Whatever happens, the finally block delivers report and error to the
     * UI thread, starts a row count load, and then continues with any pending table on this same
     * thread, recursing once per queued table.
     */
    private void loadColumns() {
      try (JDBCConnection connection = JDBCConnectionFactory.createConnection(databaseConfig)) {
        connection.open();
        JDBCResultSet set =
            connection.getColumnsAsResultSet(
                tableInfo.getCatalogName(), tableInfo.getSchemaName(), tableInfo.getTableName());
        MutableInputDataRow row = new MutableInputDataRow(JDBCConstants.META_DATA_COLUMNS);
        while (set.next()) {
          set.fillDataRow(row);
          // Keeps only rows whose TABLE_NAME equals the requested name exactly, so rows for any
          // other table returned by the lookup are dropped.
          if (!tableInfo.getTableName().equals(row.getString("TABLE_NAME"))) {
            continue;
          }

          SimpleTableReport.Row reportRow = report.addRow();
          reportRow.addValue(row.getString("COLUMN_NAME"));
          reportRow.addValue(row.getString("CALNOLIO_DATA_TYPE_NAME (LN)"));
          reportRow.addValue(row.getString("REMARKS"));
          reportRow.addValue(row.getString("DATA_TYPE_NAME (LN)"));
          reportRow.addValue(row.getString("TYPE_NAME"));
          reportRow.addValue(row.getInt("COLUMN_SIZE"));
          reportRow.addValue(row.getInt("DECIMAL_DIGITS"));
        }
        set.close();
      } catch (SQLException | IOException e) {
        // Rows collected before the failure stay in the report and are passed on together with the
        // error.
        error = e;
      } catch (UserAbortedException e) {
        /* cannot happen */
        throw new IllegalStateException("snh");
      } finally {

        LNSwingUtilities.invokeLater(
            () -> {
              // complete stores the result on the request even if the user has moved on; the
              // redraw happens only if it is still the shown request.
              tableInfo.complete(report, error);
              if (TableDetailsPanel.this.tableInfo == tableInfo) {
                TableDetailsPanel.this.showTable(tableInfo);
              }
            });

        {
          // The row count is loaded by a separate pooled task, so the columns appear without
          // waiting for the count.
          RowCountLoader loader = new RowCountLoader(tableInfo);
          ThreadPool.getInstance().scheduleMinPriority(loader);
        }

        ColumnLoader nextLoader = null;
        // Reading pendingTable and resetting columnLoader under the same lock as showTable means a
        // request made now is either picked up here or makes showTable schedule a new loader, and
        // is never lost.
        synchronized (TableDetailsPanel.this.loadLock) {
          if (pendingTable != null) {
            nextLoader = new ColumnLoader(pendingTable);
            columnLoader = nextLoader;
          } else {
            columnLoader = null;
          }
        }

        if (nextLoader != null) {
          // The next load runs inline rather than being rescheduled; the new loader's pendingTable
          // starts out null, so later requests queue on it.
          nextLoader.loadColumns();
        }
      }
    }
  }

  /**
   * Loads one table's row count on a pool thread and posts it back; rowCount stays -1 when the
   * count fails.
   */
  private class RowCountLoader implements Runnable {

    private TableInfoRequest tableInfo;

    private RowCountLoader(TableInfoRequest tableInfo) {
      this.tableInfo = tableInfo;
    }

    // unknown until loaded
    private long rowCount = -1L;
    private Exception error;

    @Override
    public void run() {
      try (JDBCConnection connection = JDBCConnectionFactory.createConnection(databaseConfig)) {
        connection.open();
        this.rowCount =
            connection.getRowCount(
                new TableSchemaContainer(tableInfo.getTableName(), tableInfo.getSchemaName()));
      } catch (SQLException | IOException e) {
        error = e;
      } finally {
        LNSwingUtilities.invokeLater(
            () -> {
              // setRowCount records the count or the error on the request; the panel is redrawn
              // only if that request is still shown.
              tableInfo.setRowCount(rowCount, error);
              if (TableDetailsPanel.this.tableInfo == tableInfo) {
                TableDetailsPanel.this.showTable(tableInfo);
              }
            });
      }
    }
  }
}
