/*
 * Adapts an LNTreeTable to the ExcelExportTree interface, answering tree structure, labels, sizes
 * and formats from the tree table's model and format model. When hideCollapsedChildren is set, a
 * node that is not the last component of any expanded path reports zero children, so a walk driven
 * by getChildCount stops there. Cell formats are merged from the cell, row and column formats of
 * the format model, in that priority. A node counts as expanded when it reports children. Column
 * labels of some text types are turned into plain strings, while data items are returned exactly
 * as the model gives them.
 */
package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.NameData;
import ln.base_data.text.UnicodeData;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link ExcelExportTree} which delegates the provision of data to a {@link LNTreeTable} (or rather its format model and model).
 */
public class LNTreeTableExcelExportTree implements ExcelExportTree {
    private final LNTreeTable treeTable;
    /**
     * When true, getChildCount returns 0 for collapsed nodes, which also makes getCellFormat
     * format them as not expanded.
     */
    private final boolean hideCollapsedChildren;
    private final Data sheetName;

    public LNTreeTableExcelExportTree(final LNTreeTable treeTable, final boolean hideCollapsedChildren, @NotNull final Data sheetName) {
        this.treeTable = treeTable;
        this.hideCollapsedChildren = hideCollapsedChildren;
        this.sheetName = sheetName;
    }

    @Override
    public void prepareExport() {
        this.treeTable.ensureAllValuesFetched();
    }

    @Override
    public Object getRoot() {
        return treeTable.getModel().getRoot();
    }

    @Override
    public int getChildCount(Object object) {
        // The scan of expanded paths in isCollapsed runs only when the flag is set; otherwise the
        // model's count is returned directly.
        if (hideCollapsedChildren && isCollapsed(object))
            return 0;
        return treeTable.getModel().getChildCount(object);
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Unlike getChildCount, this ignores hideCollapsedChildren and always reads the model.
        return treeTable.getModel().getChild(parent, index);
    }

    @Override
    public int getColumnSpanning(int row, int column) {
        return this.treeTable.getModel().getColumnSpanning(row, column);
    }

    /**
     * For example, column 0 gives 1, and column 3 gives the model's label spanning for its column
     * 2.
     */
    @Override
    public int getColumnLabelSpanning(int row, int column) {
        // The first column spans one column; the column-label-spanning of the
        // tree-table-model is shifted by one column.
        return (column == 0) ? 1 : this.treeTable.getModel().getColumnLabelSpanning(row, column - 1);
    }


    @Override
    public int getColumnCount() {
        return this.treeTable.getModel().getColumnCount();
    }

    @Override
    public int getColumnLabelRowCount() {
        return this.treeTable.getModel().getColumnLabelRowCount();
    }

    @Override
    public Object getDataItem(Object treeNode, int column) {
        return this.treeTable.getModel().getDataItem(treeNode, column);
    }

    @Override
    public Object getColumnLabel(int row, int column) {
        // Only column labels go through toExportValue; getDataItem passes values through
        // untouched.
        return toExportValue(this.treeTable.getModel().getColumnLabel(row, column));
    }

    @Override
    public int getColumnWidth(int column, UIScaleContext uiScaleContext) {
        return this.treeTable.getFormatModel().getColumnWidth(column, uiScaleContext);
    }

    @Override
    public int getRowHeight(Object treeNode, boolean expanded, UIScaleContext uiScaleContext) {
        return this.treeTable.getFormatModel().getRowHeight(treeNode, expanded, uiScaleContext);
    }

    @Override
    public int getColumnLabelRowHeight(int row, UIScaleContext uiScaleContext) {
        return this.treeTable.getFormatModel().getColumnLabelRowHeight(row, uiScaleContext);
    }

    @Override
    public LNCellFormat getCellFormat(Object treeNode, int column) {
        // Expansion is inferred from getChildCount, so leaves, and collapsed nodes when
        // hideCollapsedChildren is set, get the non-expanded formats; without the flag a collapsed
        // node that has children is formatted as expanded.
        boolean expanded = getChildCount(treeNode) != 0;
        return mergeCellFormats(treeNode, column, expanded);
    }

