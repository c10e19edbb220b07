/*
 * Renders one table-of-contents row. convertChildren builds three text cells (the entry ID, the
 * trimmed title and the formatted page number) and registers the row with its
 * TableOfContentPdfBlock parent. The parent later calls layoutRow with the page width to lay the
 * row out as a single table. The table has one column per level, then a title column, a dot-leader
 * column and a page column whose widths come from the parent's maxima. getNumberWidth and
 * getPageWidth assert that convertChildren has already run.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.TableOfContentRowBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxTableCellContent;
import com.calnolio.lisa.doc.pdf.pdfbox.util.CellContainer;
import com.calnolio.lisa.util.FormattedNumber;

import java.awt.Insets;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;

import rst.pdfbox.layout.text.Alignment;

final class TableOfContentRowRenderer extends MediaPdfBlock {
    private static final int DEFAULT_MARGIN = 2;
    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    private final int level;

    private CellContainer numberCell;
    private CellContainer titleCell;
    private CellContainer pageCell;

    TableOfContentRowRenderer(@NotNull TableOfContentRowBlock root) {
        super(root);
        level = root.getLevel();
    }

    @Override
    void convertChildren(MediaBlock[] newChildren) throws IOException {
        final TableOfContentPdfBlock tocParent = (TableOfContentPdfBlock) getParent();
        assert tocParent != null: "Dangling TOC Row";
        final TableOfContentRowBlock block = getTocBlock();
        final ParagraphStyle em = getTocStyle();

        // The trailing and leading spaces keep the ID, title and page number from touching the dot
        // leader.
        numberCell = createTextCell(block.getID() + " ", em, HorizontalAlignment.LEFT);
        titleCell = createTextCell(block.getText().trim() + " ", em, HorizontalAlignment.JUSTIFY);
        pageCell = createTextCell(" " + new FormattedNumber(getTocBlock().getPage(), 0, true), em, HorizontalAlignment.RIGHT);

        tocParent.addCell(this);
    }

    void layoutRow(@NotNull TableOfContentPdfBlock tocParent, float pageWidth) throws IOException {
        final ParagraphStyle tocStyle = getTocStyle();
        final Insets margin = tocStyle.getMargin();
        final PdfBoxContext target = getWriterContext();
        // A margin of zero on top or bottom is replaced by 2; the left and right margins are kept
        // as they are.
        final InternalTable outerTable = target.createTable(new Insets(
                margin.top == 0 ? DEFAULT_MARGIN : margin.top,
                margin.left,
                margin.bottom == 0 ? DEFAULT_MARGIN : margin.bottom,
                margin.right
        ));

        float maxWidth = tocParent.getMaxWidth();
        float columnsWidth = 0;
        // Each level column takes the parent's widest width for that level, so rows at the same
        // level get equal column widths.
        for (int i = 1; i <= level; i++) {
            float width = tocParent.getColumnMaxWidth(i);
            outerTable.addAbsoluteColumn(width);
            columnsWidth += width;
        }


        // Example: with page width 500, level columns 40 and page column 30, a title 300 wide gets
        // min(430, 300) = 300 and the leader gets 130. A title 500 wide is capped at 430, which
        // leaves the leader 0.
        float titleWidth = Math.min(Math.max(0, pageWidth - columnsWidth - maxWidth), titleCell.getCellWidth());
        outerTable.addAbsoluteColumn(titleWidth);
        float restWidth = Math.max(0, pageWidth - columnsWidth - titleWidth - maxWidth);
        outerTable.addAbsoluteColumn(restWidth);
        outerTable.addAbsoluteColumn(maxWidth);

        try {
            // There are level + 3 columns. The level - 1 empty filler cells plus the four cells
            // below fill exactly that many, so the number cell lands in the column for this level.
            for (int i = 1; i < level; i++) {
                outerTable.addCell(toInternalCell(createTextCell(null, tocStyle, HorizontalAlignment.LEFT)));
            }
        } catch (IOException e) {
            throw asIOException(e);
        }

        outerTable.addCell(toInternalCell(numberCell));
        outerTable.addCell(toInternalCell(titleCell));
        outerTable.addCell(toInternalCell(createDotLeader(restWidth, tocStyle)));
        outerTable.addCell(toInternalCell(pageCell));

        target.addTable(outerTable, Alignment.Left, PdfBoxTableCellContent::new);
    }

    int getLevel() {
        return level;
    }

    float getNumberWidth() {
        assert numberCell != null: "call fillDocument first";
        return numberCell.getCellWidth();
    }

    float getPageWidth() {
        assert pageCell != null: "call fillDocument first";
        return pageCell.getCellWidth();
    }

    private TableOfContentRowBlock getTocBlock() {
        return (TableOfContentRowBlock) getMediaBlock();
    }

    private ParagraphStyle getTocStyle() {
        // Level 1 uses its own style, and every other level shares the level-2 style.
        return getWriterContext().getParagraphStyle(level == 1 ? "p_pdf_toc_level_1" : "p_pdf_toc_level_2");
    }

    @NotNull
    private InternalCell toInternalCell(@NotNull CellContainer c) {
        return new InternalCell(ZERO_INSETS, ZERO_INSETS, false, 1, c.getCellBuilder());
    }

    @NotNull
    private CellContainer createTextCell(@Nullable String textOrNull, @NotNull ParagraphStyle style, @NotNull HorizontalAlignment align) throws IOException {
        // Every cell uses the normal character style whatever the paragraph style is. A null text
        // gives the empty filler cells.
        final CharacterStyle cs = getWriterContext().getCharacterStyle(MediaDocumentSource.ID_C_NORMAL);
        final CellContainer cell = CellContainer.createTextCell(getWriterContext().getFontMapper(), textOrNull, cs, style);
        // The minimum height comes from the cell's own measured height, and the text is aligned to
        // the top.
        cell.getCellBuilder().minHeight(cell.getMinCellHeight()).horizontalAlignment(align).verticalAlignment(VerticalAlignment.TOP);
        return cell;
    }

    // Grows a row of dots until it reaches the given width and returns the last one that was still narrower.
    @NotNull
    private CellContainer createDotLeader(float maxLeader, @NotNull ParagraphStyle style) throws IOException {
        final HorizontalAlignment align = HorizontalAlignment.RIGHT;
        // The first guess is the leader width divided by the width of a single dot, rounded down.
        // For example, 130 / 4 gives 32 dots.
        String leader = ".".repeat(Math.max(0, (int) (maxLeader / createTextCell(".", style, align).getCellWidth())));
        CellContainer cell = createTextCell(leader, style, align);
        CellContainer ret = cell;
        // With 32 dots measuring 128, which is less than 130, the loop tries 33 dots measuring
        // 132, stops, and returns the 32-dot cell. If the first guess is already at least as wide
        // as the leader width, it is returned unchanged.
        while (cell.getCellWidth() < maxLeader) {
            ret = cell;
            cell = createTextCell(leader += ".", style, align);
        }

        return ret;
    }

    private static IOException asIOException(IOException e) {
        return e;
    }
}
