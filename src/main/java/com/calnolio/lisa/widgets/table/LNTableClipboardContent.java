package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.clipboard.ClipboardContent;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.Nullable;

public class LNTableClipboardContent extends ClipboardContent {

    /**
     * A class-specific flavor, so fromClipboard reads only content that this class placed on the
     * clipboard.
     */
    private static final DataFlavor STRING_FLAVOR = new DataFlavor(LNTableClipboardContent.class, "String");

    private String clipboardHandlerId;
    /**
     * Both grids hold the copied cells' types and values; the arrays are stored as given and
     * returned without copying.
     */
    private LNTableCellType[][] cellTypes;
    private Object[][] dataObjects;
    private LNTableCellRange cutRange;

    @Nullable
    public static LNTableClipboardContent fromClipboard() {
        // Returns null when the clipboard holds no content of this flavor.
        return (LNTableClipboardContent) ClipboardContent.objectFromClipboard(STRING_FLAVOR);
    }

    /**
     * @param clipboardHandlerId ID of the clipboard handler which has the clipboard data
     * @param cellTypes          Types of the copied cells
     * @param dataObjects        The objects of the copied cells
     * @param tableSaveString    The copied content as a String
     * @param cutRange           The cut range
     * @param copyAction         The copy action
     */
    public LNTableClipboardContent(String clipboardHandlerId, LNTableCellType[][] cellTypes, Object[][] dataObjects, String tableSaveString, LNTableCellRange cutRange, byte copyAction) {
        // The text form goes to the base class under STRING_FLAVOR, while the typed grids stay
        // available for pasting inside the table.
        super(copyAction, STRING_FLAVOR, tableSaveString);

        this.clipboardHandlerId = clipboardHandlerId;
        this.cellTypes = cellTypes;
        this.dataObjects = dataObjects;
        this.cutRange = cutRange;
    }

    public String getClipboardHandlerID() {
        return this.clipboardHandlerId;
    }

    public LNTableCellType[][] getCellTypes() {
        return this.cellTypes;
    }

    public Object[][] getDataObjects() {
        return this.dataObjects;
    }

    public LNTableCellRange getCutRange() {
        return this.cutRange;
    }
}
