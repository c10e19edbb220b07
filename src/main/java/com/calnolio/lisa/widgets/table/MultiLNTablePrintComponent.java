/*
 * Stacks several tables vertically into one printable component, with a scaled form gap after each
 * table. Width and horizontal paging come from the widest table, chosen once in the constructor.
 * Printing shifts the graphics down by the print heights of the preceding tables, prints one
 * table, then shifts back. Vertical page breaks from each table are moved by the same kind of
 * running offset and joined in table order.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.util.List;

/**
 * Class to enable printing of several LNTables that belong together into one printable component.
 */
public class MultiLNTablePrintComponent implements PrintableComponent {
    private final List<LNTable> tables;
    private final LNTable widestTable;
    /**
     * Gap in pixels at the default UI scale. It is added after every table, including the last
     * one.
     */
    private final int gap = FormGap.DEFAULT_GAP.getPixels(UIScalingManagerService.getDefaultUIScaleContext());

    public MultiLNTablePrintComponent(List<LNTable> tables) {
        this.tables = tables;
        // The widest table is fixed here from the current widths, so later width changes are not
        // picked up.
        this.widestTable = findWidestTable();
    }

    @Override
    public Dimension getPrintSize() {
        // Sums each table's height plus the gap; for heights 100 and 200 with a gap of 8 this
        // gives 316.
        int height = 0;
        for (LNTable table : tables) {
            height += table.getHeight() + gap;
        }
        return new Dimension(widestTable.getPrintSize().width, height);
    }

    @Override
    public void preparePrinting() {
        for (LNTable table : tables) {
            table.preparePrinting();
        }
    }

    @Override
    public void print(PrintContext pc) {
        for (int i = 0; i < tables.size(); i++) {
            translateForTable(pc, i, true);
            tables.get(i).print(pc);
            translateForTable(pc, i, false);
        }
    }

    @Override
    public int getHorizontalRepeatingWidth() {
        return widestTable.getHorizontalRepeatingWidth();
    }

    @Override
    public int getVerticalRepeatingHeight() {
        // The repeating band is the first table's repeating height extended by one gap.
        return tables.get(0).getVerticalRepeatingHeight() + gap;
    }

    @Override
    public int[] getPreferredHorizontalPageBreaks() {
        return widestTable.getPreferredHorizontalPageBreaks();
    }

    @Override
    public int[] getPreferredVerticalPageBreaks() {
        int[][] breaks = new int[tables.size()][];
        int breaksNum = 0;
        for (int i = 0; i < tables.size(); i++) {
            LNTable table = tables.get(i);
            breaks[i] = table.getPreferredVerticalPageBreaks();
            breaksNum += table.getPreferredVerticalPageBreaks().length;
        }
        // Each table's breaks are moved by the running offset; the offset grows by height plus gap
        // minus tableBid per table, so with height 100 and gap 8 the second table's breaks move by
        // 106.
        int offset = 0;
        int tableBid = 2;
        for (int i = 0; i < breaks.length; i++) {
            for (int j = 0; j < breaks[i].length; j++) {
                breaks[i][j] = breaks[i][j] + offset;
            }
            offset += tables.get(i).getHeight() + gap - tableBid;
        }
        // Concatenates the shifted break arrays in table order into one array of the total count.
        int[] verticalBreaks = new int[breaksNum];
        int written = 0;
        for (int i = 0; i < breaks.length; i++) {
            System.arraycopy(breaks[i], 0, verticalBreaks, written, breaks[i].length);
            written += breaks[i].length;
        }
        return verticalBreaks;
    }

    private LNTable findWidestTable() {
        // Requires a non-empty list; on equal widths the earlier table is kept.
        LNTable width = tables.get(0);
        for (LNTable table : tables) {
            if (table.getWidth() > width.getWidth()) {
                width = table;
            }
        }
        return width;
    }

    /**
     * Sums print height plus gap of all tables before the index; called with down true and then
     * false, the two translations cancel, e.g. index 1 after a 100-high table with gap 8 moves by
     * +108 and then by -108.
     */
    private void translateForTable(PrintContext pc, int indexOfTable, boolean down) {
        int translation = 0;
        for (int i = 0; i < indexOfTable; i++) {
            int height = tables.get(i).getPrintSize().height + gap;
            if (down) {
                translation += height;
            }
            else {
                translation -= height;
            }
        }
        pc.getGraphics().translate(0, translation);
    }
}
