package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.table.LNTable;

import java.awt.BorderLayout;

/**
 * This class displays the memory usage of a set of databases.
 *
 */
public class CalculatedMemoryUsageChart extends InnerFormPanel {

    private final LNTable table = new LNTable();

    /**
     * Creates an instance of {@link CalculatedMemoryUsageChart}.
     *
     * @param uiContext The ui context.
     * @param memoryUsageProvider The provider of all values displayed.
     */
    public CalculatedMemoryUsageChart(UIContext uiContext, MemoryUsageProvider memoryUsageProvider) {
        // Row labels are set before the model is attached, so the first layout already includes
        // them.
        table.setIncludeRowLabels(true);

        initLayout();
        setMemoryUsageProvider(uiContext, memoryUsageProvider);
    }

    public CalculatedMemoryUsageChart() {
        table.setIncludeRowLabels(true);

        initLayout();
    }

    public void setMemoryUsageProvider(UIContext uiContext, MemoryUsageProvider memoryUsageProvider) {
        // The same model object serves as data, format and control model, so all three views of
        // the table stay consistent.
        MemoryChartTableModel tableModel = new MemoryChartTableModel(uiContext, memoryUsageProvider);

        // Column widths are recalculated only once, after all three models are set, instead of
        // once per intermediate model.
        table.setAutoCalcPreferredColumnWidth(false);

        table.setModel(tableModel);
        table.setFormatModel(tableModel);
        table.setControlModel(tableModel);

        table.setAutoCalcPreferredColumnWidth(true);
    }

    private void initLayout() {
        table.setUsable(false);

        setLayout(new BorderLayout());

        add(table, BorderLayout.CENTER);
    }
}
