/*
 * Saves and restores an explorer tree table's view state through XML elements. A config is either
 * captured from a live table or rebuilt from an element via newInstance. newInstance picks the
 * subclass by a byte class ID and calls its element constructor reflectively. Column widths are
 * handled here, and getXMLElement and configure fix the order in which the subclass hooks run
 * around them.
 */
package com.calnolio.lisa.applicationframe.section.explorer;

import com.calnolio.lisa.widgets.table.ColumnWidthContainer;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;

import java.util.Iterator;

import ln.base_reflection.ReflectionUtil;
import ln.base_util.ArrayUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public abstract class ExplorerViewConfig {
    protected static final byte CLASS_ID_IndexPathExplorerViewConfig = 1;

    public static ExplorerViewConfig newInstance(LNElement element) {
        // A classID of 0 is mapped to 1, the only ID classForId knows; any other value makes
        // classForId throw IllegalArgumentException.
        byte classId = XMLUtil.getByte(element, "classID");
        if (classId == 0) {
            classId = CLASS_ID_IndexPathExplorerViewConfig;
        }
        // The chosen class must have a constructor taking a single LNElement, since that is the
        // only argument passed.
        return (ExplorerViewConfig) ReflectionUtil.newInstanceForClass(classForId(classId), new Object[]{element});
    }

    private static Class<IndexPathExplorerViewConfig> classForId(byte classId) {
        switch (classId) {
        case CLASS_ID_IndexPathExplorerViewConfig:
            return IndexPathExplorerViewConfig.class;
        default:
            throw new IllegalArgumentException("unknown classID: " + classId);
        }
    }

    /**
     * Starts empty so that getXMLElement and configure work when no widths were captured or
     * stored; the constructors replace or extend it.
     */
    private ColumnWidthContainer[] columnWidths = new ColumnWidthContainer[0];

    protected ExplorerViewConfig(LNTreeTable treeTable) {
        captureColumnWidths(treeTable);
    }

    protected ExplorerViewConfig(LNElement element) {
        loadColumnWidths(element);
    }

    public final LNElement getXMLElement(String elementName) {
        LNElement element = new LNElement(elementName);
        element.setAttribute("javaClassName", XMLUtil.toString(getClass().getName()));
        for (int i = 0; i < columnWidths.length; i++) {
            element.addChild(columnWidths[i].getXMLElement("ColumnWidth"));
        }
        fillXMLElement(element);
        return element;
    }

    public final void configure(LNTreeTable treeTable) {
        doConfigure(treeTable);
        // Widths are applied only after the subclass has restored its own state in doConfigure.
        treeTable.getFormatModel().setColumnWidth(columnWidths);
    }

    protected abstract byte getClassID();

    protected abstract void fillXMLElement(final LNElement element);

    protected abstract void doConfigure(LNTreeTable treeTable);

    private void captureColumnWidths(LNTreeTable treeTable) {
        int columnCount = treeTable.getModel().getColumnCount();
        LNTreeTableFormatModel formatModel = treeTable.getFormatModel();
        columnWidths = new ColumnWidthContainer[columnCount];
        for (int i = 0; i < columnCount; i++) {
            int columnWidth = formatModel.getColumnWidth(i, treeTable.getUIScaleContext());
            columnWidths[i] = new ColumnWidthContainer(i, columnWidth);
        }
    }

    private void loadColumnWidths(LNElement element) {
        for (Iterator iterator = element.getChildren("ColumnWidth").iterator(); iterator.hasNext();) {
            LNElement item = (LNElement) iterator.next();
            // Grows the array by one for each ColumnWidth child, keeping document order; with no
            // such children it stays empty.
            columnWidths = ArrayUtil.addToArray(columnWidths, new ColumnWidthContainer(item), new ColumnWidthContainer[0]);
        }
    }
}
