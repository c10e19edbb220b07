package com.calnolio.lisa.widgets.field.datafield;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;

import ln.base_data.Data;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.text.VarChar;
import ln.ui_x.dialog.XOKCancelDialog;

/**
 * A file chooser dialog for {@link ExcelConnectionConfig} values, offering the Excel files.
 * Uses an {@link ExcelConnectionConfigInputBuilder} to format the file name, like
 * {@link FileSystemInputBuilder} for file system connections.
 */
class ExcelConnectionConfigDialogCreator extends AbstractFileChooserDialogBuilder<ExcelConnectionConfig> {

    private final ExcelConnectionConfigInputBuilder formatter;

    /**
     * Shows a modal file chooser and returns whether it was canceled together with the chosen file
     * as a config. The data is read even when canceled, so callers must check the cancel flag before
     * using it.
     */
    static ComplexDataResult<ExcelConnectionConfig> showDialog(@NotNull ExcelConnectionConfigInputBuilder formatter,
            UIContext context, @NotNull Data currentValue, Mode mode) {
        // The creator is kept so its selection can still be read after the dialog has closed.
        final ExcelConnectionConfigDialogCreator creator = new ExcelConnectionConfigDialogCreator(formatter, context,
                currentValue, mode);
        final XOKCancelDialog dialog = creator.getBuilder(context, currentValue, mode, true).create();
        // Blocks until the dialog is closed, since it is modal.
        dialog.show();
        // isCanceled is read before getData, but both describe the closed dialog.
        return new ComplexDataResult<>(dialog.isCanceled(), creator.getData());
    }

    private ExcelConnectionConfigDialogCreator(@NotNull ExcelConnectionConfigInputBuilder formatter, UIContext context,
            @NotNull Data initialValue, Mode mode) {
        // Excel files only, file selection; the dialog has no parent component.
        super(context, initialValue, null,
                new ExtensionsDialogConfig(UIText.DE("OK"), FileSelectionMode.FILE, LisaFileSupport.EXCEL_EXTENSIONS, 0),
                mode);
        this.formatter = formatter;
    }

    @Override
    protected ExcelConnectionConfig getData() {
        // No selection maps to NIL rather than null, so callers never receive a null config.
        final File selectedFile = getSelectedFile();
        return selectedFile == null ? ExcelConnectionConfig.NIL
                : ExcelConnectionConfig.valueOf(VarChar.valueOf(selectedFile.getAbsolutePath()));
    }

    @Override
    protected void setData(ExcelConnectionConfig data) {
        // The formatter decides the text shown for the initial value, as in the inline field.
        getFileNameEditor().setFileName(formatter.getFileString(data));
    }
}
