/*
 * Shows an OK-only dialog, sized to the screen, with the day-by-day memory use of several
 * databases: a table on the left and a stacked bar chart on the right. The constructor turns the
 * map of histories into one record per database and day, filling in missing days. It then formats
 * the records into the report table, lays out both sections and builds the chart from that table.
 * The chart never reads the records directly: refresh rebuilds its model from the report's table
 * model each time that model fires a change. The distinct dates give the chart's row order and the
 * distinct database names give its column order.
 */
package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.chart.Column;
import com.calnolio.lisa.chart.LNChart;
import com.calnolio.lisa.chart.SimpleChartModel;
import com.calnolio.lisa.chart.chartcat.ChartCatChart;
import com.calnolio.lisa.log.DatabaseMemoryData;
import com.calnolio.lisa.log.DatabaseMemoryHistory;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportViewer;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.UnitNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNTableModel;

import java.awt.Toolkit;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.Date;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

final class MemoryHistoryDialog {

    /**
     * Bytes in one MB (1048576); memory values are divided by it and truncated to whole MB for the
     * table.
     */
    private static final long BYTES_PER_MB = 1024 * 1024;

    private final LNPanel contentPanel = new LNPanel();
    private final SimpleTableReportViewer reportViewer = new SimpleTableReportViewer();
    private final ChartCatChart chart = new ChartCatChart();
    /**
     * Holds only the chart component; refresh empties and refills it each time the chart model is
     * replaced.
     */
    private final FormPanel chartPanel = new FormPanel(true);

    public static void showDialog(UIContext uiContext, Map<String, DatabaseMemoryHistory> memoryHistoryMap) {
        MemoryHistoryDialog content = new MemoryHistoryDialog(memoryHistoryMap);

        // The screen size is passed as the dialog's minimum size, so the dialog opens covering the
        // whole screen.
        int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();

        OKCancelDialogBuilder builder = OKCancelDialogBuilder.forOKCancel(uiContext);
        builder.owner(uiContext.getXWindow())
            .title((Data) UIText.DE("Verlauf des Speicherbedarfs"))
            .content(content.contentPanel)
            .minimumSize(width, height)
            .cancelButtonHidden()
            .create()
            .show();
    }

    private MemoryHistoryDialog(Map<String, DatabaseMemoryHistory> memoryHistoryMap) {

        List<MemoryRecord> records = buildRecords(memoryHistoryMap);

        fillReport(records);

        layoutPanels();

        // The listener is attached only after the report has been filled, so the first chart comes
        // from the explicit refresh call that follows; later table changes rebuild the chart
        // through this listener.
        reportViewer.getTableModel().addTableModelListener(e -> refresh());

        refresh();
    }

    private void refresh() {
        chartPanel.removeAll();

        // The old model is deactivated before a new one is set, so only the current model stays
        // active on the chart; on the first call there is none yet.
        if (chart.getChartModel() != null) {
            chart.getChartModel().deactivate();
        }

        // The model is built from what the table currently holds rather than from the records, so
        // the chart follows the table's contents.
        MemoryHistoryChartModel chartModel = new MemoryHistoryChartModel(
            reportViewer.getTableModel(),
            getTimePoints(),
            getDatabaseNames());

        chart.setChartModel(chartModel);
        chartModel.activate();

        FormLayout layout = FormLayout.createEmbeddedDefault(chartPanel);
        layout.add(0, 0, chart.getComponent(), FormAlignment.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 20);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.setRowToCrunchIfNecessary(0, 20);
    }

    /**
     * Distinct values of column 0 (the day) in ascending order; a day's position in this list is
     * its row in the chart model.
     */
    private List<Date> getTimePoints() {
        Set<Date> distinctDates = new HashSet<>();

        LNTableModel model = reportViewer.getTableModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            distinctDates.add((Date) model.getDataItem(i, 0));
        }

