/*
 * Maps each kind of parsed media block to the PDF layout block that renders it, returning a new
 * instance on each call. Document root and table-of-contents topic blocks are rejected with
 * UnsupportedOperationException, so a caller converting a block tree must not ask this factory for
 * either. The class holds no state, so the shared INSTANCE serves every caller.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableOfContentBlock;
import com.calnolio.lisa.doc.html.TableOfContentRowBlock;
import com.calnolio.lisa.doc.html.TableOfContentTopicBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Creates {@link AbstractPdfBlock}
 */
public final class PdfBoxMediaBlockFactory implements MediaBlockFactory<AbstractPdfBlock> {

    /**
     * Shared instance; with no fields it can be used from anywhere without setup.
     */
    public static final PdfBoxMediaBlockFactory INSTANCE = new PdfBoxMediaBlockFactory();

    @Override
    public @NotNull AbstractPdfBlock createMediaDocumentBlock(@NotNull MediaDocument mediaDocument) {
        // The document root gets no PDF block from this factory; only its descendant blocks are
        // created here.
        throw new UnsupportedOperationException();
    }

    @Override
    public @NotNull ChapterRenderer createChapterBlock(@NotNull ChapterBlock mediaBlock) {
        return new ChapterRenderer(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxParagraph createParagraphBlock(@NotNull ParagraphBlock mediaBlock) {
        return new PdfBoxParagraph(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxList createListBlock(@NotNull ListBlock mediaBlock) {
        return new PdfBoxList(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxListBullet createListBulletBlock(@NotNull ListBulletBlock mediaBlock) {
        return new PdfBoxListBullet(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxTable createTableBlock(@NotNull TableBlock mediaBlock) {
        return new PdfBoxTable(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxTableRow createTableRowBlock(@NotNull TableRowBlock mediaBlock) {
        return new PdfBoxTableRow(mediaBlock);
    }

    @Override
    public @NotNull PdfBoxTableCell createTableDataBlock(@NotNull TableDataBlock mediaBlock) {
        return new PdfBoxTableCell(mediaBlock);
    }

    @Override
    public @NotNull InfoBlockRenderer createInfoBlock(@NotNull InfoBlock mediaBlock) {
        return new InfoBlockRenderer(mediaBlock);
    }

    @Override
    public TableOfContentPdfBlock createTableOfContentsBlock(@NotNull TableOfContentBlock mediaBlock) {
        return new TableOfContentPdfBlock(mediaBlock);
    }

    @Override
    public AbstractPdfBlock createTableOfContentTopicBlock(@NotNull TableOfContentTopicBlock mediaBlock) {
        // Topic blocks always fail here, so trees handed to this factory must not contain them.
        throw new UnsupportedOperationException("Only used in discontinued Publishing");
    }

    @Override
    public TableOfContentRowRenderer createTableOfContentRowBlock(@NotNull TableOfContentRowBlock mediaBlock) {
        return new TableOfContentRowRenderer(mediaBlock);
    }
}
