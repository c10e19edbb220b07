package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;

/**
 * Selektiert einen Block. Dabei sind folgende Besonderheiten beachtenswert:
 * <ul>
 * <li> Wenn ein bereits selektierter Block erneut selektiert wird, dann wird der umgebende Block
 * markiert.
 * <li> Wird in einem bestehenden Textblock "alle" oder ein Wort markiert, so führt das
 * Drücken von Strg+A zur Markierung des größeren Elements, innerhalb dessen die aktuelle
 * Markierung stattgefunden hat.
 * </ul>
 */
public class SelectBlockAction extends HTMLEditorAction {
    public SelectBlockAction(HTMLEditor editor) {
        super(editor, UIText.DE("Block markieren"), "select-all", LNKeyStroke.SELECT_ALL);
    }

    @Override public boolean isEnabled() {
        return true;
    }

    @Override protected void doExecute(ActionEvent event) {
        final int startOffset = getSelection().getFirstOffset();
        int endOffset = getSelection().getLastOffset();

        // Falls sowohl der Anfang als auch das Ende schon auf dem ganzen Dokument stehen, dann
        // brauchen wir nicht zu arbeiten
        if (startOffset == 0 && endOffset >= getDocument().getLength()) return;

        // Falls Selektion und das Ende steht auf dem Anfang des nächsten Elements,
        // so wird das Ende um eins zurückgesetzt.
        if (startOffset != endOffset && endOffset == getDocument().getHTMLParagraphElement(endOffset).getStartOffset()) {
            endOffset--;
        }

        // Checken, ob wir nicht die gesamte BODY-Section markiert wurde.
        HTMLEditorDocument.HTMLBlockElement[] p = getDocument().getHTMLParagraphElements(startOffset, endOffset);

        // Shortcut 1: wenn im selben Paragraphen mark->end, dann auf BODY setzen
        HTMLEditorDocument.HTMLBlockElement result = null;
        // A selection covering all of the single last paragraph in BODY jumps straight to BODY
        // instead of climbing block by block.
        if (p.length == 1 && p[0].check(BODY, P_LAST)) {
            HTMLEditorDocument.HTMLBlockElement para = p[0];
            // getEndOffset is exclusive, hence the -1 to match the last selected offset.
            if (startOffset == para.getStartOffset() && endOffset == para.getEndOffset() - 1) {
                result = para.getAncestorOrThis(BODY);
            }
        }
        if (result == null) result = findCommonAncestor(p);

        // Noch ein paar hochgehen, weil sonst vielleicht nichts markiert wird ..
        while (result.isCompleteSelected(getSelection())) {
            if (result.check(BODY)) {
                debugInfoln("BODY already selected!");
                return;
            }
            result = result.getParentBlockElement();
        }

        // fertig .. selektieren
        editor.select(result.getStartOffset(), result.getEndOffset());
    }

    /**
     * Findet den common ancestor der übergebenen Paragraphs.
     */
    private HTMLEditorDocument.HTMLBlockElement findCommonAncestor(HTMLEditorDocument.HTMLBlockElement[] p) {
        HTMLEditorDocument.HTMLBlockElement result = p[0];
        for (int i = 1; i < p.length; i++) {
            // Climbs until the candidate contains the next paragraph; with a single paragraph the
            // paragraph itself is returned.
            while (!result.isAncestorOf(p[i])) {
                result = result.getParentBlockElement();
            }
        }
        return result;
    }
}
