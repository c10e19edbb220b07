/*
 * Lays out a table-of-contents block in two passes. `convertChildren` first adds a one-column,
 * full-width table holding the optional headline, then converts the row children; rows collected
 * through `addCell` record their level and widths. Once every row is known, `computeMaxWidths`
 * finds the widest number per level and each row is laid out against the page content width.
 * `getColumnMaxWidth` is therefore only valid after `convertChildren` has finished.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableOfContentBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxTableCellContent;
import com.calnolio.lisa.doc.pdf.pdfbox.util.CellContainer;

import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.cell.AbstractCell;

import rst.pdfbox.layout.text.Alignment;

/**
 * Renders a TOC block
 */
final class TableOfContentPdfBlock extends MediaPdfBlock {
    private final List<TableOfContentRowRenderer> cells = new ArrayList<>();
    /**
     * The deepest row level seen, which sizes `maxColumnWidths`; levels start at 1.
     */
    private int columnCount;
    private float[] maxColumnWidths;
    private float maxWidth;

    TableOfContentPdfBlock(@NotNull final TableOfContentBlock tocBlock) {
        super(tocBlock);
    }

    @Override
    void convertChildren(final MediaBlock[] children) throws IOException {
        final TableOfContentBlock tocBlock = (TableOfContentBlock) getMediaBlock();
        final ParagraphStyle tocParagraph = getWriterContext().getParagraphStyle(tocBlock.getParagraphStyleID());
        final Insets margin = tocParagraph.getMargin();
        // The table itself has no insets; the headline cell carries the paragraph margin instead.
        final InternalTable table = getWriterContext().createTable(new Insets(0, 0, 0, 0));
        table.setHorizontalFill(true);
        table.addFillableColumn();
        final String headline = tocBlock.getHeadline();
        if (headline != null) {
            final AbstractCell.AbstractCellBuilder cellBuilder =
                    CellContainer
                            .createTextCell(getWriterContext().getFontMapper(), headline,
                                    getWriterContext().getCharacterStyle(MediaDocumentSource.ID_C_NORMAL), tocParagraph)
                            .getCellBuilder();
            cellBuilder.horizontalAlignment(toHorizontalAlignment(tocParagraph.getHorizontalAlignment()))
                    .verticalAlignment(VerticalAlignment.MIDDLE);
            table.addCell(new InternalCell(margin, new Insets(0, 0, 0, 0), false, 1, cellBuilder));
        }
        // The table is added before the children are converted, so the headline comes before the
        // rows.
        getWriterContext().addTable(table, Alignment.Left, PdfBoxTableCellContent::new);
        // The base class links each row child to this block and converts its children, during
        // which rows can be registered.
        super.convertChildren(children);
        computeMaxWidths();
        // Rows are laid out against the content rectangle's width; `requireNonNull` throws if the
        // print properties have no page format.
        float pageWidth = Objects.requireNonNull(getWriterContext().getPrintProperties().getPageFormat()).getContentRectangle().width;
        for (TableOfContentRowRenderer cell : cells) {
            cell.layoutRow(this, pageWidth);
        }
    }

    void addCell(@NotNull final TableOfContentRowRenderer cell) {
        cells.add(cell);
        // Rows with levels 1, 2 and 3 give a `columnCount` of 3.
        columnCount = Math.max(columnCount, cell.getLevel());
        maxWidth = Math.max(maxWidth, cell.getPageWidth());
    }

    private void computeMaxWidths() {
        maxColumnWidths = new float[columnCount];
        for (TableOfContentRowRenderer cell : cells) {
            // Level 1 maps to index 0. Rows (level 1, width 10), (2, 14) and (2, 12) give [10,
            // 14].
            final int column = cell.getLevel() - 1;
            maxColumnWidths[column] = Math.max(maxColumnWidths[column], cell.getNumberWidth());
        }
    }

    // 1 = left, 2 = center, 3 = right
    static HorizontalAlignment toHorizontalAlignment(final int alignment) {
        switch (alignment) {
            case MediaPart.LEFT:
                return HorizontalAlignment.LEFT;
            case MediaPart.H_CENTER:
                return HorizontalAlignment.CENTER;
            case MediaPart.RIGHT:
                return HorizontalAlignment.RIGHT;
            default:
                // Any other alignment value is centered.
                return HorizontalAlignment.CENTER;
        }
    }

    float getColumnMaxWidth(final int level) {
        // Levels are 1-based; the assertion catches calls made before `computeMaxWidths` has run.
        assert maxColumnWidths != null : "MaxWidths not calculated yet";
        return maxColumnWidths[level - 1];
    }

    float getMaxWidth() {
        return maxWidth;
    }
}
