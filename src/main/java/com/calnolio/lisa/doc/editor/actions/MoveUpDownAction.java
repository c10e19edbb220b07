/*
 * Swaps the selected blocks with their neighbouring sibling, one step down or up, keeping caret
 * and mark on the moved text. getMovableBlocks widens the selection to the blocks that can
 * actually move. isEnabled checks that set against the parent's edges and structure rules.
 * doExecute re-inserts copies of the set after the next block or before the previous one. The down
 * flag, fixed in the constructor, picks the label, action command, shortcut and direction.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * Bewegt einen Block (unter Umständen mehrere) hoch oder runter.
 */
public class MoveUpDownAction extends HTMLEditorAction {

    private boolean down;

    public MoveUpDownAction(HTMLEditor editor, boolean down) {
        super(editor, down ? UIText.DE("Nach unten") : UIText.DE("Nach oben"), "MoveUpDownAction" + down,
                down ? LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN : LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN);
        this.down = down;
    }

    @Override
    public boolean isEnabled() {
        if (!editor.isEditable()) {
            return false;
        }
        HTMLBlockElement[] blocks = getMovableBlocks();
        // When the set is every child of its parent, there is no sibling to swap with.
        if (blocks[0].getParentBlockElement().getChildCount() == blocks.length) {
            return false;
        }
        if (down) {
            if (blocks[blocks.length - 1].check(ANY_LAST)) {
                return false;
            }
            // Moving past the body's trailing empty paragraph is refused.
            if (blocks[blocks.length - 1].checkNextBlock(BODY, P_LAST_EMPTY)) {
                return false;
            }
            // A list item's first paragraph may only move down when a P follows the set.
            if (blocks[0].check(LI, P_FIRST) && !blocks[blocks.length - 1].checkNextBlock(P)) {
                return false;
            }
            // A chapter's first paragraph, its title, stays in place.
            if (blocks[0].check(CHAPTER, P_FIRST)) {
                return false;
            }
        } else {
            if (blocks[0].check(ANY_FIRST)) {
                return false;
            }
            // Nothing may move above a chapter's title paragraph.
            if (blocks[0].checkPreviousBlock(CHAPTER, P_FIRST)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        debugInfoln("Blocks verschieben");
        saveDotAndMark();
        HTMLBlockElement[] blocks = getMovableBlocks();
        addBlocksToBeRemoved(blocks);
        for (HTMLBlockElement block : blocks) {
            block.createHTMLBlock(true).fill(this);
        }
        int offset;
        if (down) {
            // The set lands after its next sibling, so caret and mark move forward by that
            // sibling's length: a 25-character next block gives +25. Going up, the previous
            // block's length is subtracted instead.
            HTMLBlockElement nextBlock = blocks[blocks.length - 1].getNextBlock();
            offset = nextBlock.getLength();
            flushBufferAfter(nextBlock, false);
        } else {
            HTMLBlockElement previousBlock = blocks[0].getPreviousBlock();
            offset = -previousBlock.getLength();
            flushBufferBefore(previousBlock, false);
        }
        restoreDotAndMark(offset);
    }

    private HTMLBlockElement[] getMovableBlocks() {
        HTMLBlockElement[] blocks = getSelection().getTopSelectedBlockElements();
        // 1. Erster Listenabsatz mit weiteren Blöcken im Listeneintrag => Listeneintrag hochziehen
        // 2. Gesperrte Bereiche hochziehen (eingeklappte Kapitel)
        // 3. Nur TD-TH => TR hochziehen
        // 4. Gesamten einzigen Block
        HTMLBlockElement parent = null;
        // Each pass replaces the set with the single parent of its first block. The loop ends once
        // no rule applies or the parent is the body, so it climbs at most to the body's children.
        while (isFirstListItemWithSiblings(blocks) || isInCollapsedChapter(blocks) || allTableCells(blocks)
                || isOnlyChild(blocks)) {
            parent = blocks[0].getParentBlockElement();
            if (parent.check(BODY)) {
                // Über den Body hinaus wird nicht hochgezogen
                return blocks;
            }
            blocks = new HTMLBlockElement[]{ parent };
        }
        return blocks;
    }

    private boolean allTableCells(HTMLBlockElement[] blocks) {
        for (HTMLBlockElement block : blocks) {
            if (!block.check(TD_TH)) {
                return false;
            }
        }
        return true;
    }

    private boolean isOnlyChild(HTMLBlockElement[] blocks) {
        // True for one block that is its parent's only child; that parent then moves in its place.
        return (blocks.length == 1) && blocks[0].isSingleChild();
    }

    private boolean isInCollapsedChapter(HTMLBlockElement blocks[]) {
        HTMLBlockElement parent = blocks[0].getParentBlockElement();
        // Wenn der Absatz in einem eingeklappten Kapitel sitzt, immer den Parent hochziehen
        return parent.check(CHAPTER) && parent.isCollapsed();
    }

    private boolean isFirstListItemWithSiblings(HTMLBlockElement blocks[]) {
        HTMLBlockElement parent = blocks[0].getParentBlockElement();
        // A list item whose first paragraph is followed by a non-P child, such as a nested list,
        // moves as a whole item.
        return blocks[0].check(LI, P_FIRST) && (parent.getChildCount() >= 2)
                && !parent.getHTMLBlockElement(1).check(P);
    }
}
