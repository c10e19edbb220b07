/*
 * Formats a treetable whose rows may be FormatableNode objects. Row heights and row formats are
 * looked up in Resources by each node's row format ID; when there is no such node or no registered
 * format, the height comes from the superclass and the row format is null. Column cell formats and
 * column label formats are written into one shared LNCellFormat that is reset at the start of each
 * call. Alignment and border color depend on flags set through the constructor and
 * setCenterAlignmentFromColumn2.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.table.ColumnWidthSupport;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Basic formatter for a tree. Row heights and row formats are taken from the row format ID of
 * {@link FormatableNode} rows. You may override the constructor or all methods to adapt this to your needs.
 */
public class NodeFormatModel extends DefaultLNTreeTableFormatModel {

    /**
     * One instance is reused: getColumnCellFormat and getColumnLabelFormat reset and fill it on
     * each call, so a format returned earlier is overwritten by the next call.
     */
    private LNCellFormat cellFormat = new LNCellFormat();
    private boolean centerHeaders = false;
    private boolean blackBorders = false;
    private boolean rightAlignData = false;
    private boolean centerAlignData = false;

    public NodeFormatModel(ColumnWidthSupport aColumnWidthSupport) {
        super(aColumnWidthSupport);
    }

    /**
     * Defaults: centerHeaders, rightAlignData and blackBorders set, 100 columns, row height scale
     * 1.0.
     */
    public NodeFormatModel() {
        this(true, true, true, 100, 1.0);
    }

    public NodeFormatModel(boolean aCenterHeaders, boolean aRightAlignData, boolean aBlackBorders, int aNumberOfColumns, double aRowHeightScale) {
        super(aNumberOfColumns, aRowHeightScale);
        centerHeaders = aCenterHeaders;
        rightAlignData = aRightAlignData;
        blackBorders = aBlackBorders;
    }

    /**
     * Uses the registered row format's height for a FormatableNode whose row format ID resolves in
     * Resources; for any other row, or when no format is found, the superclass decides.
     */
    @Override
    public int getRowHeight(Object aRow, boolean aIsLeaf, UIScaleContext uiScaleContext) {
        if (aRow instanceof FormatableNode) {
            FormatableNode node = (FormatableNode) aRow;
            LNTreeTableRowFormat format = Resources.getInstance().getRowFormat(node.getRowFormatID());
            if (format != null) {
                return format.getHeight(aIsLeaf, uiScaleContext);
            }
        }
        return super.getRowHeight(aRow, aIsLeaf, uiScaleContext);
    }

    @Override
    @NotNull
    public Symbol getSymbol(Object aRow) {
        if (aRow instanceof FormatableNode) {
            return ((FormatableNode) aRow).getSymbol();
        } else {
            return Symbol.NIL;
        }
    }

    /**
     * Gives no per-item format; null is returned for every item and column.
     */
    @Override
    public LNCellFormat getCellFormat(Object aDataItem, int aColumn, boolean aIsEnabled) {
        return null;
    }

    /**
     * Column 0 gets a right border only when the table is disabled, black if blackBorders is set
     * and blue otherwise. Other columns are right-aligned when rightAlignData is set, otherwise
     * centered when centerAlignData is set, so right alignment wins when both flags are on.
     */
    @Override
    public LNCellFormat getColumnCellFormat(int aColumn, boolean aIsEnabled) {
        cellFormat.reset();
        if (aColumn == 0) {
            if (!aIsEnabled) {
                cellFormat.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                        blackBorders ? LNCellBorderStyle.BLACK : LNCellBorderStyle.BORDER_BLUE);
            }
        } else {
            if (rightAlignData) {
                cellFormat.setHorizontalAlignment(LNCellFormat.RIGHT_ALIGNMENT);
            } else if (centerAlignData) {
                cellFormat.setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
            }
        }

        return cellFormat;
    }

    /**
     * Only column 0 gets alignment and border settings; labels of other columns get the freshly
     * reset format.
     */
    @Override
    public LNCellFormat getColumnLabelFormat(int aRow, int aColumn, boolean aIsEnabled) {
        cellFormat.reset();
        if (aColumn == 0) {
            // For column 0 set the alignment and, when not enabled, a border
            cellFormat.setHorizontalAlignment(centerHeaders ? LNCellFormat.LEFT_ALIGNMENT : LNCellFormat.CENTER_ALIGNMENT);
            if (!aIsEnabled) {
                cellFormat.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                        blackBorders ? LNCellBorderStyle.BLACK : LNCellBorderStyle.BORDER_BLUE);
            }
        }
        return cellFormat;
    }

    /**
     * Enabled rows get the format's expanded row format and disabled rows its plain row format;
     * null means no row format when the row is not a FormatableNode or its ID is not registered.
     */
    @Override
    public LNCellFormat getRowFormat(Object aRow, boolean aIsEnabled) {
        // Get the row format if there is any
        if (aRow instanceof FormatableNode) {
            FormatableNode node = (FormatableNode) aRow;
            LNTreeTableRowFormat rowFormat = Resources.getInstance().getRowFormat(node.getRowFormatID());
            if (rowFormat != null) {
                return aIsEnabled ? rowFormat.getExpandedRowFormat() : rowFormat.getRowFormat();
            }
        }
        return null;
    }

    /**
     * Turning centering on clears rightAlignData, because right alignment would otherwise take
     * precedence in getColumnCellFormat. Turning it off does not restore right alignment: built
     * with right alignment, calling true and then false leaves both flags false, so the data uses
     * the default alignment.
     */
    public void setCenterAlignmentFromColumn2(boolean aValue) {
        if (rightAlignData && aValue) {
            rightAlignData = false;
        }
        centerAlignData = aValue;
    }

}
