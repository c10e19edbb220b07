/*
 * Maps each source block type to its HTML rendering class. The document root becomes a plain
 * HTMLMediaBlock that only renders its children. Most classes copy what they need from the source
 * block at construction. Each block is returned without children or a parent.
 */
package com.calnolio.lisa.doc.html.converter.html;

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

public class HTMLMediaBlockFactory implements MediaBlockFactory<HTMLMediaBlock> {
    @NotNull
    @Override
    public HTMLMediaBlock createMediaDocumentBlock(@NotNull MediaDocument mediaDocument) {
        return new HTMLMediaBlock();
    }

    @NotNull
    @Override
    public HTMLMediaBlock createChapterBlock(@NotNull ChapterBlock chapterBlock) {
        // The chapter number starts empty and is set later by fillChapterBlock, so nothing is read
        // from chapterBlock here.
        return new HTMLChapterBlock();
    }

    @NotNull
    @Override
    public HTMLMediaBlock createParagraphBlock(@NotNull ParagraphBlock paragraphBlock) {
        return new HTMLParagraphBlock(paragraphBlock);
    }

    @NotNull
    @Override
    public HTMLMediaBlock createListBlock(@NotNull ListBlock listBlock) {
        return new HTMLListBlock(listBlock);
    }

    @NotNull
    @Override
    public HTMLMediaBlock createListBulletBlock(@NotNull ListBulletBlock listBulletBlock) {
        // A bullet needs no data from the source block, because its output comes entirely from its
        // child blocks.
        return new HTMLListBulletBlock();
    }

    @NotNull
    @Override
    public HTMLMediaBlock createTableBlock(@NotNull TableBlock tableBlock) {
        return new HTMLTableBlock(tableBlock);
    }

    @NotNull
    @Override
    public HTMLMediaBlock createTableRowBlock(@NotNull TableRowBlock tableRowBlock) {
        // Rows and cells are nested classes of HTMLTableBlock; a row takes nothing from its source
        // block, while a cell keeps its source.
        return new HTMLTableBlock.Row();
    }

    @NotNull
    @Override
    public HTMLMediaBlock createTableDataBlock(@NotNull TableDataBlock tableDataBlock) {
        return new HTMLTableBlock.Cell(tableDataBlock);
    }

    @NotNull
    @Override
    public HTMLMediaBlock createInfoBlock(@NotNull InfoBlock infoBlock) {
        return new HTMLInfoBlock(infoBlock);
    }

    @Override
    public HTMLMediaBlock createTableOfContentsBlock(@NotNull TableOfContentBlock tableOfContentBlock) {
        // Table-of-contents blocks get no HTML block: this method and the next two return null.
        return null;
    }

    @Override
    public HTMLMediaBlock createTableOfContentTopicBlock(@NotNull TableOfContentTopicBlock tableOfContentTopicBlock) {
        return null;
    }

    @Override
    public HTMLMediaBlock createTableOfContentRowBlock(@NotNull TableOfContentRowBlock tableOfContentRowBlock) {
        return null;
    }
}
