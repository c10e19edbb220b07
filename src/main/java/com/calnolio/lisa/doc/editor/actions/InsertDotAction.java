/*
 * Inserts an input marker at the caret after deleting the selection. It is enabled only when the
 * editor configuration lists DOT among the elements to create.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.html.DotContent;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Diese Action fügt eine Eingabemarke ein.
 */
public class InsertDotAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    public static final String ACTION_COMMAND = "InsertDotAction";

    public InsertDotAction(HTMLEditor editor) {
        super(editor, UIText.DE("Eingabemarke"), ACTION_COMMAND);
        setSymbol(Symbol.EDIT_16);
        // The enabled state is computed once here from the configuration.
        setEnabled(editor.getConfig().getAvailableElementsToCreate().contains(HTMLEditorConfig.HTMLEditorElement.DOT));
    }

    @Override
    public @NotNull
    Data getRepeatName() {
        return UIText.DE("Eingabemarke einfügen");
    }

    @Override
    protected void doExecute(ActionEvent e) {
        // Deleting first makes the dot read below refer to the document after deletion.
        removeSelection();
        // fill buffers the marker, and insertContent writes the buffer at the dot.
        new DotContent().fill(this);
        insertContent(getSelection().getDot());
    }
}