    @Override
    public LNCellFormat getColumnLabelFormat(int row, int column) {
        return this.treeTable.getFormatModel().getColumnLabelFormat(row, column, false);
    }

    @Override
    public boolean isRootVisible() {
        return this.treeTable.isRootVisible();
    }

    @Override
    public boolean isCollapsed(Object treeNode) {
        // Matches by identity against the last component of each expanded path. An equal but
        // different node instance, or any node never expanded such as a leaf, therefore counts as
        // collapsed. Each call walks the whole array.
        TreePath[] expandedNodes = this.treeTable.getExpandedNodes();
        for (TreePath path : expandedNodes) {
            if (path.getLastPathComponent() == treeNode)
                return false;
        }
        return true;
    }

    @Override
    @NotNull
    public Data getSheetName() {
        return sheetName;
    }

    /**
     * Collects up to three formats from most to least specific, skipping nulls, then fills each
     * attribute of a fresh format from the first collected format that supplies it.
     */
    private LNCellFormat mergeCellFormats(final Object treeNode, final int column, final boolean expanded) {
        int formatCount = 0;
        LNCellFormat[] formats = new LNCellFormat[3];
        // Collect raw formats
        LNCellFormat format1 = this.treeTable.getFormatModel().getCellFormat(treeNode, column, expanded); // most specific
        if (format1 != null) {
            formats[formatCount++] = format1;
        }
        LNCellFormat format2 = this.treeTable.getFormatModel().getRowFormat(treeNode, expanded); // less specific
        if (format2 != null) {
            formats[formatCount++] = format2;
        }
        LNCellFormat format3 = this.treeTable.getFormatModel().getColumnCellFormat(column, false); // least specific
        if (format3 != null) {
            formats[formatCount++] = format3;
        }
        // Compose the cell-format from the collected formats
        boolean alignmentDone = false;
        // If none of the three formats exists, this empty format is returned as is.
        LNCellFormat combinedFormat = new LNCellFormat();
        for (int index = 0; index < formatCount; index++) {
            // For example, with no cell background, a red row background and a blue column
            // background, the result is red.
            if (combinedFormat.getBackground() == null)
                combinedFormat.setBackground(formats[index].getBackground());
            if (combinedFormat.getForeground() == null)
                combinedFormat.setForeground(formats[index].getForeground());
            if (!isFontSet(combinedFormat))
                combinedFormat.setFont(formats[index].getLNFont());
            // Alignment is copied from each format in turn until one is not EMPTY_ALIGNMENT. If
            // all are empty, the result keeps EMPTY_ALIGNMENT.
            if (!alignmentDone) {
                combinedFormat.setHorizontalAlignment(formats[index].getHorizontalAlignment());
                if (combinedFormat.getHorizontalAlignment() != LNCellFormat.EMPTY_ALIGNMENT)
                    alignmentDone = true;
            }
            // Each border edge is filled on its own, so the top edge may come from the row format
            // and the left edge from the column format.
            for (int edge = 0; edge < LNCellFormat.BORDER_STYLE_COUNT; edge++) {
                if (combinedFormat.getBorderStyle(edge) == null)
                    combinedFormat.setBorderStyle(edge, formats[index].getBorderStyle(edge));

            }
        }
        return combinedFormat;
    }

    private static boolean isFontSet(LNCellFormat combinedFormat) {
        // Treats LNFont.NIL like null, so a NIL font in a more specific format does not block a
        // real font from a less specific one.
        return (combinedFormat.getLNFont() != LNFont.NIL && combinedFormat.getLNFont() != null);
    }

    /**
     * The type checks run in order and the first match wins. UIUnicodeData is translated with the
     * base locale's data format context, Translatable values become display strings, NameData is
     * translated to a name, and any other value is returned unchanged.
     */
    private Object toExportValue(Object value) {
        if (value instanceof UnicodeData)
            return ((UnicodeData) value).stringValue();
        else if (value instanceof UIUnicodeData)
            return ((UIUnicodeData) value).translate(BaseLocaleManager.getDataFormatContext()).stringValue();
        else if (value instanceof Translatable)
            return DisplayDataFormatContextManager.toDisplayString(((Translatable) value).toData());
        else if (value instanceof NameData)
            return ((NameData) value).translateToName().stringValue();
        return value;
    }

}
