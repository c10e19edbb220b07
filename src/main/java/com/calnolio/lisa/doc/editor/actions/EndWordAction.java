/*
 * Moves the caret to the end of the next word, either alone or by extending the selection.
 * doExecute asks computeEndOffset for the target offset. That method jumps to the paragraph end
 * when the dot is already there, and otherwise uses findWordEnd, which treats a whole hyperlink as
 * one word. If the word end would start the next paragraph, the caret stays in the current one.
 * The result is always clamped to the document length.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

import ln.base_data.text.Text;

public class EndWordAction extends HTMLEditorAction {
    /**
     * True keeps the mark with moveCaretPosition, so the selection grows. False collapses it with
     * setCaretPosition. The constructor also uses it to pick the action command.
     */
    private boolean extendSelection;

    public EndWordAction(HTMLEditor editor, boolean extendSelection) {
        super(editor, Text.NIL, extendSelection ? "selection-next-word" : "caret-next-word");
        this.extendSelection = extendSelection;
    }

    @Override
    protected void doExecute(ActionEvent e) {
        if (extendSelection) {
            editor.moveCaretPosition(computeEndOffset());
        } else {
            editor.setCaretPosition(computeEndOffset());
        }
    }

    private int computeEndOffset() {
        int endOffset;
        HTMLEditorDocument.HTMLBlockElement paragraphBlock = getSelection().getFocusedParagraphElement();
        // At the paragraph end the caret crosses into the following paragraph by taking the
        // paragraph's end offset.
        if (paragraphBlock.isDotAtEnd(getSelection().getDot())) {
            endOffset = paragraphBlock.getEndOffset();
        } else {
            try {
                endOffset = findWordEnd(getSelection().getDot());
                HTMLEditorDocument.HTMLBlockElement newParagraphBlock = getDocument().getHTMLParagraphElement(endOffset);
                if (newParagraphBlock.isDotAtBegin(endOffset)) {
                    // This keeps the caret before the current paragraph's final position instead
                    // of at the start of the next paragraph. Example: paragraph end offset 10,
                    // word end 10 starts a new paragraph, so the caret goes to 9.
                    endOffset = paragraphBlock.getEndOffset() - 1;
                }
            } catch (BadLocationException ex) {
                // If the word search fails, the caret goes to the document end.
                endOffset = getDocument().getLength();
            }
        }
        // The paragraph end offset can lie beyond getLength, so it is clamped.
        if (endOffset > getDocument().getLength()) {
            endOffset = getDocument().getLength();
        }
        return endOffset;
    }

    /**
     * Liefert das nächste Wortende; innerhalb eines Hyperlinks wird bis zu dessen Ende weitergesprungen.
     */
    private int findWordEnd(int offset) throws BadLocationException {
        int endOffset = Utilities.getNextWord(editor, offset);
        HTMLEditorDocument.HTMLCharacterElement character = editor.getHTMLEditorDocument().getHTMLCharacterElement(endOffset);
        // A word end outside any hyperlink, or with no character element, is final.
        if (character == null || character.getTag() != EditorViewFactory.TAG_HYPERLINK) {
            return endOffset;
        }
        // A word end exactly at a hyperlink's start stops there. Only ends inside a link recurse,
        // searching again until the whole link is passed.
        if (endOffset == character.getStartOffset()) {
            return endOffset;
        }
        return findWordEnd(endOffset);
    }
}
