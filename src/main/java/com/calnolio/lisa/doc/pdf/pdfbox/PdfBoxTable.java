/*
 * Builds an internal table for a table block. convertChildren creates it with outer insets, one
 * auto-fit column per column count, alignment, fill and a repeating header row count. It then
 * converts the rows, whose cells register themselves through addCell, and only then adds the
 * finished table to the context. addCell relies on the table created in convertChildren.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxTableCellContent;
import com.calnolio.lisa.doc.pdf.pdfbox.util.Converters;

import java.awt.Insets;
import java.io.IOException;

import rst.pdfbox.layout.text.Alignment;

final class PdfBoxTable extends AbstractPdfBlock {

    private final TableBlock tableBlock;
    private InternalTable table;

    public PdfBoxTable(final TableBlock tableBlock) {
        super(tableBlock);
        this.tableBlock = tableBlock;
    }

    @Override
    void convertChildren(final MediaBlock[] children) throws IOException {
        final Insets layoutParams;
        if (tableBlock.isMargin()) {
            // The margin flag gives 5 on every side; otherwise there are no outer insets.
            layoutParams = new Insets(5, 5, 5, 5);
        } else {
            layoutParams = new Insets(0, 0, 0, 0);
        }
        table = getWriterContext().createTable(layoutParams);
        for (int i = 0; i < tableBlock.getColumnCount(); i++) {
            table.addAutoFitToContentColumn();
        }
        final byte alignment = tableBlock.getHorizontalAlignment();
        table.setHorizontalAlignment(Converters.translateHorizontalAlignment(alignment));
        table.setHorizontalFill(tableBlock.isHorizontalFill());
        table.setRepeatingRowCount(countHeaderRows());

        super.convertChildren(children);
        final Alignment horizontalLayoutAlignment = Converters.convertHorizontalLayoutAlignment(alignment);
        // The table is added only after all cells are in. The factory wraps it as cell content
        // when it is placed inside a container.
        getWriterContext().addElement(table, horizontalLayoutAlignment, PdfBoxTableCellContent::new);
    }

    public void addCell(final PdfBoxTableCell cell) {
        table.addCell(cell.getInternalCell());
    }

    /**
     * Returns the index of the first row with a non-header cell, so rows of header, header and
     * data give 2. If every cell is a header, or there are no rows, the result is 0. Rows without
     * children are passed over.
     */
    private int countHeaderRows() {
        for (int i = 0; i < tableBlock.getRowCount(); i++) {
            final TableRowBlock rowBlock = tableBlock.getTableRow(i);
            for (int j = 0; j < rowBlock.getChildCount(); j++) {
                final TableDataBlock cell = rowBlock.getTableDataBlock(j);
                if (!cell.isHeader()) {
                    return i;
                }
            }
        }
        return 0;
    }

}
