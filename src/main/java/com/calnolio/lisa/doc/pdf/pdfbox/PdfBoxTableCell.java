/*
 * Builds the internal cell for a table data block. Cell padding and border type together give the
 * inner spacing, and the border type alone gives the border widths. The context then creates the
 * cell, which is aligned and filled through its nested blocks before being added to the table and
 * finished. The parent chain must run cell, row, table.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.util.Converters;

import java.awt.Insets;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class PdfBoxTableCell extends AbstractPdfBlock {

    private final TableDataBlock dataBlock;
    private InternalCell cell;

    PdfBoxTableCell(@NotNull final TableDataBlock dataBlock) {
        super(dataBlock);
        this.dataBlock = dataBlock;
    }

    @Override
    @NotNull
    PdfBoxTableRow getParent() {
        // The cast requires the parent to be a PdfBoxTableRow; a null parent fails at once.
        return (PdfBoxTableRow) Objects.requireNonNull(super.getParent());
    }

    InternalCell getInternalCell() {
        return cell;
    }

    @Override
    void convertChildren(final MediaBlock[] children) throws IOException {
        final PdfBoxTable parent = getParent().getParent();
        final TableBlock tableBlock = (TableBlock) parent.getMediaBlock();
        // Vertical (y) and horizontal (x) spacing add up from the padding and border settings; an
        // unknown value of either setting throws.
        int y = 0;
        int x = 0;
        switch (tableBlock.getCellPadding()) {
        case 0:
            y += 0;
            x += 0;
            break;
        case 1:
            y += 0;
            x += 2;
            break;
        case 2:
            y += 2;
            x += 5;
            break;
        default:
            throw new IllegalArgumentException("snh: " + tableBlock.getCellPadding());
        }
        final Insets cellBorder;
        switch (tableBlock.getBorderType()) {
        case 0:
            cellBorder = new Insets(0, 0, 0, 0);
            break;
        case 1: {
            final int row = tableBlock.getRowIndex(dataBlock);
            final int col = tableBlock.getColumnIndex(dataBlock);
            final int rowCount = tableBlock.getRowCount();
            final int colCount = tableBlock.getChildCountForRow(row);
            // Frames only the outside of the table: in 3 rows with 3 cells each, the cell at row
            // 0, column 2 gets top 1 and right 1. The column count is taken from the cell's own
            // row.
            cellBorder = new Insets(row == 0 ? 1 : 0, col == 0 ? 1 : 0, row == rowCount - 1 ? 1 : 0,
                    col == colCount - 1 ? 1 : 0);

            y += 1;
            x += 1;
            break;
        }
        case 2:
            cellBorder = new Insets(1, 1, 1, 1);

            y += 1;
            x += 1;
            break;
        case 3: {
            // Draws horizontal rules only: a bottom line on every cell and a top line on the first
            // row.
            final int first = tableBlock.getRowIndex(dataBlock) == 0 ? 1 : 0;
            cellBorder = new Insets(first, 0, 1, 0);

            y += 1;

            // x bleibt unverändert; kein Einzug rechts und links
            break;
        }
        default:
            throw new IllegalArgumentException("snh: " + tableBlock.getBorderType());
        }
        // The spacing is symmetric; for example, padding 2 with border type 2 gives 3 at top and
        // bottom and 6 at left and right.
        final Insets cellSpaces = new Insets(y, x, y, x);
        cell = getWriterContext().createCell(cellSpaces, cellBorder, dataBlock.isHeader(), dataBlock.getHorizontalSpan());
        cell.setHorizontalAlignment(Converters.translateHorizontalAlignment(dataBlock.getHorizontalAlignment()));
        cell.setVerticalAlignment(Converters.translateVerticalAlignment(dataBlock.getVerticalAlignment()));

        // Content is converted before the cell is added to the table, and finishCell comes last.
        super.convertChildren(children);
        parent.addCell(this);

        getWriterContext().finishCell(cell);
    }

}
