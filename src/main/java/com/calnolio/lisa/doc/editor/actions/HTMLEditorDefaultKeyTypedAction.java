package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.text.DefaultEditorKit;

/**
 * Modifizierte Action für alphanumerische Tastenanschläge; sie ignoriert die Eingabe, wenn die Selektion an eine
 * Textreferenz grenzt.
 */
public class HTMLEditorDefaultKeyTypedAction extends DefaultEditorKit.DefaultKeyTypedAction {
    @Override
    public void actionPerformed(ActionEvent e) {
        // Typing is dropped when the selection borders a text reference; other sources take the
        // default behaviour.
        if (e.getSource() instanceof HTMLEditor && ((HTMLEditor) e.getSource()).getSelection().isSelectionConterminousToTextReference()) {
            return;
        }
        super.actionPerformed(e);
    }
}
