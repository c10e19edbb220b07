package com.calnolio.lisa.widgets.table;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.util.clipboard.ClipboardContent;

/**
 * Copy, cut and paste of the selected cells of an {@link LNTable}.
 * <p>
 * Copying puts an {@link LNTableClipboardContent} on the clipboard: the cell types and data objects
 * of the selected block, and as text the cells' clipboard strings with tabs between the columns and
 * newlines between the rows. Pasting is done by the table's {@link LNTablePasteHandler}, which
 * clears the cut cells when the content carries this handler's ID.
 */
public class LNTableClipboardHandler {

    private static final char TAB = '\t';
    private static final char NEWLINE = '\n';

    private final LNTable table;

    private String clipboardHandlerID;

    public LNTableClipboardHandler(@NotNull LNTable table) {
        this.table = table;
        // The default ID comes from the table's identity hash, e.g. "LNTable@1b6d3586", so the
        // handlers of different tables usually carry different IDs.
        this.clipboardHandlerID = "LNTable@" + Integer.toHexString(System.identityHashCode(table));
    }

    public String getClipboardHandlerID() {
        return clipboardHandlerID;
    }

    /**
     * Sets the ID put on copied content; a paste clears cut cells only for content with the ID of the
     * pasting table's handler.
     */
    public void setClipboardHandlerID(@NotNull String clipboardHandlerID) {
        this.clipboardHandlerID = clipboardHandlerID;
    }

    /**
     * Copies the selected block of cells to the clipboard. Does nothing without a selection.
     */
    public void copySelectionToClipBoard() {
        final LNTableClipboardContent content = createContent(ClipboardContent.TYPE_COPY);
        if (content != null) {
            content.toClipboard();
        }
    }

    /**
     * Copies the selected block as cut content; the cells are cleared when it is pasted into a table
     * with this handler's ID. Does nothing if the table is not usable.
     */
    public void cutSelectionToClipBoard() {
        // Cut is refused on a table that is not usable, while copy is not, because pasting cut
        // content clears the source cells.
        if (!table.isUsable()) {
            return;
        }
        final LNTableClipboardContent content = createContent(ClipboardContent.TYPE_CUT);
        if (content != null) {
            content.toClipboard();
        }
    }

    /**
     * Pastes the clipboard into the table at the selection. Does nothing if the table is not usable.
     */
    public void pasteSelectionFromClipBoard() {
        if (!table.isUsable()) {
            return;
        }
        table.getPasteHandler(clipboardHandlerID).pasteDataObjectsToLNTable();
    }

    /**
     * Whether the clipboard holds content that can be pasted: table content or text.
     */
    public boolean hasClipboardContent() {
        // Any text counts, even text that no table put on the clipboard.
        return ClipboardContent.containsString() || LNTableClipboardContent.fromClipboard() != null;
    }

    /**
     * Builds the content of the selected block: the bounding block of all selected ranges.
     */
    @Nullable
    LNTableClipboardContent createContent(byte type) {
        // Without a selection the result is null, and the callers then put nothing on the
        // clipboard.
        final LNTableCellRange range = getSelectedBlock();
        if (range == null) {
            return null;
        }
        final LNTableModelHandler handler = table.getModelHandler();
        final int firstRow = range.getFirstPosition().getRow();
        final int firstColumn = range.getFirstPosition().getColumn();
        final int rows = range.getHeight();
        final int columns = range.getWidth();
        // The arrays span the whole block. A cell past the model's rows or columns stays null in
        // both arrays and adds empty text.
        final LNTableCellType[][] cellTypes = new LNTableCellType[rows][columns];
        final Object[][] dataObjects = new Object[rows][columns];
        final StringBuilder text = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            // The separator goes before every row but the first, so the text has no trailing
            // newline. A 2x3 block gives two lines with two tabs each.
            if (r > 0) {
                text.append(NEWLINE);
            }
            for (int c = 0; c < columns; c++) {
                if (c > 0) {
                    text.append(TAB);
                }
                final int row = firstRow + r;
                final int column = firstColumn + c;
                // The block may reach past the model's rows or columns. Such cells are skipped
                // after their separator, so the text keeps the shape of the block.
                if (row >= handler.getRowCount() || column >= handler.getColumnCount()) {
                    continue;
                }
                cellTypes[r][c] = handler.getCellType(row, column);
                final Object value = handler.getDataItem(row, column);
                dataObjects[r][c] = value;
                text.append(toClipboardString(row, column, value));
            }
        }
        // The range stored is the bounding block, not the individual selected ranges.
        return new LNTableClipboardContent(clipboardHandlerID, cellTypes, dataObjects, text.toString(), range, type);
    }

    /**
     * The clipboard text of one cell: the formatter's clipboard string, else the value's text; tabs
     * and newlines are replaced by blanks so they do not break the block.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @NotNull
    String toClipboardString(int row, int column, @Nullable Object value) {
        // A null value gives empty text without asking the formatter.
        if (value == null) {
            return "";
        }
        String s = null;
        final LNCellFormat format = table.getModelHandler().getCellFormat(row, column);
        final LNCellContentFormatter formatter = format == null ? null : format.getCellContentFormatter();
        if (formatter != null) {
            // The formatter is used raw, so a value of a type it does not take throws
            // ClassCastException, and the value's toString is used instead.
            try {
                s = formatter.toClipboardString(value);
            } catch (ClassCastException e) {
                s = null;
            }
        }
        if (s == null) {
            s = value.toString();
        }
        // Carriage returns are replaced as well, so the cell text "a\r\nb" becomes "a  b" with two
        // blanks.
        return s.replace(TAB, ' ').replace(NEWLINE, ' ').replace('\r', ' ');
    }

    @Nullable
    private LNTableCellRange getSelectedBlock() {
        final LNTableSelection selection = table.getSelectionModel().getSelection();
        // A null first range counts as no selection, even if later ranges exist.
        if (selection == null || selection.getRangeCount() == 0 || selection.getRangeAt(0) == null) {
            return null;
        }
        LNTableCellRange result = selection.getRangeAt(0);
        for (int i = 1; i < selection.getRangeCount(); i++) {
            final LNTableCellRange next = selection.getRangeAt(i);
            // Null ranges after the first are skipped.
            if (next != null) {
                result = bounds(result, next);
            }
        }
        return result;
    }

    /**
     * This is the bounding rectangle of both ranges. (1,2)-(1,3) and (4,0)-(5,1) give (1,0)-(5,3),
     * so cells between the selected ranges are included too.
     */
    private static LNTableCellRange bounds(LNTableCellRange a, LNTableCellRange b) {
        final int firstRow = Math.min(a.getFirstPosition().getRow(), b.getFirstPosition().getRow());
        final int firstColumn = Math.min(a.getFirstPosition().getColumn(), b.getFirstPosition().getColumn());
        final int lastRow = Math.max(a.getLastPosition().getRow(), b.getLastPosition().getRow());
        final int lastColumn = Math.max(a.getLastPosition().getColumn(), b.getLastPosition().getColumn());
        return new LNTableCellRange(new LNTableCell(firstRow, firstColumn), new LNTableCell(lastRow, lastColumn));
    }
}
