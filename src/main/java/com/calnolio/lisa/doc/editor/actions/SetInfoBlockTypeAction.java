/*
 * Sets the type of the single selected info block, and shows as a radio item that is selected when
 * the block already has that type. doExecute rebuilds the block from a full copy with the new type
 * and replaces the enclosing INFO element of the focused paragraph.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.InfoBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class SetInfoBlockTypeAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    private byte blockType;

    public SetInfoBlockTypeAction(HTMLEditor editor, byte blockType) {
        super(editor, InfoBlock.getName(blockType));

        setRadioButton(true);

        if (!isEnabled()) return;

        this.blockType = blockType;

        InfoBlock b = (InfoBlock)getSelection().getSingleInfoBlockSelectiion().createHTMLBlock(false);
        setSelected(b.getType() == blockType);
    }

    @Override @NotNull public Data getRepeatName() {
        return getName();
    }

    @Override protected void doExecute(ActionEvent event) {
        InfoBlock i = (InfoBlock)getSelection().getSingleInfoBlockSelectiion().createHTMLBlock(true);
        i.setType(blockType);
        i.fill(this);
        // The copy is written with fill before the enclosing INFO element is swapped for it.
        replaceParentOfFocusedParagraph(INFO, true);
    }
}
