/*
 * Copies the editor's current selection to the clipboard as HTMLEditorClipboardContent, bound to
 * the copy keystroke.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

public class CopyAction extends HTMLEditorAction {
    public CopyAction(HTMLEditor editor) {
        super(editor, UIText.DE("Kopieren"), Symbol.COPY_16, "copy-to-clipboard", LNKeyStroke.COPY);
    }

    @Override
    public boolean isEnabled() {
        // Enablement depends only on whether a selection exists; super.isEnabled() is not
        // consulted.
        return getSelection().isSelection();
    }

    @Override
    protected void doExecute(ActionEvent e) {
        new HTMLEditorClipboardContent(editor).toClipboard();
    }
}
