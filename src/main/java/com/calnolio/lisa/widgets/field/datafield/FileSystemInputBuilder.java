/*
 * File chooser dialog for FileSystemConnectionConfig values. The static showDialog builds an
 * instance, creates an OK/Cancel dialog from it, shows it, and returns the cancel flag with the
 * value from the selected file. The formatter, a FileSystemConnectionConfigInputBuilder, only
 * turns a config into the text written to the file name editor by setData. getData builds a new
 * config from the selected file's absolute path.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;

import java.io.File;

import ln.base_data.Data;
import ln.base_data.connection.FileSystemConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * A file chooser dialog builder for {@link FileSystemConnectionConfig} values.
 * Uses a {@link FileSystemConnectionConfigInputBuilder} to format the file name.
 */
class FileSystemInputBuilder extends AbstractFileChooserDialogBuilder<FileSystemConnectionConfig> {

  /**
   * Assigned once in the constructor and used only by setData.
   */
  private FileSystemConnectionConfigInputBuilder formatter;

  public static ComplexDataResult<FileSystemConnectionConfig> showDialog(
      final FileSystemConnectionConfigInputBuilder formatter,
      UIContext context,
      @NotNull Data currentValue,
      final Mode mode) {
    final FileSystemInputBuilder builder = new FileSystemInputBuilder(
        formatter,
        context,
        currentValue,
        mode
    );
    // The dialog comes from the superclass builder, configured with the same context, current
    // value and mode as the instance.
    final XOKCancelDialog dialog = builder.getBuilder(context, currentValue, mode, true)
        .create();

    // getData is read after show returns, and it is read whether or not the dialog was canceled;
    // callers must check the cancel flag before using the value.
    dialog.show();
    return new ComplexDataResult<>(
        dialog.isCanceled(),
        builder.getData()
    );
  }

  private FileSystemInputBuilder(
      FileSystemConnectionConfigInputBuilder formatter,
      UIContext context,
      @NotNull Data initialVal,
      Mode mode) {
    // Only files can be selected, and no extension filter is given.
    super(
        context,
        initialVal,
        null,
        new ExtensionsDialogConfig(
            UIText.DE("OK"),
            FileSelectionMode.FILE,
            new String[0],
            0
        ),
        mode
    );
    this.formatter = formatter;
  }

  @Override
  protected FileSystemConnectionConfig getData() {
    final File selectedFile = getSelectedFile();
    // No selection yields NIL; otherwise the absolute path becomes the config, so relative paths
    // never reach the result.
    return selectedFile == null
        ? FileSystemConnectionConfig.NIL
        : LisaDataUtils.toFileSystemConnectionConfig(selectedFile.getAbsolutePath());
  }

  @Override
  protected void setData(FileSystemConnectionConfig data) {
    // The display text comes from the formatter, so it matches how the input builder shows the
    // same value.
    getFileNameEditor().setFileName(formatter.getFileString(data));
  }
}
