package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * A user action that handles opening a Hyperlink ("Ziel öffnen").
 *
 */
public class OpenHyperlinkUserAction extends AbstractUserAction {

    private final HTMLEditor editor;
    private final String target;

    /**
     * @param editor The HtmlEditor.
     * @param target Where to find the link target.
     */
    public OpenHyperlinkUserAction(HTMLEditor editor, String target) {
        super(editor.getUIContext(), UIText.DE("Ziel öffnen"));
        this.editor = editor;
        this.target = target;
        // Access follows the document source's hyperlink support and is fixed when the action is
        // built.
        setAccessPermitted(editor.getDocumentSource().isHyperlinkNavigationAvailable());
    }

    @Override
    protected void execute(ActionEvent actionEvent) {
        // The link target is resolved entirely by the document source.
        editor.getDocumentSource().handleHyperlink(getUIContext(), target);
    }
}
