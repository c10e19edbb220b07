/*
 * Builds and shows an OK/Cancel dialog in which the user picks a target Excel file and export
 * options, and returns them as a Result. showDialog creates the panel, registers validateAndCommit
 * as the commit handler, shows the dialog and then reads the check boxes, file and version into a
 * Result with the cancel flag. The dialog commits only through validateAndCommit, which first
 * requires a chosen file that passes the write check. targetFile is written only in that method,
 * so a Result from a cancelled dialog can carry a null file.
 */
package com.calnolio.lisa.excel.export;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.io.File;

import ln.ui_data.ColorStore;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import calnolio.service.excel.ExcelVersion;

import org.jetbrains.annotations.NotNull;

import static ln.base_data.i18n.UIText.DE;

/**
 * A Dialog in which the user specifies the Excel export settings
 */
public class ExcelExportSettingsDialogCreator {

    private final LNPanel panel = new LNPanel();
    private final FormPanel optionsForm = new FormPanel(DE("Optionen"), true);
    private final LNCheckBox outlineCheckBox = new LNCheckBox(DE("Gliederung erzeugen (max. 8 Ebenen)"));
    /**
     * Keeping formats is preselected, while the outline box starts from the caller's flag.
     */
    private final LNCheckBox keepFormatsCheckBox = new LNCheckBox(DE("Formate übernehmen"), true);
    private final LNFileNameEditor fileNameEditor = LNFileNameEditor.createSaveFileNameEditorForExcel(DE("Ziel"), DE("Datei speichern"));
    private File targetFile;

    public static ExcelExportSettingsDialogCreator.Result showDialog(@NotNull UIContext uiContext, boolean outline) {
        ExcelExportSettingsDialogCreator creator = new ExcelExportSettingsDialogCreator(outline);
        XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
                .owner(uiContext.getXWindow())
                .title(DE("Nach MS Excel exportieren"))
                .content(creator.panel)
                .onCommit(creator::validateAndCommit)
                .create();
        dialog.show();
        // The values are read after show returns, so they reflect the last state of the controls
        // whether or not the dialog was cancelled.
        return new ExcelExportSettingsDialogCreator.Result(dialog.isCanceled(), creator.getTargetFile(),
                creator.isOutlineSelected(), creator.isKeepFormatsSelected(),
                creator.getSelectedExcelVersion());
    }

    private ExcelExportSettingsDialogCreator(boolean outline) {
        initLayout(outline);
    }

    private void initLayout(boolean outline) {
        panel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));

        // init options form
        outlineCheckBox.setSelected(outline);
        // When outline is false the box is both unchecked and not usable, so the outline option
        // cannot be switched on.
        outlineCheckBox.setUsable(outline);
        optionsForm.add(0, 0, outlineCheckBox);
        optionsForm.add(0, 1, keepFormatsCheckBox);

        VerticalFormFlowLayout formLayout = VerticalFormFlowLayout.createEmbeddedDefault(panel);
        formLayout.addRow(fileNameEditor);
        formLayout.addFillableRow(optionsForm);
    }

    private File getTargetFile() {
        return targetFile;
    }

    private boolean isOutlineSelected() {
        return outlineCheckBox.isSelected();
    }

    private boolean isKeepFormatsSelected() {
        return keepFormatsCheckBox.isSelected();
    }

    private ExcelVersion getSelectedExcelVersion() {
        return fileNameEditor.getSelectedExcelVersion();
    }

    /**
     * Runs on commit. The hook is run only when a file is chosen and survives checkFileForWriting.
     * Otherwise the hook is not called, so no commit happens.
     */
    private void validateAndCommit(Runnable commitHook) {
        targetFile = fileNameEditor.getFile();
        if (targetFile == null) {
            LNOptionPane.showErrorMessage(LNSwingUtilities.getXDialogAncestor(panel),
                    DE("Nach MS Excel exportieren"), DE("Bitte wählen Sie eine Zieldatei aus!"));
        } else {
            // The checked file replaces the chosen one and is tested against the selected
            // version's extension. A null result means the write check rejected it, and commit is
            // skipped.
            targetFile = LisaFileSupport.checkFileForWriting(targetFile,
                    fileNameEditor.getSelectedExcelVersion().getFileExtension(),
                    panel.getXWindow(), fileNameEditor.fileNameChosenByFileChooser());
            if (targetFile != null) {
                commitHook.run();
            }
        }
    }


    /**
     * Carries the cancel flag from DialogResult plus settings built from the dialog state, which
     * are created even when the dialog was cancelled.
     */
    public static final class Result extends DialogResult {

        private final ExcelExportSettings settings;

        private Result(boolean canceled, File targetFile, boolean createStructure, boolean exportFormat, ExcelVersion selectedExcelVersion) {
            super(canceled);
            this.settings = new ExcelExportSettings(targetFile, createStructure, exportFormat, selectedExcelVersion);
        }

        public ExcelExportSettings getExcelExportSettings() {
            return this.settings;
        }
    }

}
