/*
 * Opens, or saves a copy of, a media document file embedded in the editor, depending on the
 * ActionType given at construction. Both paths reuse the locally cached file when the config says
 * files are available locally and its checksum matches the stored one. Otherwise, the file is
 * loaded asynchronously through the editor's document source, with this object as the
 * FileLoaderObserver. The loader reports back through succeeded or failed. An OPEN with a current
 * local file calls succeeded directly, so both routes end in the same code.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.util.filehandling.DefaultTempFile;
import com.calnolio.lisa.util.filehandling.FileUtil;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.filehandling.TempFile;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_io_old.util.FileExecutionException;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;
import ln.base_util.OfficeUtil;
import ln.base_util.exception.NotSupportedException;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

/**
 * Action to open/save a media document file.
 *
 */
public class OpenMediaDocumentFileAction extends HTMLEditorAction implements FileLoaderObserver {
    private MediaDocumentFile document;
    private ActionType actionType;

    /**
     * The type of the Action.
     */
    @SuppressWarnings("unused")
    public enum ActionType {
        /**
         * Create a {@link OpenMediaDocumentFileAction} with the open action type.
         */
        OPEN(UIText.DE("Öffnen"), "OpenDocumentFileAction"),
        /**
         * Create a {@link OpenMediaDocumentFileAction} with the save as action type.
         */
        SAVE_AS(UIText.DE("Speichern unter"), "SaveDocumentFileAction");

        /**
         * Passed to the HTMLEditorAction constructor as the action's name and id.
         */
        private final Data displayName;
        private final String actionId;

        ActionType(@NotNull Data displayName, String actionId) {
            this.displayName = displayName;
            this.actionId = actionId;
        }
    }

    /**
     * Constructs a new HTMLEditorAction.
     *
     * @param editor   the HTMLEditor
     * @param document the MediaDocumentFile
     * @param type     the ActionType
     */
    public OpenMediaDocumentFileAction(HTMLEditor editor, MediaDocumentFile document, ActionType type) {
        super(editor, type.displayName, type.actionId, null);
        this.document = document;
        this.actionType = type;
    }

    @Override
    public boolean isEnabled() {
        // Always returns true. For OPEN, executability is checked in doExecute instead.
        return true;
    }

    @Override
    protected void doExecute(ActionEvent actionEvent) {
        switch (actionType) {
            case OPEN:
                // Opening a document that is not executable does nothing, with no message.
                if(!document.isExecutable()) return;
                openFile();
                break;
            case SAVE_AS:
                saveAs();
                break;
            default:
                throw new IllegalArgumentException("Unknown ActionType: " + actionType);
        }
    }

    @Override
    public void succeeded(File resultFile) {
        switch (actionType) {
            case OPEN:
                // When reached from openFile with a current local file, this marks the cached
                // local file itself read-only, not a temporary copy.
                resultFile.setReadOnly();
                try {
                    // An unsupported platform gets a plain error message. A FileExecutionException
                    // gets an exception dialog carrying its message.
                    PlatformUtil.getInstance().execViaShell(resultFile);
                } catch (NotSupportedException e) {
                    LNOptionPane
                            .showErrorMessage(editor.getXWindow(), Text.NIL, UIText.DE("Das Öffnen von Dateien ist mit diesem Betriebssystem nicht möglich!"));
                } catch (FileExecutionException e) {
                    LNExceptionDialogCreator.newDialog(getUIContext()).withTitle(Text.NIL).withMessage(LNException.getMessageDataFrom(e)).withThrowable(e).show();
                }
                break;
            case SAVE_AS:
                // no further action needed
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(IOException cause) {
        // Receives loader failures and also IOExceptions from the local copy in saveAs.
        LNExceptionDialogCreator.newDialog(getUIContext()).withTitle(Text.NIL).withMessage(LNException.getMessageDataFrom(cause)).withThrowable(cause).show();
    }

    /**
     * Saves the file of the widget.
     */
    private void saveAs() {
        final XFrame frame = getUIContext().getUiContainer().getXWindow();
        File selectedFile = LisaFileSupport.displaySaveFileChooser(document.getOriginalFileName(), UIText.DE("Datei speichern"), frame);
        // A null result means the file chooser was cancelled, so nothing is saved.
        if (selectedFile == null)
            return;
        // use local file, if already cached
        if (isLocalFileCurrent()) {
            try {
                FileSupport.copyFile(document.getLocalFile(), selectedFile);
                OfficeUtil.getPlatformDependencyInstance().addToRecentItems(selectedFile);
            } catch (IOException e) {
                failed(e);
            }
        } else {
            // The file is added to recent items right after the load starts, before it is written.
            // Any load error arrives later through failed.
            editor.getDocumentSource().loadAsynchronously(document, selectedFile, this);
            OfficeUtil.getPlatformDependencyInstance().addToRecentItems(selectedFile);
        }
    }

    private void openFile() {
        if (isLocalFileCurrent()) {
            succeeded(document.getLocalFile());
        } else {
            // The temporary file is named after the original file name and created before the load
            // writes into it. succeeded then opens it.
            TempFile tf = new DefaultTempFile(document.getOriginalFileName());
            tf.create();
            editor.getDocumentSource().loadAsynchronously(document, tf.getFile(), this);
        }
    }

    /**
     * @return {@code true} if media document files are available locally and the local file exists with a checksum
     * matching the stored one, {@code false} otherwise.
     */
    private boolean isLocalFileCurrent() {
        // Only YES_LOAD_LATER_MANUALLY and YES_LOAD_NOW_AUTOMATICALLY allow reuse. Any other
        // availability forces a fresh load.
        if (editor.getConfig().getMediaDocumentFileAvailability() == HTMLEditorConfig.FileAvailability.YES_LOAD_LATER_MANUALLY
                || editor
                .getConfig().getMediaDocumentFileAvailability() == HTMLEditorConfig.FileAvailability.YES_LOAD_NOW_AUTOMATICALLY) {
            if (isChecksumMatching())
                return true;
        }
        return false;
    }

    /**
     * @return {@code true} if the local file exists and its checksum matches the stored original file checksum.
     */
    private boolean isChecksumMatching() {
        // Returns false if there is no local file, it does not exist, or no checksum is stored. An
        // IOException while hashing is logged and also gives false, so the caller falls back to
        // loading.
        if (document.getLocalFile() != null && document.getLocalFile().exists() && document.getOriginalFileChecksum() != null) {
            try {
                String currentChecksum = FileUtil.calculateCheckSum(document.getLocalFile());
                return document.getOriginalFileChecksum().equals(currentChecksum);
            } catch (IOException e) {
                Logger.fatal(e);
            }
        }
        return false;
    }
}
