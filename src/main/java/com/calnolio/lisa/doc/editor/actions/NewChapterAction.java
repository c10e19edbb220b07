/*
 * Turns the focused paragraph into a new chapter whose title is that paragraph's text. It is
 * enabled only for one selected paragraph that sits directly in the body, or in a chapter but not
 * as its first paragraph. doExecute builds the chapter in the buffer and replaces the paragraph
 * with it.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class NewChapterAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    public NewChapterAction(HTMLEditor editor) {
        super(editor, UIText.DE("Kapitel"), "InsertChapterAction");
        setSymbol(Symbol.CHAPTER_16);
        setAccelerator(LNKeyStroke.NEW_CHAPTER);
    }

    @Override
    public @NotNull Data getRepeatName() {
        return UIText.DE("Neues Kapitel");
    }

    @Override
    public boolean isEnabled() {
        if (getSelection().isSingleParagraphSelected() && super.isEnabled()) {
            HTMLBlockElement block = getSelection().getFocusedParagraphElement();
            // P_NOT_FIRST rules out a chapter's own title paragraph, so a title cannot start a
            // nested chapter.
            return block.check(BODY, P) || block.check(CHAPTER, P_NOT_FIRST);
        }
        return false;
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        HTMLBlockElement block = getSelection().getFocusedParagraphElement();
        new ChapterBlock(getText(getSelection().getFocusedParagraphElement())).fill(this);
        // The block is read before the fill, so it is the original paragraph that replaceBlock
        // swaps out.
        replaceBlock(block, true);
    }
}
