/*
 * Supplies the memory chart table: texts and MB figures for the two label columns, row and column
 * counts, and a context action that opens the memory history of the selected databases. Every
 * formatting, sizing and listener call is passed on to a MemoryChartFormatModel built over the
 * same MemoryInfo, so labels and cell styling read one shared state. The constructor sizes the
 * table from the provider before that MemoryInfo exists. Data cells hold no values; the bars come
 * only from the format model's cell formats.
 */
package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.log.DatabaseMemoryHistory;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.table.DefaultLNTableModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableContext;
import com.calnolio.lisa.widgets.table.LNTableControlModel;
import com.calnolio.lisa.widgets.table.LNTableFormatModel;
import com.calnolio.lisa.widgets.table.LNTableModel;
import com.calnolio.lisa.widgets.table.LNTableModelListener;
import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;
import com.calnolio.lisa.widgets.table.RowHeightContainer;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

final class MemoryChartTableModel extends DefaultLNTableModel implements
        LNTableFormatModel, LNTableModel, LNTableControlModel {

    private LNTableFormatModel chartFormat;
    private final MemoryInfo memoryInfo;
    private final UIContext uiContext;
    
    public MemoryChartTableModel(UIContext uiContext, MemoryUsageProvider provider) {
        // The superclass call has to come first, so the row count is read from the provider
        // directly instead of from memoryInfo; this creates 501 columns, numbered 0 to 500.
        super(MemoryChartFormatModel.rowCountOf(provider),
                MemoryChartFormatModel.MAX_DATA_COLUMN + 1);
        this.uiContext = uiContext;
        // The labels here and the formats in chartFormat both read this one instance.
        memoryInfo = new MemoryInfo(provider);
        chartFormat = new MemoryChartFormatModel(memoryInfo);
    }

    @Override
    public int getResizeColumnIndex(int referenceColumn) {
        return referenceColumn;
    }

    /**
     * Column -2 holds the descriptive text and column -1 the MB figure; rows 0, 1, 2 and 4 are
     * fixed header lines.
     */
    @Override
    public Object getRowLabel(int row, int column) {
        if (row == 0 && column == -2) {
            return UIText.DE("Verfügbarer Arbeitsspeicher");
        }
        if (row == 0 && column == -1) {
            return new FormattedNumber(memoryInfo.getTotalPhysicalInMB(), 0,
                    true) + " MB";
        }
        if (row == 1 && column == -2) {
            return UIText.DE("davon für den laufenden Betrieb des Servers");
        }
        if (row == 1 && column == -1) {
            return new FormattedNumber(memoryInfo.getBasicServerUsageInMB(), 0,
                    true) + " MB";
        }
        if (row == 2 && column == -2) {
            return UIText.DE("davon für Datenbanken");
        }
        if (row == 2 && column == -1) {
            // The database row shows the available memory minus the server's basic usage.
            return new FormattedNumber(memoryInfo.getTotalPhysicalInMB()
                    - memoryInfo.getBasicServerUsageInMB(), 0,
                    true) + " MB";
        }
        if (row == 4 && column == -2) {
            return UIText.DE("Speicherbedarf der IMDB-Module");
        }
        if (row == 4 && column == -1) {
            return new FormattedNumber(memoryInfo.getTotalDatabaseUsageInMB(),
                    0, true) + " MB";
        }

        // Row 3, and any header-row column other than -2 or -1, ends here with no label.
        if (!MemoryChartFormatModel.isDatabaseRow(row)) {
            return null;
        }

        // Placeholder row: only its text column shows something, the no-database object.
        if (memoryInfo.getDatabaseCount() == 0) {
            if (column == -2) {
                return memoryInfo.getNoDatabaseObject();
            }
            return null;
        }

        int db = MemoryChartFormatModel.toDatabaseIndex(row);

        if (column == -2) {
            return memoryInfo.getDatabaseObject(db);
        }

        // A size of 0 MB or less is shown as "< 1 MB" instead of a zero figure.
        if (column == -1) {
            long dbSize = memoryInfo.getDatabaseSizeInMB(db);
            if (dbSize <= 0) {
                return "< 1 MB";
            }
            return new FormattedNumber(dbSize, 0, true) + " MB";
        }
        return null;
    }

    @Override
    public Object getDataItem(int row, int column) {
        // Data columns return null because the bars exist only as cell formats.
        return column >= 0 ? null : super.getDataItem(row, column);
    }

    /**
     * Listeners are registered with the format model instead of this model's superclass.
     */
    @Override
    public void addTableModelListener(LNTableModelListener tableModelListener) {
        chartFormat.addTableModelListener(tableModelListener);
    }

    @Override
    public void removeTableModelListener(
            LNTableModelListener tableModelListener) {
        chartFormat.removeTableModelListener(tableModelListener);
    }

    /**
     * This override and the ones that follow pass straight through to chartFormat, which keeps any
     * row heights and column widths that are set.
     */
    @Override
    public double getColumnAdjustingWeight(int column) {
        return chartFormat.getColumnAdjustingWeight(column);
    }

    @Override
    public void setColumnAdjustingWidth(int column, double adjustingWeight) {
        chartFormat.setColumnAdjustingWidth(column, adjustingWeight);
    }

    @Override
    public int getRowHeight(int row, UIScaleContext uiScale) {
        return chartFormat.getRowHeight(row, uiScale);
    }

    @Override
    public void setRowHeight(int row, int rowHeight) {
        chartFormat.setRowHeight(row, rowHeight);
    }

    @Override
    public void setRowHeight(RowHeightContainer[] rowHeights) {
        chartFormat.setRowHeight(rowHeights);
    }

    @Override
    public int getColumnWidth(int column, UIScaleContext uiScale) {
        return chartFormat.getColumnWidth(column, uiScale);
    }

    @Override
    public void setColumnWidth(int column, int columnWidth) {
        chartFormat.setColumnWidth(column, columnWidth);
    }

    @Override
    public void setColumnWidth(ColumnWidthContainer[] columnWidths) {
        chartFormat.setColumnWidth(columnWidths);
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column,
            boolean withHighLighting) {
        return chartFormat.getCellFormat(row, column, withHighLighting);
    }

    @Override
    public LNCellFormat getColumnCellFormat(int column,
            boolean withHighLighting) {
        return chartFormat.getColumnCellFormat(column, withHighLighting);
    }

    @Override
    public LNCellFormat getRowCellFormat(int row) {
        return chartFormat.getRowCellFormat(row);
    }

    /**
     * No column header row; the header lines are ordinary rows 0 to 4.
     */
    @Override
    public int getColumnLabelRowCount() {
        return 0;
    }

    @Override
    public boolean isSingleClickInteractable(int row, int column) {
        return false;
    }

    /**
     * Offers the history action only when the selection covers at least one database row; header
     * rows and the placeholder row add nothing.
     */
    @Override
    public UserActionList getUserActionList(LNTableContext tableContext) {
        Set<Integer> selDbs = getSelectedDatabases(tableContext);

        if (selDbs.isEmpty()) {
            return UserActionList.EMPTY_USER_ACTION_LIST;
        }

        UserActionList uaList = new UserActionList(
                (Data) UIText.DE("Verlauf des Speicherbedarfs"));
        uaList.add(new ShowHistoryAction(uiContext, selDbs));
        return uaList;
    }

    @Override
    public void userInteracted(LNTableUserInteractionEvent event) {
        // no interactions on the table content.
    }

    /**
     * Walks each selected range row by row, with both bounds inclusive, and turns database rows
     * into indices; the set merges rows that appear in more than one range. With no databases, the
     * placeholder row is skipped.
     */
    private Set<Integer> getSelectedDatabases(LNTableContext tableContext) {
        Set<Integer> selDbs = new HashSet<Integer>();
        for (int ri = 0; ri < tableContext.getSelection()
                .getRangeCount(); ri++) {
            LNTableCellRange range = tableContext.getSelection().getRangeAt(ri);
            for (int row = range.getFirstPosition().getRow(); row <= range
                    .getLastPosition().getRow(); row++) {
                if (MemoryChartFormatModel.isDatabaseRow(row)
                        && memoryInfo.getDatabaseCount() > 0) {
                    selDbs.add(MemoryChartFormatModel.toDatabaseIndex(row));
                }
            }
        }
        return selDbs;
    }

    /**
     *         Shows history dialog
     */
    private class ShowHistoryAction extends AbstractUserAction {

        /**
         * Database indices captured when the action list was built, used later when the action
         * runs.
         */
        private final Set<Integer> databases;

        private ShowHistoryAction(UIContext uiContext,
                Set<Integer> databases) {
            super(uiContext,
                    (Data) UIText.DE("Verlauf des Speicherbedarfs anzeigen"));
            this.databases = databases;
        }

        @Override
        protected void execute(ActionEvent ae) {
            // Keyed by each database object's string form; two databases with the same string form
            // leave only one entry.
            Map<String, DatabaseMemoryHistory> dbHistsByName = new HashMap<String, DatabaseMemoryHistory>();
            for (Integer db : databases) {
                DatabaseMemoryHistory hist = memoryInfo
                        .getDatabaseMemoryHistory(db);
                dbHistsByName.put(
                        memoryInfo.getDatabaseObject(db).toString(),
                        hist);
            }
            // Opens a single dialog for all collected histories.
            MemoryHistoryDialog.showDialog(getUIContext(), dbHistsByName);
        }
    }
}
