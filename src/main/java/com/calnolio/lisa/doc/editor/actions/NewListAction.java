/*
 * Creates an ordered or unordered list from the focused paragraph, or a sub-list when the caret is
 * in the first paragraph of a list item. Enabling needs one selected non-headline paragraph and,
 * in a list item's first paragraph, no selected range. doExecute takes one of three paths. It
 * appends a list with an empty bullet, splits the paragraph at the caret with the tail as the
 * bullet, or moves the paragraph into a new single-bullet list.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class NewListAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    /**
     * Action commands; the constructor picks one of the two by the ordered flag.
     */
    public final static String ACTION_COMMAND_UNORDERD = "InsertUnorderedList";
    public final static String ACTION_COMMAND_ORDERED = "InsertOrderedList";

    private boolean ordered;

    public NewListAction(HTMLEditor editor, boolean ordered) {
        super(editor, ordered ? UIText.DE("Nummerierung") : UIText.DE("Aufzählung"),
                ordered ? ACTION_COMMAND_ORDERED : ACTION_COMMAND_UNORDERD, null);
        this.ordered = ordered;
        setSymbol(ordered ? Symbol.TEXT_LIST_ORDERED_16 : Symbol.TEXT_LIST_UNORDERED_16);
    }

    @Override
    public @NotNull Data getRepeatName() {
        return ordered ? UIText.DE("Neue Nummerierung") : UIText.DE("Neue Aufzählung");
    }

    @Override
    public boolean isEnabled() {
        if (!getSelection().isSingleParagraphSelected() || !super.isEnabled()) {
            return false;
        }
        HTMLBlockElement block = getSelection().getFocusedParagraphElement();
        if (block.isHeadline()) {
            return false;
        }
        // With a range selected inside a list item's first paragraph there is no single split
        // point, so the action is disabled.
        if (block.check(LI, P_FIRST) && getSelection().isSelection()) {
            // ohne Selection also wenn sich der Cursor im ersten Paragraph befindet, dann kann eine Sub-Liste angelegt werden
            return false;
        }
        return true;
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        HTMLBlockElement firstBlock = getSelection().getFocusedParagraphElement();
        ListBlock newList = new ListBlock(ordered);
        if (firstBlock.check(LI, P_FIRST)) {
            if (getSelection().isDotAtEndOfParagraph()) {
                // Cursor am Absatzende: neue Liste mit leerem Absatz dahinter
                ParagraphBlock block = new ParagraphBlock(firstBlock.getParagraphStyle().getId());
                newList.addBullet(new ListBulletBlock(block));
                newList.fill(this);
                // The dot is read before the flush. The +1 steps over the paragraph boundary into
                // the new empty bullet, so a dot at 40 becomes 41.
                int dotOffset = getSelection().getDot();
                flushBufferAfter(firstBlock, false);
                setDot(dotOffset + 1);
            } else {
                // Cursor in der Mitte des ersten Absatzes: Absatz am Cursor teilen
                int dotOffset = getSelection().getDot();
                // Both halves keep the original style: the part before the dot is inserted ahead
                // of the original paragraph, and the part after it becomes the sole bullet of the
                // new list, which then replaces the original.
                ParagraphBlock block = new ParagraphBlock(firstBlock.getParagraphStyle().getId(), getSelection().getMediaContentBeforeDot());
                ParagraphBlock block2 = new ParagraphBlock(firstBlock.getParagraphStyle().getId(), getSelection().getMediaContentAfterDot());
                block.fill(this);
                flushBufferBefore(firstBlock, false);

                newList.addBullet(new ListBulletBlock(block2));
                newList.fill(this);
                replaceBlock(firstBlock, false);
                // The +1 moves the caret across the boundary the split adds, so a dot at 12
                // becomes 13, at the start of the bullet text.
                setDot(dotOffset + 1);
            }
        } else {
            // Any other paragraph is copied into a single bullet, and the list replaces the
            // original paragraph.
            newList.addBullet(new ListBulletBlock(firstBlock.createHTMLBlock(true)));
            newList.fill(this);
            replaceBlock(firstBlock, true);
        }
    }
}
