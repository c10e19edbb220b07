package com.calnolio.lisa.widgets;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.io.File;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import calnolio.service.excel.ExcelVersion;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog to choose an Excel file to create.
 */
public final class LNExcelFileChooserDialogCreator {

    private final LNPanel panel = new LNPanel();
    private final LNFileNameEditor fileNameEditor;

    /**
     * Shows the dialog as an OK/Cancel dialog and returns the result.
     *
     * @param excelSheetName the dialog title, also passed to the file name editor
     * @return the result of the user's selection
     */
    public static Result showDialog(XComponent parent, UIContext context, @NotNull Data excelSheetName) {
        XWindow xDialogOwner = parent.getXWindowOrNull();
        LNExcelFileChooserDialogCreator chooser = new LNExcelFileChooserDialogCreator(excelSheetName);
        // validateAndCommit is the commit hook, so OK goes through the file check before the
        // commit runs.
        XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
                .owner(xDialogOwner)
                .title(excelSheetName)
                .content(chooser.panel)
                .onCommit(chooser::validateAndCommit)
                .create();
        dialog.show();
        // File and version are read after show() regardless of the outcome. Callers must check
        // isCanceled before using them.
        File selectedFile = chooser.fileNameEditor.getFile();
        ExcelVersion version = chooser.fileNameEditor.getSelectedExcelVersion();
        return new Result(dialog.isCanceled(), selectedFile, version);
    }

    private LNExcelFileChooserDialogCreator(@NotNull Data excelSheetName) {
        this.fileNameEditor = LNFileNameEditor.createSaveFileNameEditorForExcel(excelSheetName, UIText.NIL);
        // Width is fixed at 400, passed unscaled; the editor's own preferred height is kept.
        fileNameEditor.setPreferredSize(new Dimension(400, fileNameEditor.getPreferredSize().height));
        VerticalFormFlowLayout.createEmbeddedDefault(panel).addFillableRow(fileNameEditor);
    }

    private void validateAndCommit(Runnable commit) {
        // With no file chosen, an error is shown and commit is not run. This is the only check
        // made before committing.
        if (fileNameEditor.getFile() == null) {
            LNOptionPane.showErrorMessage(LNSwingUtilities.getXDialogAncestor(panel),
                    UIText.DE("Nach MS Excel exportieren"), UIText.DE("Bitte w\u00e4hlen Sie eine Zieldatei aus!"));
            return;
        }
        commit.run();
    }

    /**
     * The result of the dialog.
     */
    public static final class Result extends DialogResult {

        private final File file;
        private final ExcelVersion excelVersion;

        /**
         * Private, so only showDialog builds results.
         */
        private Result(boolean canceled, File file, ExcelVersion excelVersion) {
            super(canceled);
            this.file = file;
            this.excelVersion = excelVersion;
        }

        /**
         * Get the selected file.
         * @return the selected file, or null if none was selected
         */
        public File getSelectedFile() {
            // May be null, for instance after cancel.
            return file;
        }

        /**
         * Get the selected Excel version.
         * @return the selected Excel version
         */
        public ExcelVersion getSelectedExcelVersion() {
            return excelVersion;
        }
    }
}
