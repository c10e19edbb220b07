/*
 * Handles the previous-cell traversal key in two ways. Inside a nested list it moves the selected
 * bullets one level out. Inside a table with only a caret it moves the caret to the previous cell.
 * isEnabled and doExecute run the same two checks in the same order, so the list case wins when
 * both could apply, and doExecute is reached only when one of them holds.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

public class PreviousTabulatorAction2 extends HTMLEditorAction {
    public PreviousTabulatorAction2(HTMLEditor editor) {
        super(editor, Text.NIL, "PreviousTabulatorAction", LNKeyStroke.TRAVERSE_PREVIOUS_CELL);
    }

    @Override public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        if (hasListSelection()) {
            return true;
        } else if (hasTableSelection()) {
            return true;
        } else {
            return false;
        }
    }

    @Override protected void doExecute(ActionEvent event) {
        if (hasListSelection()) {
            moveListBulletsLeft();
        } else if (hasTableSelection()) {
            moveToPreviousCell();
        } else {
            throw new IllegalStateException("snh");
        }
    }

    private boolean hasListSelection() {
        HTMLEditorDocument.HTMLBlockElement topList = getSelection().getTopSelectedBlockElement(UL_OL);
        // The top selected list must exist and must not be reported by isSelectionAncestorOf for a
        // table in the selection. The pattern check then requires this list to sit in a bullet of
        // an enclosing list, so there is a level to move out to.
        if (topList == null || topList.isSelectionAncestorOf(TABLE, getSelection())) {
            return false;
        }
        if (!topList.check(UL_OL, LI, UL_OL)) {
            return false;
        }
        return true;
    }

    private boolean hasTableSelection() {
        HTMLEditorDocument.HTMLBlockElement table = getSelection().getTopSelectedBlockElement(TABLE);
        if (table == null || table.isSelectionAncestorOf(UL_OL, getSelection())) {
            return false;
        }
        // Only a plain caret counts; with a range selected the key is not taken for cell
        // traversal.
        if (getSelection().isSelection()) {
            return false;
        }
        return true;
    }

    private void moveListBulletsLeft() {
        debugInfoln("ListBullets nach links verschieben");
        saveDotAndMark();

        HTMLEditorDocument.HTMLBlockElement[] bullets = getSelection().getTopSelectedBlockElements(LI);
        // Relies on at least one selected bullet, since the last one is read directly.
        final HTMLEditorDocument.HTMLBlockElement[] next = bullets[bullets.length - 1].getNextBlocks();

        // Die zu verschiebenden Bullets und die ihnen folgenden Blöcke werden entfernt.

        addBlocksToBeRemoved(bullets);
        addBlocksToBeRemoved(next);

        // Alle bullets ersetzen
        ListBulletBlock[] newBullets = new ListBulletBlock[bullets.length];
        for (int i = 0; i < bullets.length; i++) {
            newBullets[i] = (ListBulletBlock)bullets[i].createHTMLBlock(true);
        }

        if (next.length > 0) {
            // Liste erzeugen, die die folgenden Blöcke unter dem letzten Bullet aufnimmt
            ListBlock nextOfNew = (ListBlock)getSelection().getTopSelectedBlockElement(UL_OL).createHTMLBlock(false);
            // Example: outer bullet A holds list [B, C, D] and C is selected. C is cloned, D is
            // re-added as a bullet of a new list hung under the clone of C, and the flush below
            // places C after A, keeping D after C in reading order.
            newBullets[newBullets.length-1].addBlock(nextOfNew);
            for (int i = 0; i < next.length; i++) {
                nextOfNew.addBullet((ListBulletBlock)next[i].createHTMLBlock(true));
            }
        }

        // Bullets erzeugen
        for (int i = 0; i < newBullets.length; i++) {
            newBullets[i].fill(this);
        }

        // Writing after the bullet that encloses the nested list puts the rebuilt bullets on the
        // outer level, directly after their old parent.
        flushBufferAfter(getSelection().getTopSelectedBlockElement(UL_OL).getAncestorOrThis(LI), false);

        restoreDotAndMark();
    }

    private void moveToPreviousCell() {
        // One position before the cell's start lands at the end of whatever precedes the cell.
        setDot(getSelection().getFocusedParagraphElement().getAncestorOrThis(TD_TH).getStartOffset() - 1);
    }
}
