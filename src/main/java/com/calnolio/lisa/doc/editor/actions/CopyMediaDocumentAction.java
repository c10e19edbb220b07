package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * An action that copies the MediaDocument of a {@link MediaDocumentSource} to the clipboard
 * while a please-wait dialog is shown.
 */
public class CopyMediaDocumentAction extends AbstractUserAction {
    /**
     * The document supplier, queried only when the action runs.
     */
    private MediaDocumentSource source;

    public CopyMediaDocumentAction(UIContext context, @NotNull Data name, MediaDocumentSource source) {
        super(context, name, Symbol.COPY_16);
        this.source = source;
    }

    @Override
    protected void execute(ActionEvent e) {
        // The Runnable fetches the document only when it is run, so getMediaDocument and the
        // clipboard copy both happen under the please-wait dialog.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                MediaDocument doc = source.getMediaDocument();
                // The clipboard content is built from the document together with its source.
                new HTMLEditorClipboardContent(doc, source).toClipboard();
            }
        };

        // The copy runs inside PleaseWaitFactory.showDialog with a wait message; the last argument
        // is passed as null.
        PleaseWaitFactory.showDialog(getUIContext(), UIText.DE("Bitte warten..."), r, null);
    }
}
