/*
 * Turns media blocks into a tree of PDF blocks. `convertChildren` asks each child media block for
 * its converted block through the factory. It links that block to this one as parent, gives it its
 * position and then recurses into the child's own children. `getWriterContext` walks up the parent
 * links, so it only works once a block's parent has been set.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

abstract class AbstractPdfBlock implements ConvertedMediaBlock {
    private final MediaBlock mediaBlock;

    @Nullable
    private AbstractPdfBlock parent;
    private int index;
    /**
     * Counts only `ChapterRenderer` children and is never reset, so chapter indexes start at 1 and
     * keep rising across calls.
     */
    private int childCounter;

    protected AbstractPdfBlock(final MediaBlock block)  {
        this.mediaBlock = block;
    }

    protected final MediaBlock getMediaBlock() {
        return mediaBlock;
    }

    /**
     * Delegates to the parent block; the parent is set when the block is converted.
     */
    PdfBoxContext getWriterContext() {
        return parent.getWriterContext();
    }

    @Nullable
    AbstractPdfBlock getParent() {
        return parent;
    }

    final int getIndex() {
        return index;
    }

    /**
     * Must be called after inserting the block into the document to convert the child nodes
     */
    @SuppressWarnings("checkstyle:CatchParameterName")
    void convertChildren(final MediaBlock[] children) throws IOException {
        // Local counter that shadows the field: every child gets a 0-based position, so for
        // children [paragraph, chapter, chapter] the positions are 0, 1, 2 and the chapter indexes
        // are 1, 2.
        int index = 0;
        for (MediaBlock childBlock : children) {
            AbstractPdfBlock preparedRenderer = childBlock.createConvertedMediaBlock(PdfBoxMediaBlockFactory.INSTANCE);
            if (preparedRenderer instanceof ChapterRenderer) {
                ((ChapterRenderer) preparedRenderer).setChapterIndex(++childCounter);
            }
            // The parent is linked before recursing so that descendants can already reach the
            // writer context while they are converted.
            preparedRenderer.parent = this;
            preparedRenderer.index = index++;
            preparedRenderer.convertChildren(childBlock.getBlockChildren());
        }
    }
}
