/*
 * Lets the user pick a text template through the editor configuration's template editor and
 * inserts it with HTMLEditorUtils; a null result from the dialog inserts nothing. As a Repeatable
 * action it supplies its own repeat label.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.doc.editor.TextTemplate;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class ChooseTextTemplateAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    public ChooseTextTemplateAction(HTMLEditor editor) {
        super(editor, (Data) UIText.DE("Textbaustein"), "ChooseTextTemplateAction", null);
        setSymbol(Symbol.STAR_YELLOW_16);
    }

    public @NotNull Data getRepeatName() {
        return (Data) UIText.DE("Textbaustein wählen");
    }

    public boolean isEnabled() {
        // Enabled only when the config lists TEXT_TEMPLATE among creatable elements and nothing is
        // selected; super.isEnabled is not consulted.
        return editor.getConfig().getAvailableElementsToCreate().contains(HTMLEditorConfig.HTMLEditorElement.TEXT_TEMPLATE) && !getSelection().isSelection();
    }

    protected void doExecute(ActionEvent event) {
        TextTemplate textTemplate = editor.getConfig().showTextTemplateEditor(editor.getUIContext());

        if (textTemplate != null)
            HTMLEditorUtils.insertTextTemplate(editor, textTemplate);
    }
}
