/*
 * Maps each kind of source document block to the mail block that renders it, and is handed to the
 * source blocks through INSTANCE when AbstractMailMediaBlock converts a tree. Most methods return
 * a new block that wraps or reads the source block. The document root cannot be created here, and
 * table-of-contents blocks return null, which the caller treats as a signal to drop them. The
 * returned blocks have no parent until the caller links them.
 */
package com.calnolio.lisa.doc.htmlmail;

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

public class MailMediaBlockFactory implements MediaBlockFactory<AbstractMailMediaBlock>
{
    //---------------------------------------+
    // Fields.                               |
    //---------------------------------------+

    public static final MailMediaBlockFactory INSTANCE = new MailMediaBlockFactory();


    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    private MailMediaBlockFactory() {
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createMediaDocumentBlock(@NotNull MediaDocument documentBlock)
    {
        // Converting a whole MediaDocument here always fails; the tree root has to be a
        // MediaDocumentMailPart, which findDocumentPart casts to.
        throw new UnsupportedOperationException();
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createChapterBlock(@NotNull ChapterBlock chapterBlock) {
        // Takes nothing from the source chapter; its number and level are computed later, in
        // addChildren.
        return new MailChapterBlock();
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createParagraphBlock(@NotNull ParagraphBlock paragraphBlock) {
        return new MailParagraphBlock(paragraphBlock);
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createListBlock(@NotNull ListBlock listBlock)
    {
        return new MailListBlock(listBlock);
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createListBulletBlock(@NotNull ListBulletBlock listBulletBlock)
    {
        return new MailListBulletBlock();
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createTableBlock(@NotNull TableBlock tableBlock) {
        return new MailTableBlock(tableBlock);
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createTableRowBlock(@NotNull TableRowBlock tableRowBlock) {
        // Rows take nothing from the source row block, while cells are given their source block.
        return new MailTableBlock.Row();
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createTableDataBlock(@NotNull TableDataBlock tableDataBlock)
    {
        return new MailTableBlock.Cell(tableDataBlock);
    }

    @NotNull
    @Override
    public AbstractMailMediaBlock createInfoBlock(@NotNull InfoBlock documentBlock) {
        return new MailInfoBlock(documentBlock);
    }

    @Override
    public AbstractMailMediaBlock createTableOfContentsBlock(@NotNull TableOfContentBlock block)
    {
        // A null result makes addChildren skip the table of contents and everything below it, so
        // the mail contains no table of contents.
        return null;
    }

    @Override
    public AbstractMailMediaBlock createTableOfContentTopicBlock(@NotNull TableOfContentTopicBlock block)
    {
        return null;
    }

    @Override
    public AbstractMailMediaBlock createTableOfContentRowBlock(@NotNull TableOfContentRowBlock block)
    {
        return null;
    }
}
