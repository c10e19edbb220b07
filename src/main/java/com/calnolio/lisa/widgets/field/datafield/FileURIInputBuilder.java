/*
 * File chooser dialog for FileURI values. The static showDialog builds an instance, shows an
 * OK/Cancel dialog from it, and returns the cancel flag with the selected file as a FileURI.
 * getData decodes the chosen file's absolute path into a URIPath. setData writes the text produced
 * by the FileURIInputBuilder2 formatter into the file name editor.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;

import java.io.File;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

final class FileURIInputBuilder extends AbstractFileChooserDialogBuilder<FileURI> {

  /**
   * Assigned once in the constructor; only setData uses it.
   */
  private FileURIInputBuilder2 formatter;

  public static ComplexDataResult<FileURI> showDialog(
      final FileURIInputBuilder2 formatter,
      UIContext context,
      @NotNull Data currentValue,
      final Mode mode) {
    final FileURIInputBuilder builder = new FileURIInputBuilder(
        formatter,
        context,
        currentValue,
        mode
    );
    final XOKCancelDialog dialog = builder.getBuilder(context, currentValue, mode, true)
        .create();

    // getData is called after show returns, even on cancel; the returned flag tells the caller
    // whether to use the value.
    dialog.show();
    return new ComplexDataResult<>(
        dialog.isCanceled(),
        builder.getData()
    );
  }

  private FileURIInputBuilder(
      FileURIInputBuilder2 formatter,
      UIContext context,
      @NotNull Data initialVal,
      Mode mode) {
    // Selection is limited to files, and no extensions are listed.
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
  protected FileURI getData() {
    final File selectedFile = getSelectedFile();
    try {
      // No selection gives NIL, and a path that URIPath cannot decode also gives NIL, so this
      // method never throws DecodingException.
      return selectedFile == null
          ? FileURI.NIL
          : FileURI.valueOf(URIPath.TYPE.decode(selectedFile.getAbsolutePath()));
    } catch (DecodingException e) {
      return FileURI.NIL;
    }
  }

  @Override
  protected void setData(FileURI data) {
    // The text comes from the formatter, so it uses the same string form as the input builder.
    getFileNameEditor().setFileName(formatter.getFileString(data));
  }
}
