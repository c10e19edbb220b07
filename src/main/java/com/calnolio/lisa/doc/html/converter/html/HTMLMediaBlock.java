/*
 * Base node of the HTML block tree. Each block keeps its children in insertion order and a link to
 * its parent, and the default rendering writes the children in order into one shared StringBuffer.
 * Subclasses wrap that output in their own tags. fillChapterBlock walks the tree to give chapter
 * blocks their dotted numbers, which paragraphs later read through the parent links.
 */
package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HTMLMediaBlock implements ConvertedMediaBlock {
    private List<HTMLMediaBlock> children = new ArrayList<>();
    private HTMLMediaBlock parent;

    public HTMLMediaBlock() {
    }

    public final HTMLMediaBlock getParent() {
        return parent;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final HTMLMediaBlock getChild(int index) {
        return children.get(index);
    }

    /**
     * Setting parent here is what lets upward walks work; a block added directly through
     * getChildren() gets no parent.
     */
    public void addChild(HTMLMediaBlock htmlMediaBlock) {
        htmlMediaBlock.parent = this;
        children.add(htmlMediaBlock);
    }

    public void fillWithHtmlFormattedText(StringBuffer stringBuffer, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        for (HTMLMediaBlock htmlMediaBlock : children) {
            htmlMediaBlock.fillWithHtmlFormattedText(stringBuffer, documentId, includeImages, modelFileProvider);
        }
    }

    public List<HTMLMediaBlock> getChildren() {
        return children;
    }

    /**
     * Numbers only the direct chapter children of rootBlock, counting from 1, and recurses into
     * each of them. For example, top chapters A and B, with B holding chapters C and D, get 1, 2,
     * 2.1 and 2.2. A null argument starts the walk at this block.
     */
    public void fillChapterBlock(HTMLMediaBlock rootBlock) {
        if (rootBlock == null) {
            rootBlock = this;
        }
        int chapterNo = 0;
        for (HTMLMediaBlock child : rootBlock.getChildren()) {
            if (child instanceof HTMLChapterBlock) {
                HTMLChapterBlock chapterBlock = (HTMLChapterBlock) child;
                chapterNo++;
                if (chapterBlock.getParent() instanceof HTMLChapterBlock) {
                    chapterBlock.appendChapterNumber(((HTMLChapterBlock) chapterBlock.getParent()).getChapterNumber() + "." + chapterNo);
                } else {
                    chapterBlock.appendChapterNumber("" + chapterNo);
                }
                // Number the subsections as well
                fillChapterBlock(chapterBlock);
            }
        }
    }
}
