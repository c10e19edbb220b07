/*
 * A Swing component that stacks two SheetTables vertically: the first sheet, renamed "Center", on
 * top and the second, renamed "Sum", below, shown as one view. The tables are linked to each other
 * through setHorizontalSynchonizedSheetTable and synchronizeWith. The upper one is told not to
 * show its horizontal scroll bar as needed. Usability and the column width controller are pushed
 * to both tables, while focus and several printing queries go to the upper table alone.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.layout.LNVerticalFlowLayout;
import com.calnolio.lisa.widgets.table.ColumnResizeAction;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Encapsulates two sheet tables aligned in one view.
 */
public class DoubleSheetTable extends JComponent implements EditOnlyOnDoubleClickComponent, PrintableComponent, SwingXComponent {

    private SheetTable sheetTable1;
    private SheetTable sheetTable2;

    public DoubleSheetTable(Sheet sheet1, Sheet sheet2) {
        // The names are written straight into the given sheets, overwriting whatever names they
        // had.
        sheet1.name = "Center";
        sheet2.name = "Sum";

        // Only the upper table gets ColumnResizeAction.NOTHING; the lower one uses the SheetTable
        // default.
        sheetTable1 = new SheetTable(sheet1, ColumnResizeAction.NOTHING);
        sheetTable2 = new SheetTable(sheet2);

        sheetTable1.setShowHorizontalScrollBarAsNeeded(false);
        sheetTable2.setHorizontalSynchonizedSheetTable(sheetTable1);
        sheetTable1.setHorizontalSynchonizedSheetTable(sheetTable2);

        setLayout(new LNVerticalFlowLayout(0, 0));
        add(sheetTable1, "crunch");
        add(sheetTable2);

        sheetTable1.synchronizeWith(sheetTable2);
        sheetTable2.synchronizeWith(sheetTable1);
    }

    public void setColumnWidthController(ColumnWidthController columnWidthController) {
        sheetTable1.getSheet().setColumnWidthController(columnWidthController);
        sheetTable2.getSheet().setColumnWidthController(columnWidthController);
    }

    @Override
    public void setUsable(boolean usable) {
        sheetTable1.setUsable(usable);
        sheetTable2.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        // Usability is read from the upper table alone, which matches because setUsable sets both.
        return sheetTable1.isUsable();
    }

    @Override
    public void requestFocus() {
        sheetTable1.requestFocus();
    }

    /**
     * Index 0 selects the upper table; any other value selects the lower one.
     */
    public void setSelectionPolicy(int i, int selectionPolicy) {
        if (i == 0) {
            sheetTable1.getSelectionModel().setSelectionPolicy(selectionPolicy);
        } else {
            sheetTable2.getSelectionModel().setSelectionPolicy(selectionPolicy);
        }
    }

    public SheetTable getSheetTable1() {
        return sheetTable1;
    }

    public SheetTable getSheetTable2() {
        return sheetTable2;
    }

    @Override
    public Dimension getPrintSize() {
        Dimension size1 = sheetTable1.getPrintSize();
        Dimension size2 = sheetTable2.getPrintSize();
        int iWidth = (int) Math.max(size1.getWidth(), size2.getWidth());
        // The width is the wider of the two and the height their sum, matching the stacked layout.
        int iHeight = (int) (size1.getHeight() + size2.getHeight());
        return new Dimension(iWidth, iHeight);
    }

    @Override
    public void print(PrintContext printContext) {
        sheetTable1.print(printContext);
        Dimension size1 = sheetTable1.getPrintSize();
        // Shifts the graphics down by the upper table's height so the lower one draws beneath it,
        // then undoes the shift so the caller's origin is unchanged.
        printContext.getGraphics().translate(0, size1.height);
        sheetTable2.print(printContext);
        printContext.getGraphics().translate(0, -size1.height);
    }

    @Override
    public void preparePrinting() {
        sheetTable1.preparePrinting();
        sheetTable2.preparePrinting();
    }

    @Override
    public int[] getPreferredVerticalPageBreaks() {
        int anSheet1PBs[] = sheetTable1.getPreferredVerticalPageBreaks();
        int anSheet2PBs[] = sheetTable2.getPreferredVerticalPageBreaks();
        // The lower table's breaks are shifted by the upper table's print height. Example: an
        // upper height of 300 turns lower breaks {100, 250} into {400, 550}, which are then placed
        // after the upper breaks.
        int iSheetHeight = (int) sheetTable1.getPrintSize().getHeight();
        for (int i = 0; i < anSheet2PBs.length; i++) {
            anSheet2PBs[i] += iSheetHeight;
        }
        int anPBs[] = new int[anSheet1PBs.length + anSheet2PBs.length];
        System.arraycopy(anSheet1PBs, 0, anPBs, 0, anSheet1PBs.length);
        System.arraycopy(anSheet2PBs, 0, anPBs, anSheet1PBs.length, anSheet2PBs.length);
        return anPBs;
    }

    @Override
    public int[] getPreferredHorizontalPageBreaks() {
        // Horizontal breaks and the repeating width and height come from the upper table only.
        return sheetTable1.getPreferredHorizontalPageBreaks();
    }

    @Override
    public int getHorizontalRepeatingWidth() {
        return sheetTable1.getHorizontalRepeatingWidth();
    }

    @Override
    public int getVerticalRepeatingHeight() {
        return sheetTable1.getVerticalRepeatingHeight();
    }
}
