/*
 * Turns the selected paragraphs into a new bulleted or numbered list, or switches the selected
 * items of an existing list to the other list kind, as a repeatable editor action. isEnabled and
 * doExecute make the same choice. If there is no topmost UL/OL block in the selection, or the
 * isSelectionAncestorOf(TABLE, ...) check on it is true, the paragraphs are converted; otherwise
 * the list items are. Both paths build ListBlock objects, write them into the action's buffer with
 * fill(this), and then hand that buffer to replaceBlocks or to a flushBuffer call. doExecute wraps
 * the work in saveDotAndMark and restoreDotAndMark so the caret and selection come back
 * afterwards.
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
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class ConvertToListAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    /**
     * Target list kind, fixed at construction: true builds ordered lists and false builds
     * unordered ones; it also picks the label, symbol, accelerator and repeat name.
     */
    private boolean ordered;

    public ConvertToListAction(HTMLEditor editor, boolean ordered) {
        // The action id gets "_true" or "_false" appended, so the two instances created for the
        // two list kinds have distinct ids.
        super(editor, ordered ? UIText.DE("Nummerierung") : UIText.DE("Aufzählung"), "ConvertToListAction_" + ordered);
        this.ordered = ordered;
        setSymbol(ordered ? Symbol.TEXT_LIST_ORDERED_16 : Symbol.TEXT_LIST_UNORDERED_16);
        if (!ordered) {
            setAccelerator(LNKeyStroke.CONVERT_TO_UNORDERED_LIST);
        } else {
            setAccelerator(LNKeyStroke.CONVERT_TO_ORDERED_LIST);
        }
    }

    @NotNull
    @Override
    public Data getRepeatName() {
        return ordered ? UIText.DE("Umwandeln in Nummerierung") : UIText.DE("Umwandeln in Aufzählung");
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled())
            return false;

        // The same test as in doExecute, so the action is offered exactly when one of the two
        // conversion paths would run.
        HTMLEditorDocument.HTMLBlockElement blockElement = getSelection().getTopSelectedBlockElement(UL_OL);
        if (blockElement == null || blockElement.isSelectionAncestorOf(TABLE, getSelection())) {
            HTMLEditorDocument.HTMLBlockElement[] paragraphElements = getSelection().getSelectedParagraphElements();
            // In the paragraph case every selected paragraph must be a non-headline whose parent
            // is the first paragraph's parent block, so all bullets come from one container.
            HTMLEditorDocument.HTMLBlockElement ancestor = paragraphElements[0].getParentBlockElement();
            for (HTMLEditorDocument.HTMLBlockElement e: paragraphElements) {
                if (e.isHeadline())
                    return false;
                if (e.getParent() != ancestor)
                    return false;
            }
            return true;
        } else if (ordered) {
            if (blockElement.check(UL)) {
                return true;
            }
        } else {
            if (blockElement.check(OL)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void doExecute(ActionEvent e) {
        // Caret and mark are saved before the buffer replaces blocks, and restored once the new
        // blocks are in place.
        saveDotAndMark();

        // check whether the selection lies in an existing list
        HTMLEditorDocument.HTMLBlockElement blockElement = getSelection().getTopSelectedBlockElement(UL_OL);
        if (blockElement == null || blockElement.isSelectionAncestorOf(TABLE, getSelection())) {
            convertParagraphsToList();
        } else {
            convertListItemsToNewList();
        }

        restoreDotAndMark();
    }

    private void convertParagraphsToList() {
        HTMLEditorDocument.HTMLBlockElement[] paragraphElements = getSelection().getSelectedParagraphElements();
        // Each paragraph's block from createHTMLBlock(true) becomes one bullet, in selection
        // order.
        ListBlock listBlock = new ListBlock(ordered);
        for (HTMLEditorDocument.HTMLBlockElement paragraphElement: paragraphElements) {
            listBlock.addBullet(new ListBulletBlock(paragraphElement.createHTMLBlock(true)));
        }

        // output block
        listBlock.fill(this);

        // The selected paragraphs are replaced by the buffered list.
        replaceBlocks(paragraphElements, false);
    }

    private void convertListItemsToNewList() {
        // The enclosing list is taken from the last selected item; it is the element the buffer is
        // flushed before or after.
        HTMLEditorDocument.HTMLBlockElement[] listItems = getSelection().getTopSelectedBlockElements(LI);

        HTMLEditorDocument.HTMLBlockElement lastLI = listItems[listItems.length - 1];
        HTMLEditorDocument.HTMLBlockElement listElement = lastLI.getParentBlockElement();

        // The selected items are marked for removal before the new list is written, so they are
        // not left in the old list.
        addBlocksToBeRemoved(listItems);

        // create base list
        ListBlock baseListBlock = new ListBlock(ordered);
        for (HTMLEditorDocument.HTMLBlockElement listItem: listItems) {
            // Each LI block is cast to ListBulletBlock, so an item's createHTMLBlock(true) must
            // yield one.
            baseListBlock.addBullet((ListBulletBlock) listItem.createHTMLBlock(true));
        }
        baseListBlock.fill(this);

        // flush buffer but ignore tags of parent list as we have just created the new lists.
        if (lastLI.check(LI_LAST)) {
            // The final flush position depends on where the last selected item sits: after the old
            // list if it is the last item, before it if it is the first, otherwise after it with
            // the trailing items split off.
            flushBufferAfter(listElement, false);
        } else if (lastLI.check(LI_FIRST)) {
            flushBufferBefore(listElement, false);
        } else {
            // Example: in an OL with items 1-5, converting items 2-3 to bullets removes items 4-5
            // as well. Items 2-3 become a UL and items 4-5 a new OL, both placed after the old
            // list, which still holds item 1.
            HTMLEditorDocument.HTMLBlockElement[] nextLIs = lastLI.getNextBlocks();
            addBlocksToBeRemoved(nextLIs);

            // !ordered is the kind the existing list already has, because isEnabled allows
            // conversion only into the other kind.
            ListBlock aftList = new ListBlock(!ordered);
            for (HTMLEditorDocument.HTMLBlockElement nextLI: nextLIs) {
                aftList.addBullet((ListBulletBlock) nextLI.createHTMLBlock(true));
            }
            aftList.fill(this);

            // flush buffer ignore tags of parent list as we have just created the new lists.
            flushBufferAfter(listElement, false);
        }
    }
}
