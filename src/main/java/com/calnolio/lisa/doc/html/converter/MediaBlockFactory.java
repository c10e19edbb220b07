/*
 * Declares one creation method per document block type, each turning a source block into a
 * converted block of type T. An output format supplies an implementation, as HTMLMediaBlockFactory
 * does for HTML. The table-of-contents methods are the only ones without the @NotNull guarantee.
 */
package com.calnolio.lisa.doc.html.converter;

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

import org.jetbrains.annotations.NotNull;

public interface MediaBlockFactory<T extends ConvertedMediaBlock> {
    @NotNull
    T createMediaDocumentBlock(@NotNull MediaDocument mediaDocument);

    @NotNull
    T createChapterBlock(@NotNull ChapterBlock chapterBlock);

    @NotNull
    T createParagraphBlock(@NotNull ParagraphBlock paragraphBlock);

    @NotNull
    T createListBlock(@NotNull ListBlock listBlock);

    @NotNull
    T createListBulletBlock(@NotNull ListBulletBlock listBulletBlock);

    @NotNull
    T createTableBlock(@NotNull TableBlock tableBlock);

    @NotNull
    T createTableRowBlock(@NotNull TableRowBlock tableRowBlock);

    @NotNull
    T createTableDataBlock(@NotNull TableDataBlock tableDataBlock);

    @NotNull
    T createInfoBlock(@NotNull InfoBlock infoBlock);

    /**
     * The HTML implementation returns null from this method and the next two, so callers must
     * expect null for table-of-contents blocks.
     */
    T createTableOfContentsBlock(@NotNull TableOfContentBlock tableOfContentBlock);

    T createTableOfContentTopicBlock(@NotNull TableOfContentTopicBlock tableOfContentTopicBlock);

    T createTableOfContentRowBlock(@NotNull TableOfContentRowBlock tableOfContentRowBlock);
}