        List<Date> dates = new ArrayList<>(distinctDates);
        dates.sort(Date::compareTo);
        return dates;
    }

    /**
     * Distinct names from column 1, sorted with the default locale's collator; a name's position
     * here is its column in the chart model and so its place in each stacked bar.
     */
    private List<String> getDatabaseNames() {
        Set<String> distinctDatabaseNames = new HashSet<>();

        LNTableModel model = reportViewer.getTableModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            distinctDatabaseNames.add((String) model.getDataItem(i, 1));
        }

        List<String> databaseNames = new ArrayList<>(distinctDatabaseNames);
        databaseNames.sort(Collator.getInstance());
        return databaseNames;
    }

    private void layoutPanels() {
        // reportSection
        FormPanel panel = new FormPanel(false);
        FormLayout layout = FormLayout.createDefault(panel);
        layout.add(0, 0, reportViewer, FormAlignment.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 20);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.setRowToCrunchIfNecessary(0, 20);
        FormPanel reportSection = panel;
        reportSection.setUsable(false);

        panel = new FormPanel(false);
        panel.setUsable(false);
        layout = FormLayout.createDefault(panel);
        layout.add(0, 0, chartPanel, FormAlignment.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 20);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.setRowToCrunchIfNecessary(0, 20);
        FormPanel chartSection = panel;
        chartPanel.setUsable(false);

        HorizontalFormFlowLayout mainLayout = HorizontalFormFlowLayout.createEmbeddedDefault(contentPanel);
        // Only the chart section is fillable, so the report keeps its own width and the chart
        // takes the remaining horizontal space.
        mainLayout.addColumn(reportSection, FormAlignment.VERTICAL_FILL);
        mainLayout.addFillableColumn(chartSection, FormAlignment.BOTH_FILL);
    }

    private void fillReport(List<MemoryRecord> memoryList) {
        SimpleTableReport simpleTable = new SimpleTableReport();
        simpleTable.addCenterColumn((Data) UIText.DE("Zeitpunkt"));
        simpleTable.addCenterColumn((Data) UIText.DE("Datenbank"));
        simpleTable.addRightColumn((Data) UIText.DE("Speicherbedarf"));
        for (MemoryRecord memory : memoryList) {
            SimpleTableReport.Row row = simpleTable.addRow();
            row.addValue(memory.getDate());
            row.addValue(memory.getDatabaseName());
            long value = memory.getMemory();
            // Negative sizes show as n/a, and zero and sub-MB sizes as fixed text; only sizes of
            // at least 1 MB become a UnitNumber, truncated to whole MB (1572864 bytes gives 1 MB).
            if (value < 0) {
                row.addValue("n/a");
            } else if (value == 0) {
                row.addValue("0 MB");
            } else if (value < BYTES_PER_MB) {
                row.addValue("< 1 MB");
            } else {
                row.addValue(new UnitNumber(value / BYTES_PER_MB, 0, true, "MB"));
            }
        }
        reportViewer.setSimpleTable(simpleTable);
    }

    private List<MemoryRecord> buildRecords(Map<String, DatabaseMemoryHistory> memoryHistoryMap) {
        List<MemoryRecord> resultList = new ArrayList<>();

        for (Map.Entry<String, DatabaseMemoryHistory> entry : memoryHistoryMap.entrySet()) {
            String databaseName = entry.getKey();
            List<MemoryRecord> currentList = new ArrayList<>();

            for (DatabaseMemoryData element : entry.getValue().getMemoryDataList()) {
                // Each sample's legacy time is converted to a UTC local date and only the day is
                // kept, so samples taken on the same day share one date.
                Date date = TimeUtil.legacyLongToUTC(element.getTime()).toLocalDateTime().getDate();

                currentList.add(new MemoryRecord(databaseName, date, element.getMemoryUsageInBytes()));
            }

            // Gaps are filled per database before the lists are merged, because fillGaps expects
            // every record in its list to belong to one database and to be in day order.
            fillGaps(databaseName, currentList);

            resultList.addAll(currentList);
        }

        // Sorting by day and then by name (MemoryRecord.compareTo) gives the table's row order.
        Collections.sort(resultList);

        return resultList;
    }

    /**
     * Walks the list from its end to its start, expecting the newest day first: every day between
     * the record after i (older) and record i gets a copy of the older record's value, inserted
     * right after i. Inserting at i+1 leaves the indices below i, not yet visited, unchanged.
     * Example: days 5 (100 MB) and 2 (60 MB) gain days 4 and 3 with 60 MB. The inner loop ends
     * only on reaching the newer record's day, so each record must lie on a later day than the one
     * after it.
     */
    private void fillGaps(String databaseName, List<MemoryRecord> memoryList) {
        Date previousDate = Date.NIL;
        long previousMemory = -1;

        for (int i = memoryList.size() - 1; i >= 0; i--) {
            MemoryRecord memory = memoryList.get(i);

            if (!previousDate.isNIL()) {
                for (Date newDate = previousDate.next(); !newDate.equals(memory.getDate()); newDate = newDate.next()) {
                    memoryList.add(i + 1, new MemoryRecord(databaseName, newDate, previousMemory));
                }
            }

            previousDate = memory.getDate();
            previousMemory = memory.getMemory();
        }

        // After the loop, previousDate and previousMemory hold the first (newest) record. Each day
        // after it, up to and including today, is prepended with its value, e.g. a newest record
        // two days old adds yesterday and today. An empty list leaves previousDate NIL and adds
        // nothing.
        Date today = Date.today();
        if (!previousDate.isNIL() && !previousDate.equals(today)) {
            Date nextDate = previousDate;
            do {
                nextDate = nextDate.next();
                memoryList.add(0, new MemoryRecord(databaseName, nextDate, previousMemory));
            } while (!today.equals(nextDate));
        }
    }

    /**
     * Chart model with one row per day and one column per database, filled from the report table
     * so that it plots the rows shown there.
     */
    private static class MemoryHistoryChartModel extends SimpleChartModel {

        private MemoryHistoryChartModel(LNTableModel model, List<Date> timePoints, List<String> databaseNames) {
            // Row and column counts come from the distinct days and names, so indexOf finds an
            // existing cell for every table row.
            super(timePoints.size(), databaseNames.size());

            for (int i = 0; i < model.getRowCount(); i++) {
                String databaseName = (String) model.getDataItem(i, 1);
                Date date = (Date) model.getDataItem(i, 0);
                Object object = model.getDataItem(i, 2);
                long memory;
                // Only UnitNumber cells carry whole MB; the text cells for n/a, 0 MB and below 1
                // MB are plotted as 1.
                if (object instanceof UnitNumber) {
                    memory = ((UnitNumber) object).longValue();
                } else {
                    memory = 1;
                }

                Column column = getColumn(databaseNames.indexOf(databaseName));
                column.setLabel(databaseName);

                int rowNbr = timePoints.indexOf(date);

                column.setValue(rowNbr, memory);
                setTextForRow(rowNbr, date);
            }

            setText("KEY_yLeft", UIText.DE("Speicherbedarf in MB"));
            setText("KEY_x", UIText.DE("Zeitpunkt"));

            // Stacked bars show, for each day, every database's share on top of the others.
            setChartType(LNChart.CHART_TYPE_BAR_STACKED);
        }

        @Override
        public boolean isUsePerspective() {
            // Plain two-dimensional bars.
            return false;
        }

        @Override
        public LNCellBackground getBackground(int row) {
            // No row gets its own background.
            return null;
        }

        /**
         * Focus changes from the chart are ignored.
         */
        @Override
        public void setNewFocus(int row, int col, byte focusFormat) {

        }

        @Override
        public String getTextAt(int row, int col, byte type) {
            // Appends the unit to each text the base model returns, matching the MB axis label.
            return super.getTextAt(row, col, type) + " MB";
        }
    }

    private static final class MemoryRecord implements Comparable<MemoryRecord> {
        private final String databaseName;
        private final Date date;
        private final long memory;

        private MemoryRecord(String databaseName, @NotNull Date date, long memory) {
            this.databaseName = databaseName;
            this.date = date;
            this.memory = memory;
        }

        public String getDatabaseName() {
            return databaseName;
        }

        @NotNull
        public Date getDate() {
            return date;
        }

        public long getMemory() {
            return memory;
        }

        @Override
        public int compareTo(@NotNull MemoryHistoryDialog.MemoryRecord o) {
            // Orders by day first and by collated name second; this is the order of the table's
            // rows.
            int result = date.compareTo(o.date);
            if (result == 0) {
                result = Collator.getInstance().compare(databaseName, o.databaseName);
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MemoryRecord)) {
                return false;
            }

            MemoryHistoryDialog.MemoryRecord other = (MemoryHistoryDialog.MemoryRecord) obj;

            // Equality and hash use only name and day and ignore the memory value, so two records
            // of the same database and day are equal.
            return databaseName.equals(other.databaseName) && date.equals(other.date);
        }

        @Override
        public int hashCode() {
            return 31 * databaseName.hashCode() + date.hashCode();
        }
    }
}
