/*
 * Shows a small non-modal progress dialog with a centred message, then writes an ExcelExportObject
 * to the file named in ExcelExportSettings, using an ExcelExporter chosen by the selected Excel
 * version. showDialog builds the panel through the private constructor, shows the dialog, queues
 * exportToFile, and commits the dialog once the export call returns. After a successful write, the
 * file is added to the platform's recent items and, when its name ends in the version's extension,
 * opened through the shell. Failures are reported in exception dialogs rather than thrown to the
 * caller.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportSettings;
import com.calnolio.lisa.excel.export.ExcelExporter;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.io.File;
import java.io.IOException;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_io_old.util.FileExecutionException;
import ln.base_util.OfficeUtil;
import ln.base_util.exception.NotSupportedException;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import calnolio.service.excel.ExcelException;
import calnolio.service.excel.ExcelVersion;

import org.jetbrains.annotations.NotNull;

class ExcelExportDialog {
    private final UIContext context;
    private final LNPanel panel = new LNPanel();
    private final ExcelExportObject object;
    private final ExcelExportSettings settings;

    public static void showDialog(@NotNull UIContext context, @NotNull ExcelExportSettings excelExportSettings,
            @NotNull ExcelExportObject object) {
        ExcelExportDialog exporter = new ExcelExportDialog(context, excelExportSettings, object);
        XDialog progressDialog = DialogBuilder.forSimple(context)
                .owner(context.getXWindow())
                .notModal()
                .content(exporter.panel)
                .title(UIText.DE("Nach MS Excel exportieren"))
                .minimumSize(300, 100)
                .disableResize()
                .create();
        progressDialog.show();

        // The export is handed to LNSwingUtilities.invokeLater after show() rather than run
        // inline. commit() follows exportToFile whether the export finished or reported one of its
        // caught exceptions in a dialog.
        LNSwingUtilities.invokeLater(() -> {
            exporter.exportToFile();

            progressDialog.commit();
        });
    }

    private ExcelExportDialog(@NotNull UIContext context, @NotNull ExcelExportSettings excelExportSettings, @NotNull ExcelExportObject object) {
        this.context = context;
        this.settings = excelExportSettings;
        this.object = object;
        buildContent();
    }

    /**
     * Returns its argument unchanged, so a catch block can write throw passThrough(e) and rethrow
     * the same ExcelException to the outer handler.
     */
    private static ExcelException passThrough(ExcelException e) {
        return e;
    }

    private void buildContent() {
        LNLabel messageLabel = LNLabel.createMessageLabel(UIText.DE("Die Daten werden exportiert..."));
        FormLayout formLayout = FormLayout.createEmbeddedDefault(panel);
        formLayout.add(0, 0, messageLabel, FormAlignment.CENTER);
        formLayout.addColumnToFillIfSpaceAvailable(messageLabel);
    }

    private void exportToFile() {
        File file = settings.getFile();

        try {
            try {
                // A missing target file is created empty before the exporter runs; an existing
                // file is left in place and passed to the exporter as it is.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (ExcelException e) {
                throw passThrough(e);
            }

            ExcelVersion excelVersion = settings.getSelectedExcelVersion();
            ExcelExporter exporter = ExcelExporter.createExporter(excelVersion, true);
            try {
                exporter.execute(object, file, settings.isCreateStructure(), settings.isExportFormat());

                // Diese Datei dann zusätzlich auch in den Recent Items aufnehmen.
                OfficeUtil.getPlatformDependencyInstance().addToRecentItems(file);

                // The path is lower-cased before the comparison, so a name ending in upper-case
                // letters still matches a lower-case extension string. A file with another
                // extension is written and added to recent items but not opened.
                if (file.getAbsolutePath().toLowerCase().endsWith(excelVersion.getCompleteFileExtension())) {
                    // open the file via the shell.
                    PlatformUtil.getInstance().execViaShell(file);
                }
            } catch (ExcelException e) {
                throw passThrough(e);
            }
        } catch (ExcelException | IOException | FileExecutionException e) {
            LNExceptionDialogCreator.newDialog(context)
                    .withTitle(UIText.DE("Nach MS Excel exportieren"))
                    .withMessage(LNException.getMessageDataFrom(e))
                    .withThrowable(e)
                    .show();
        } catch (NotSupportedException e) {
            // NotSupportedException is reported with a message that names the file and says the
            // workbook was created but opening it failed, instead of the exception's own message.
            LNExceptionDialogCreator.newDialog(context)
                    .withTitle(UIText.DE("Nach MS Excel exportieren"))
                    .withMessage(UIText.textDE("Die Arbeitsmappe '%1' wurde erfolgreich erstellt, beim Öffnen der Mappe ist jedoch folgender Fehler aufgetreten:").param("%1", Text.safeValueOf(file.getName())).build())
                    .withThrowable(e)
                    .show();
        }
    }
}
