/*
 * Lets the user pick a symbol in the editor's chooser and inserts it at the caret as an embedded
 * object, replacing any selection. The constructor sets the label, icon and shortcut. doExecute
 * builds the object, fills it into the action's buffer, removes the selection and then inserts the
 * buffer at the dot.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class InsertSymbolAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
    public InsertSymbolAction(HTMLEditor editor) {
        super(editor, UIText.DE("Symbol"), "InsertSymbolAction");
        setSymbol(Symbol.STAR_GREEN_16);
        // Disabled when the editor config reports ICON_AVAILABLE_NONE, so the action never opens the
        // chooser there.
        setEnabled(editor.getConfig().getMediaDocumentIconAvailableType() != HTMLEditorConfig.ICON_AVAILABLE_NONE);
        setAccelerator(LNKeyStroke.NEW_ICON);
    }

    @Override
    public @NotNull Data getRepeatName() {
        return UIText.DE("Symbol einf\u00fcgen");
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        Symbol symbol = editor.showSymbolChooser();
        // A NIL result inserts nothing and leaves the document unchanged.
        if (symbol.isNIL()) {
            return;
        }
        // Each inserted symbol takes a fresh object ID from the document.
        MediaDocumentSymbol mediaDocumentSymbol = new MediaDocumentSymbol(getDocument().nextObjectID(), symbol, true);
        new ObjectContent(mediaDocumentSymbol).fill(this);
        // The selection is removed before the dot is read, so the insert position is the dot left
        // behind after the removal.
        removeSelection();
        insertContent(getSelection().getDot());
    }
}
