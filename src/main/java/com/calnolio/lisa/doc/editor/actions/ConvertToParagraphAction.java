/*
 * Turns the selected items of a list back into plain paragraphs. The action is enabled only when
 * the selection lies in a list and the table check does not apply. The selected items are marked
 * for removal, and each item's children are written into the buffer. The buffer is then flushed
 * before or after the old list, depending on whether the last selected item is its first or last
 * item. When the selection ends in the middle of the list, the trailing items are rebuilt as a
 * list of the same kind after the paragraphs.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Convert list items back to paragraphs.
 */
public class ConvertToParagraphAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    public ConvertToParagraphAction(HTMLEditor editor) {
        super(editor, UIText.DE("Text"), "ConvertToParagraphAction");
        setAccelerator(LNKeyStroke.CONVERT_TO_PARAGRAPH);
    }

    @NotNull
    @Override
    public Data getRepeatName() {
        return UIText.DE("Umwandeln in Text");
    }

    @Override
    public boolean isEnabled() {
        HTMLEditorDocument.HTMLBlockElement blockElement = getSelection().getTopSelectedBlockElement(UL_OL);
        // super.isEnabled() is evaluated only after the list and table checks pass.
        return blockElement != null && !blockElement.isSelectionAncestorOf(TABLE, getSelection()) && super.isEnabled();
    }

    @Override
    protected void doExecute(ActionEvent e) {
        saveDotAndMark();
        convertListItemsToParagraphs();
        restoreDotAndMark();
    }

    private void convertListItemsToParagraphs() {
        HTMLEditorDocument.HTMLBlockElement[] listItems = getSelection().getTopSelectedBlockElements(LI);

        // The enclosing list is taken from the last selected item and decides where the buffer is
        // flushed.
        HTMLEditorDocument.HTMLBlockElement lastLI = listItems[listItems.length - 1];
        HTMLEditorDocument.HTMLBlockElement listElement = lastLI.getParentBlockElement();

        addBlocksToBeRemoved(listItems);

        // fill buffer
        for (HTMLEditorDocument.HTMLBlockElement listItem: listItems) {
            ((ListBulletBlock) listItem.createHTMLBlock(true)).fillChildren(this);
        }

        // flush buffer but ignore tags of parent list as we have just created the new lists.
        if (lastLI.check(LI_LAST)) {
            // The last selected item is the list's last item: the paragraphs go after the old
            // list, which keeps the unselected items before them.
            flushBufferAfter(listElement, false);
        } else if (lastLI.check(LI_FIRST)) {
            // The last selected item is the first item, so the selection is only that item: the
            // paragraphs go before the old list.
            flushBufferBefore(listElement, false);
        } else {
            // The items after the selection are removed and rewritten below the paragraphs, so
            // they keep their order in the document.
            HTMLEditorDocument.HTMLBlockElement[] nextLIs = lastLI.getNextBlocks();
            addBlocksToBeRemoved(nextLIs);

            // The old list's ordered flag is read from its createHTMLBlock(false) block, so the
            // trailing items keep the original kind.
            ListBlock aftList = new ListBlock(((ListBlock) listElement.createHTMLBlock(false)).isOrdered());
            for (HTMLEditorDocument.HTMLBlockElement nextLI: nextLIs) {
                aftList.addBullet((ListBulletBlock) nextLI.createHTMLBlock(true));
            }
            aftList.fill(this);

            // flush buffer and ignore tags of parent list as we have just created the new lists.
            flushBufferAfter(listElement, false);
        }
    }
}
