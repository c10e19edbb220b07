/*
 * Cuts the editor's selection. The action is enabled only while there is a selection; it copies
 * the selection to the clipboard as HTMLEditorClipboardContent and then calls removeSelection.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

public class CutAction extends HTMLEditorAction {

    public CutAction(HTMLEditor editor) {
        super(editor, UIText.DE("Ausschneiden"), Symbol.CUT_16, "cut-to-clipboard", LNKeyStroke.CUT);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && getSelection().isSelection();
    }

    @Override
    protected void doExecute(ActionEvent e) {
        // When the selection is conterminous to a text reference, the cut does nothing: nothing is
        // copied and nothing is removed.
        if (editor.getSelection().isSelectionConterminousToTextReference()) {
            return;
        }
        HTMLEditorClipboardContent content = new HTMLEditorClipboardContent(editor);
        // Copying comes before removal so the clipboard receives the selection before it is
        // deleted.
        content.toClipboard();
        removeSelection();
    }
}
