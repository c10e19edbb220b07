/*
 * Moves the caret to the start of the previous word, or extends the selection there when built
 * with selecting true, under the matching DefaultEditorKit command name. findWordStart picks the
 * target: at a paragraph start it steps one offset back, otherwise it uses
 * Utilities.getPreviousWord. findPreviousWordOffset keeps stepping back while the result lands
 * inside a hyperlink.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Utilities;

import ln.base_data.Data;
import ln.base_data.text.Text;

public class BeginWordAction extends HTMLEditorAction {
    private boolean selecting;

    public BeginWordAction(HTMLEditor editor, boolean selecting) {
        super(editor, (Data) Text.NIL, selecting ? DefaultEditorKit.selectionPreviousWordAction : DefaultEditorKit.previousWordAction);

        this.selecting = selecting;
    }

    protected void doExecute(ActionEvent event) {
        if (selecting) {
            // moveCaretPosition keeps the mark, so the selection grows; setCaretPosition below
            // collapses it.
            editor.moveCaretPosition(findWordStart());
        } else {
            editor.setCaretPosition(findWordStart());
        }
    }

    private int findWordStart() {
        int p; // Position
        HTMLEditorDocument.HTMLBlockElement startParagraph = getSelection().getFocusedParagraphElement();

        if (startParagraph.isDotAtBegin(getSelection().getDot())) {
            // Absatzbeginn - halt auf das davor liegende Zeichen (Zeilenumbruch)
            p = startParagraph.getStartOffset();
            p--;

        } else {
            try {
                p = findPreviousWordOffset(getSelection().getDot());
            } catch (BadLocationException e) {
                // ungültige Position: auf den Dokumentanfang springen
                p = 0;
            }
        }

        // Clamps the paragraph case at the document start: a paragraph starting at 0 gives p = -1,
        // which becomes 0.
        if (p < 0) p = 0;

        return p;
    }

    private int findPreviousWordOffset(int p) throws BadLocationException {
        p = Utilities.getPreviousWord(editor, p);

        // Sprung ueber Links
        HTMLEditorDocument.HTMLCharacterElement character = editor.getHTMLEditorDocument().getHTMLCharacterElement(p);

        // Only hyperlink elements get special handling; any other element, or none, returns p
        // unchanged.
        if (character != null && character.getTag() == EditorViewFactory.TAG_HYPERLINK) {
            if (p == character.getStartOffset()) {
                // Linkanfang: Halt vor Link (nicht hinein)
                return p;
            } else {
                // In Link: gleich noch ein Schritt zurueck
                return findPreviousWordOffset(p);
            }
        }

        return p;
    }
}
