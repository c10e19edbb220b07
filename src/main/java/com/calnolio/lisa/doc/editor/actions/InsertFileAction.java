/*
 * Embeds a file chosen by the user as an object in the document. The action is enabled when the
 * configured file availability is not NO and the document source allows fat objects, and never on
 * the first paragraph of a chapter. doExecute lets the user pick the file, rejects a missing one,
 * and wraps it in a MediaDocumentFile with the next object ID. For YES_LOAD_NOW_AUTOMATICALLY it
 * also stores zipped data and a checksum. It then buffers the object content and inserts it at the
 * dot after deleting the selection.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.util.filehandling.FileUtil;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

/**
 * Diese Action bindet eine externe Datei als Objekt ein.
 */
public class InsertFileAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    public InsertFileAction(HTMLEditor editor) {
        super(editor, UIText.DE("Datei"), "InsertFileAction", null);
        setSymbol(Symbol.FILE_16);
        boolean enabled;
        HTMLEditorConfig.FileAvailability availability = editor.getConfig().getMediaDocumentFileAvailability();
        // Both conditions must hold: availability other than NO, and fat objects allowed by the
        // document source.
        if (availability != HTMLEditorConfig.FileAvailability.NO) {
            enabled = editor.getDocumentSource().isFatObjectsAllowed();
        } else {
            enabled = false;
        }
        setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        else return !getSelection().getFocusedParagraphElement().check(CHAPTER, P_FIRST);
    }

    @Override
    public @NotNull
    Data getRepeatName() {
        return UIText.DE("Datei einfügen");
    }

    @Override
    protected void doExecute(ActionEvent e) {
        XWindow parent = editor.getXWindow();
        File file = LisaFileSupport.displayOpenFileChooser(UIText.DE("Datei einfügen"), parent);
        // A cancelled chooser ends the action without changes.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            LNOptionPane.showErrorMessage(parent, UIText.DE("Datei einfügen"),
                    UIText.textDE("Die angegebene Datei '%1' existiert nicht!")
                            .param("%1", Text.safeValueOf(file.getName())).build());
            return;
        }
        // Datei laden und Objekt aus Datei erstellen
        MediaDocumentFile mediaDocumentFile;
        try {
            mediaDocumentFile = new MediaDocumentFile(getDocument().nextObjectID(), file, true);
        } catch (IOException e1) {
            // A load failure is rethrown unchecked, so nothing is inserted.
            throw new RuntimeException(e1);
        }
        // Only this availability value zips the data immediately; other values keep just the file
        // reference.
        if (editor.getConfig().getMediaDocumentFileAvailability() == HTMLEditorConfig.FileAvailability.YES_LOAD_NOW_AUTOMATICALLY) {
            // nun auch die Daten der Datei gleich zippen
            try {
                File localFile = mediaDocumentFile.getLocalFile();
                mediaDocumentFile.setZippedData(FileUtil.zip(localFile),
                        FileUtil.calculateCheckSum(localFile));
            } catch (IOException e1) {
                // die Datei ist bekannt, sie konnte nur nicht gezippt werden
                mediaDocumentFile.setZippedData(null, null);
            }
        }
        // The object is buffered before the selection is deleted. The dot is read afterwards, so
        // insertion happens at the position left by the deletion.
        new ObjectContent(mediaDocumentFile).fill(this);
        removeSelection();
        insertContent(getSelection().getDot());
    }
}
