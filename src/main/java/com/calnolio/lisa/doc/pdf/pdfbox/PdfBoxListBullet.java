/*
 * Lays out one list item as a two-column table: a fixed 20-point column with the right-aligned
 * bullet or number, and a fillable column holding the item's converted children. The children are
 * converted between beginCell and endCell so their output goes into the content cell, which is
 * then added to the table before the table is handed to the writer context. The vertical margins
 * depend on where the item stands in its list.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.ArtificiallyStyledParagraph;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalCell;
import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxTableCellContent;

import java.awt.Insets;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.vandeseer.easytable.settings.HorizontalAlignment;

import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.TextFragment;

public final class PdfBoxListBullet extends AbstractPdfBlock {
    // Vertical insets of the first, last and other bullets
    private static final int TOP_INSET_FIRST    = 4;
    private static final int BOTTOM_INSET_LAST  = 4;
    private static final int TOP_INSET_OTHER    = 2;
    private static final int BOTTOM_INSET_OTHER = 1;
    private static final int BULLET_COLUMN_WIDTH = 20;

    PdfBoxListBullet(ListBulletBlock block) {
        super(block);
    }

    @Override
    void convertChildren(MediaBlock[] children) throws IOException {
        // For example, in a three-item list the first item gets top 4 and bottom 1, the last gets
        // top 2 and bottom 4, and a single-item list gets 4 and 4.
        final int topInset = isFirstBullet() ? TOP_INSET_FIRST : TOP_INSET_OTHER;

        int bottomInset = isLastBullet() ? BOTTOM_INSET_LAST : BOTTOM_INSET_OTHER;

        // The grandparent is the block that contains this item's list, a bullet when the list is
        // nested.
        AbstractPdfBlock ancestorListBullet = getParent().getParent();
        // The bottom inset drops to 0 when this is the last item of a list that is the last child
        // of an enclosing bullet, and that bullet either has no parent or is the last child of its
        // own parent.
        if (isLastBullet()
                && ancestorListBullet != null
                && (ancestorListBullet.getMediaBlock() instanceof ListBulletBlock)
                && (ancestorListBullet.getMediaBlock().getChild(ancestorListBullet.getMediaBlock().getChildCount() - 1)
                    == getParent().getMediaBlock())
                && (ancestorListBullet.getParent() == null
                    || (ancestorListBullet.getParent().getMediaBlock()
                        .getChild(ancestorListBullet.getParent().getMediaBlock().getChildCount() - 1)
                            == ancestorListBullet.getMediaBlock()))) {

            // Starting at this bullet, we always have the last child being the next bullet!
            bottomInset = 0;
        }

        Insets margin = new Insets(topInset, 0, bottomInset, 0);
        final InternalTable itemTable = getWriterContext().createTable(margin);
        itemTable.addAbsoluteColumn(BULLET_COLUMN_WIDTH);
        itemTable.addFillableColumn();
        itemTable.setHorizontalFill(true);

        InternalCell bulletCell = createBulletCell(getParent().getListBlock().isOrdered());
        itemTable.addCell(bulletCell);

        // Both insets are zero; the begin/end calls must bracket super.convertChildren so the
        // children's output lands in this cell.
        InternalCell contentCell = getWriterContext().beginCell(new Insets(0, 0, 0, 0), 
        		new Insets(0, 0, 0, 0), false, 1);
        super.convertChildren(children);
        getWriterContext().endCell(contentCell);
        itemTable.addCell(contentCell);

        // The factory lambda wraps the finished table as cell content for the writer context.
        getWriterContext().addTable(itemTable, Alignment.Left, table -> new PdfBoxTableCellContent(itemTable));
    }

    @Override
    @NotNull PdfBoxList getParent() {
        // A bullet's parent has to be a PdfBoxList: any other type fails the cast, and null fails
        // requireNonNull.
        return  Objects.requireNonNull(((PdfBoxList) super.getParent()));
    }

    private boolean isFirstBullet() {
        return getIndex() == 0;
    }

    private boolean isLastBullet() {
        // The item is last when its index equals the parent ListBlock's child count minus one.
        return getIndex() == getParent().getListBlock().getBlockChildren().length - 1;
    }

    @NotNull
    private InternalCell createBulletCell(boolean ordered) throws IOException {
        // The right padding separates the bullet/numbering from the list item text
        final InternalCell cell = getWriterContext().createCell(
                (new Insets(0, 0, 0, ordered ? 5 : 8)),
                (new Insets(0, 0, 0, 0)),
                false,
                1);

        cell.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        // Ordered items get 1-based numbers such as "1." and "2."; unordered items get a bullet
        // character, and their right padding is 8 instead of 5.
        String bulletText = ordered ? (getIndex() + 1) + "." : "\u2022";

        ArtificiallyStyledParagraph bulletText2 = new ArtificiallyStyledParagraph(3);
        
        // The marker is set at 9 points in the "c_strong" character style, and each resulting
        // fragment is added to the paragraph.
        TextFragment[] fragments = getWriterContext().getTextFragmentFactory().createTextFragments(bulletText,
                9.0F,
                getWriterContext().getCharacterStyle("c_strong"));
        
        for (TextFragment fragment : fragments) {
          bulletText2.add(fragment);
        }
        
        cell.addCellContent(new PdfBoxContext.ParagraphCellContent(bulletText2));

        return cell;
    }
}
