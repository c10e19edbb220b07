/*
 * Lets the user pick a directory in a file name editor dialog and turns the entry into a
 * DirectoryURI. showDialog builds the dialog through the inherited builder, shows it, and then
 * reads getData. getData falls back to DirectoryURI.NIL when the dialog was cancelled, the name is
 * empty or the path cannot be decoded.
 */
package com.calnolio.lisa.widgets.filechooser;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;

import java.io.File;

import ln.base_data.Data;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirectoryURIChooserDialogCreator extends AbstractFileChooserDialogBuilder<DirectoryURI> {

    /**
     * Nothing is written into the editor before the dialog is shown, so it opens with an empty
     * name. The cancel flag comes from dialog.isCanceled, and the data is read afterwards in
     * either case.
     */
    public static ComplexDataResult<DirectoryURI> showDialog(UIContext uiContext, @NotNull Data dataTitle,
                                                                  @Nullable Data dataText, AbstractFileChooserDialogBuilder.DialogConfig dialogConfig, Mode mode) {

        final DirectoryURIChooserDialogCreator fileNameEditorDialogCreator = new DirectoryURIChooserDialogCreator(uiContext, dataTitle, dataText, dialogConfig, mode);
        final XOKCancelDialog dialog = fileNameEditorDialogCreator.getBuilder(uiContext, dataTitle, mode, true).create();
        dialog.show();
        return new ComplexDataResult<>(dialog.isCanceled(), fileNameEditorDialogCreator.getData());
    }

    private DirectoryURIChooserDialogCreator(UIContext uiContext, @NotNull Data dataTitle, @Nullable Data dataText,
                                             AbstractFileChooserDialogBuilder.DialogConfig dialogConfig, Mode mode) {
        super(uiContext, dataTitle, dataText, dialogConfig, mode);
    }

    @Override
    protected DirectoryURI getData() {

        final File selectedFile = getSelectedFile();

        try {
            // The absolute path is decoded as a URIPath. A DecodingException is caught and leads
            // to the NIL return below, so callers get NIL instead of the exception.
            return selectedFile == null ? DirectoryURI.NIL :
                    DirectoryURI.valueOf(URIPath.TYPE.decode(selectedFile.getAbsolutePath()));
        } catch (DecodingException e) { }

        return DirectoryURI.NIL;
    }

    @Override
    protected void setData(DirectoryURI directoryURI) {
        // Writes the URI's path string into the editor, where getData would decode it again.
        getFileNameEditor().setFileName(directoryURI.getPath().stringValue());
    }
}
