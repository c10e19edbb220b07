/*
 * Wraps the focused paragraph in a new info block of the type passed to the constructor; that type
 * also supplies the label, icon and repeat name. It is enabled for one selected paragraph that is
 * not a headline. doExecute fills the wrapper into the buffer and replaces the paragraph with it.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.InfoBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class NewInfoBlockAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    private byte blockType;

    public NewInfoBlockAction(HTMLEditor editor, byte blockType) {
        super(editor, InfoBlock.getName(blockType));
        setSymbol(InfoBlock.getIcon16(blockType).getSymbol());
        this.blockType = blockType;
    }

    @Override
    public @NotNull Data getRepeatName() {
        return InfoBlock.getNewName(blockType);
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
        return true;
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        HTMLBlockElement firstBlock = getSelection().getFocusedParagraphElement();
        int offset = 0;
        // For the first paragraph of a list item, a block from createHTMLBlock(false) goes into
        // the buffer ahead of the info block. The restored caret and mark then shift by 1 to
        // account for it.
        if (firstBlock.check(UL_OL, LI, P_FIRST)) {
            firstBlock.createHTMLBlock(false).fill(this);
            offset = 1;
        }
        InfoBlock infoBlock = new InfoBlock(blockType);
        infoBlock.addBlock(firstBlock.createHTMLBlock(true));
        infoBlock.fill(this);
        // Dot and mark are saved before replaceBlock so they can be put back on the wrapped text
        // afterwards.
        saveDotAndMark();
        replaceBlock(firstBlock, false);
        restoreDotAndMark(offset);
    }
}
