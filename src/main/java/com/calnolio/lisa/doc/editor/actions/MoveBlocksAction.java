/*
 * Moves the selected top-level blocks out of an enclosing info block or chapter. When the
 * container holds only the selection, the container is unwrapped; otherwise the blocks are shifted
 * in front of or behind it. getMoveName and doExecute run the same decision chain in the same
 * order. getMoveName turns the first match into the menu label, or NIL when none applies, which
 * disables the action; doExecute performs the matching edit. findAncestorBeside locates the
 * container, liftToParentOf raises the selection to the container's children, and moveBlocks
 * rebuilds them at the new place while keeping caret and mark.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.EditorPathElement;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Bewegt einen oder mehrere Blöcke.
 */
public class MoveBlocksAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    MoveBlocksAction(HTMLEditor editor) {
        super(editor, Text.NIL);
        // The label is taken once here; if no move applies at construction, the name stays
        // Text.NIL.
        Data moveName = getMoveName();
        if (!moveName.isNIL()) {
            setName(moveName);
        }
    }

    @Override
    public @NotNull Data getRepeatName() {
        return getName();
    }

    @Override
    public boolean isEnabled() {
        // Enabled exactly when getMoveName finds a case, which keeps doExecute's final throw
        // unreachable as long as both chains stay in step.
        Data moveName = getMoveName();
        return !moveName.isNIL();
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        // Expects at least one top-level selected block; an empty array fails on index 0.
        HTMLBlockElement[] selectedBlocks = getSelection().getTopSelectedBlockElements();
        HTMLBlockElement firstBlock = selectedBlocks[0];
        HTMLBlockElement lastBlock = selectedBlocks[selectedBlocks.length - 1];
        // first try to unwrap an info block/chapter containing all selected blocks respectively
        if (selectedBlocks.length == 1) {
            // Info blocks are tried before chapters. A lone paragraph in an info block that sits
            // inside a chapter therefore unwraps the info block, not the chapter.
            if (firstBlock.check(INFO)) {
                unwrapInfoBlock(firstBlock.getAncestorOrThis(INFO));
                return;
            }
            HTMLBlockElement infoBlock = findAncestorBeside(firstBlock, INFO, ANY_SINGLE);
            if (infoBlock != null) {
                unwrapInfoBlock(infoBlock);
                return;
            }
            if (firstBlock.check(CHAPTER)) {
                unwrapChapter(firstBlock.getAncestorOrThis(CHAPTER));
                return;
            }
            HTMLBlockElement chapter = findAncestorBeside(firstBlock, CHAPTER, ANY_SINGLE);
            if (chapter != null) {
                unwrapChapter(chapter);
                return;
            }
        }
        // move selection before an info block
        HTMLBlockElement infoBlockBefore = findAncestorBeside(firstBlock, INFO, ANY_FIRST);
        if (infoBlockBefore != null) {
            // liftToParentOf rewrites selectedBlocks in place, so moveBlocks gets the container's
            // direct children that hold the selection rather than the deeper selected blocks.
            liftToParentOf(infoBlockBefore, selectedBlocks);
            moveBlocks(infoBlockBefore, selectedBlocks, true);
            return;
        }
        // move selection behind an info block
        HTMLBlockElement infoBlockBehind = findAncestorBeside(lastBlock, INFO, ANY_LAST);
        if (infoBlockBehind != null) {
            liftToParentOf(infoBlockBehind, selectedBlocks);
            moveBlocks(infoBlockBehind, selectedBlocks, false);
            return;
        }
        // move selection before a chapter
        HTMLBlockElement chapterInFront = findAncestorBeside(firstBlock, CHAPTER, ANY_SECOND);
        if (chapterInFront != null) {
            liftToParentOf(chapterInFront, selectedBlocks);
            moveBlocks(chapterInFront, selectedBlocks, true);
            return;
        }
        // move selection behind a chapter
        HTMLBlockElement chapterBehind = findAncestorBeside(lastBlock, CHAPTER, ANY_LAST);
        if (chapterBehind != null) {
            liftToParentOf(chapterBehind, selectedBlocks);
            moveBlocks(chapterBehind, selectedBlocks, false);
            return;
        }
        // Only reached when every branch fails, which is the case where getMoveName returns NIL.
        throw new IllegalStateException("snh");
    }

    /**
     * Replaces each entry with its ancestor that is a direct child of parentBlock. parentBlock
     * must be an ancestor of every entry, or the walk never stops on it.
     */
    private void liftToParentOf(HTMLBlockElement parentBlock, HTMLBlockElement[] blocks) {
        for (int i = 0; i < blocks.length; i++) {
            while (blocks[i].getParentBlockElement() != parentBlock) {
                blocks[i] = blocks[i].getParentBlockElement();
            }
        }
    }

    /**
     * Returns the label for the first case that applies, branch for branch as in doExecute. Each
     * info block is built with createHTMLBlock(false) only to read its type.
     */
    private @NotNull Data getMoveName() {
        HTMLBlockElement[] selectedBlocks = getSelection().getTopSelectedBlockElements();
        HTMLBlockElement firstBlock = selectedBlocks[0];
        HTMLBlockElement lastBlock = selectedBlocks[selectedBlocks.length - 1];
        // first try to unwrap an info block/chapter containing all selected blocks respectively
        if (selectedBlocks.length == 1) {
            if (firstBlock.check(INFO)) {
                return InfoBlock.getRemoveName(((InfoBlock) firstBlock.getAncestorOrThis(INFO).createHTMLBlock(false)).getType());
            }
            HTMLBlockElement infoBlock = findAncestorBeside(firstBlock, INFO, ANY_SINGLE);
            if (infoBlock != null) {
                return InfoBlock.getRemoveName(((InfoBlock) infoBlock.createHTMLBlock(false)).getType());
            }
            if (firstBlock.check(CHAPTER)) {
                return UIText.DE("Kapitel aufheben");
            }
            HTMLBlockElement chapter = findAncestorBeside(firstBlock, CHAPTER, ANY_SINGLE);
            if (chapter != null) {
                return UIText.DE("Kapitel aufheben");
            }
        }
        // move selection before an info block
        HTMLBlockElement infoBlockBefore = findAncestorBeside(firstBlock, INFO, ANY_FIRST);
        if (infoBlockBefore != null) {
            return InfoBlock.getMoveBeforeName(((InfoBlock) infoBlockBefore.createHTMLBlock(false)).getType());
        }
        // move selection behind an info block
        HTMLBlockElement infoBlockBehind = findAncestorBeside(lastBlock, INFO, ANY_LAST);
        if (infoBlockBehind != null) {
            return InfoBlock.getMoveBehindName(((InfoBlock) infoBlockBehind.createHTMLBlock(false)).getType());
        }
        // move selection before a chapter
        if (findAncestorBeside(firstBlock, CHAPTER, ANY_SECOND) != null) {
            return UIText.DE("Vor das Kapitel verschieben");
        }
        // move selection behind a chapter
        if (findAncestorBeside(lastBlock, CHAPTER, ANY_LAST) != null) {
            return UIText.DE("Hinter das Kapitel verschieben");
        }
        return Text.NIL;
    }

    /**
     * Flattens a chapter. Its title (child 0) becomes a p_headline_paragraph paragraph, followed
     * by the children from index 1 on, and the buffer then replaces the chapter. A title plus
     * three paragraphs yields four paragraphs.
     */
    private void unwrapChapter(HTMLBlockElement chapterBlock) {
        // create a paragraph from the title
        new ParagraphBlock("p_headline_paragraph", new TextContent(chapterBlock.getHTMLBlockElement(0).getText())).fill(this);
        ChapterBlock htmlChapterBlock = (ChapterBlock) chapterBlock.createHTMLBlock(true);
        // paste everything except the title paragraph
        for (int i = 1; i < htmlChapterBlock.getChildCount(); i++) {
            htmlChapterBlock.getBlock(i).fill(this);
        }
        replaceBlock(chapterBlock, true);
    }

    private void unwrapInfoBlock(HTMLBlockElement infoBlock) {
        // Puts the info block's children into the buffer and replaces the block with them, so only
        // the wrapper disappears.
        infoBlock.createHTMLBlock(true).fillChildren(this);
        replaceBlock(infoBlock, true);
    }

    /**
     * Bewegt den gegebenen oder die gegebenen Blöcke vor oder hinter den angegebenen Block (<tt>atBlock</tt>).
     * @param atBlock der Block, vor oder hinter den verschoben werden soll
     * @param movedBlocks der oder die zu verschiebenden Blöcke
     * @param before <code>true</code> = vor <tt>atBlock</tt>, <code>false</code> = hinter <tt>atBlock</tt>
     */
    private void moveBlocks(HTMLBlockElement atBlock, HTMLBlockElement[] movedBlocks, boolean before) {
        saveDotAndMark();
        addBlocksToBeRemoved(movedBlocks);
        for (HTMLBlockElement movedBlock : movedBlocks) {
            movedBlock.createHTMLBlock(true).fill(this);
        }
        // Offsets are taken before the flush, while atBlock and the moved blocks still hold their
        // old positions. Before: atBlock at 100 and the first moved block at 130 give -30. Behind:
        // atBlock ending at 300 and the last moved block ending at 280 give +20.
        int offset;
        if (before) {
            offset = atBlock.getStartOffset() - movedBlocks[0].getStartOffset();
            flushBufferBefore(atBlock, false);
        } else {
            offset = atBlock.getEndOffset() - movedBlocks[movedBlocks.length - 1].getEndOffset();
            flushBufferAfter(atBlock, false);
        }
        restoreDotAndMark(offset);
    }

    private HTMLBlockElement findAncestorBeside(HTMLBlockElement block, EditorPathElement container, EditorPathElement element) {
        // Returns the parent of the block, or of its ancestor, that matches element under
        // container. Returns null when no such path exists or when that parent reports
        // isSelectionAncestorOf for the container and selection.
        if (block.checkThisOrParent(container, element)) {
            HTMLBlockElement infoBlock = block.getAncestorOrThis(container, element);
            HTMLBlockElement parent = infoBlock.getParentBlockElement();
            if (!parent.isSelectionAncestorOf(container, getSelection())) {
                return parent;
            }
        }
        return null;
    }
}
