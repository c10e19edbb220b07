/*
 * Handles Enter in the editor. The selection is deleted first, then the structural path of the
 * focused paragraph is matched against list patterns in a fixed order. Each branch builds new HTML
 * blocks, lets fill(this) buffer them, and registers any elements to delete with
 * addBlockToBeRemoved. Then flushBufferBefore, flushBufferAfter or replaceBlock applies buffer and
 * removals together relative to an existing element. Text outside the matched list cases gets an
 * ordinary break.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.EditorPathElement;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

/**
 * Diese Action fuegt einen Zeilenumbruch ein.
 */
public class InsertBreakAction extends HTMLEditorAction {

    public InsertBreakAction(HTMLEditor editor) {
        super(editor, Text.valueOf("InsertBreakAction"), "insert-break", null);
    }

    @Override
    protected void doExecute(ActionEvent e) {
        // The selection is deleted before the paragraph and dot are read, so both refer to the
        // document after deletion.
        removeSelection();
        HTMLEditorDocument.HTMLBlockElement paragraph = getSelection().getFocusedParagraphElement();
        if (paragraph.check(new EditorPathElement[]{UL_OL, LI, UL_OL_LAST, LI_SINGLE, P_SINGLE_EMPTY})) {
            debugInfoln("Kind-Liste entfernen, neuen LI an Vater-Liste anfügen");
            ListBulletBlock newListBlock = new ListBulletBlock();
            newListBlock.addBlock(paragraph.createHTMLBlock(false));
            newListBlock.fill(this);
            // The paragraph's grandparent is removed, and the new item is flushed after that
            // grandparent's parent.
            HTMLEditorDocument.HTMLBlockElement subList = paragraph.getParentBlockElement().getParentBlockElement();
            HTMLEditorDocument.HTMLBlockElement list = subList.getParentBlockElement();
            addBlockToBeRemoved(subList);
            flushBufferAfter(list, false);
        } else if (paragraph.check(UL_OL, LI_SINGLE, P_SINGLE_EMPTY)) {
            debugInfoln("Liste entfernen");
            paragraph.createHTMLBlock(false).fill(this);
            replaceBlock(paragraph.getParentBlockElement().getParentBlockElement(), false);
        } else if (paragraph.check(new EditorPathElement[]{UL_OL, LI, UL_OL_LAST, LI_LAST, P_SINGLE_EMPTY})) {
            debugInfoln("Kind-Liste beenden, neuen LI an Vater-Liste anfügen");
            ListBulletBlock newListBlock = new ListBulletBlock();
            newListBlock.addBlock(paragraph.createHTMLBlock(false));
            newListBlock.fill(this);
            // Here the paragraph's own item is removed, and the new item is flushed three levels
            // up. The empty last item thus moves one nesting level out.
            HTMLEditorDocument.HTMLBlockElement subList = paragraph.getParentBlockElement();
            HTMLEditorDocument.HTMLBlockElement list = subList.getParentBlockElement().getParentBlockElement();
            addBlockToBeRemoved(subList);
            flushBufferAfter(list, false);
        } else if (paragraph.check(UL_OL, LI_LAST, P_SINGLE_EMPTY)) {
            debugInfoln("Liste beenden");
            // The empty last item is removed, and a plain paragraph is flushed after the list,
            // which ends it.
            paragraph.createHTMLBlock(false).fill(this);
            HTMLEditorDocument.HTMLBlockElement subList = paragraph.getParentBlockElement();
            HTMLEditorDocument.HTMLBlockElement list = subList.getParentBlockElement();
            addBlockToBeRemoved(subList);
            flushBufferAfter(list, false);
        } else if (paragraph.check(UL_OL, LI, P_FIRST) && getSelection().isDotAtBeginOfParagraph()) {
            debugInfoln("Füge LI->P vor LI ein");
            // At the very start of an item a new item is inserted before it, so the current item
            // moves down unchanged.
            new ListBulletBlock(paragraph.createHTMLBlock(false)).fill(this);
            flushBufferBefore(paragraph.getParentBlockElement(), false);
        } else if (paragraph.check(UL_OL, LI, P)) {
            debugInfoln("Füge LI->P nach LI ein");
            // 1. falls text im paragraph ist: 
            // 1.1. Absatz mit Text erzeugen 
            // 1.2. Text abschneiden
            // 2. übrige Nachfolger dazunehmen
            int shift = 0;
            ListBulletBlock newListBlock = new ListBulletBlock();
            ParagraphBlock firstParagraph = null;
            if (!getSelection().isDotAtEndOfParagraph()) {
                firstParagraph = (ParagraphBlock) paragraph.createHTMLBlock(false);
                newListBlock.addBlock(firstParagraph);
                MediaContent[] contentsAfterCaret = getSelection().getMediaContentAfterDot();
                for (int i = 0; i < contentsAfterCaret.length; i++) {
                    firstParagraph.addContent(contentsAfterCaret[i]);
                }
                // With the dot at the paragraph start all text moves, so the paragraph is removed.
                // Example: paragraph 20..30 has length 10, so dot 30 becomes 20.
                if (getSelection().isDotAtBeginOfParagraph()) {
                    addBlockToBeRemoved(paragraph);
                    shift = -paragraph.getLength();
                } else {
                    // Otherwise the text from dot to before the paragraph's last position is cut.
                    // Example: dot 25, end 30 removes 4 characters and keeps the final position.
                    remove(getSelection().getDot(), paragraph.getEndOffset() - getSelection().getDot() - 1);
                }
            }
            // Nachfolger buffern und neue Liste erzeugen
            HTMLEditorDocument.HTMLBlockElement nextBlock = paragraph.getNextBlock();
            if (nextBlock != null) {
                while (nextBlock != null) {
                    addBlockToBeRemoved(nextBlock);
                    // A new item must begin with a paragraph, so an empty one is prepended before
                    // a non-paragraph follower.
                    if (newListBlock.getChildCount() == 0 && !nextBlock.check(P)) {
                        newListBlock.addBlock(new ParagraphBlock());
                    }
                    newListBlock.addBlock(nextBlock.createHTMLBlock(true));
                    nextBlock = nextBlock.getNextBlock();
                }
            } else if (firstParagraph == null) {
                // With the dot at the end and no followers, the new item gets a paragraph from
                // createHTMLBlock(false).
                newListBlock.addBlock((ParagraphBlock) paragraph.createHTMLBlock(false));
            }
            newListBlock.fill(this);
            // The end offset is read after the cut but before the flush, where the new item will
            // begin.
            int dot = paragraph.getEndOffset();
            flushBufferAfter(paragraph.getParentBlockElement(), false);
            setDot(dot + shift);
        } else {
            // Einfache Lösung: normaler Umbruch
            int dot = getSelection().getDot();
            // The caret moves one position, past the inserted break.
            insertBreak(dot);
            setDot(dot + 1);
        }
    }
}
