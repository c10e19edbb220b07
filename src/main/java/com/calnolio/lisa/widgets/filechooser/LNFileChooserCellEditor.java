/*
 * Table cell editor for file path strings that opens a file name editor dialog instead of editing
 * inline. The cell shows the path in one shared label. showDialog hands the current path to the
 * nested builder, which fills in the editor, shows the dialog and returns the cancel flag with the
 * absolute path, or with null when the dialog was cancelled or left empty. Key input in the cell
 * does not start editing.
 */
package com.calnolio.lisa.widgets.filechooser;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.table.LNCellEditor;

import java.io.File;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class LNFileChooserCellEditor extends ComplexDataCellEditor<String> {

    private final LNLabel displayLabel;
    /**
     * Built once in the constructor and reused for every dialog, so all dialogs of this editor
     * share the same extensions, flags and selection mode.
     */
    private final AbstractFileChooserDialogBuilder.DialogConfig dialogConfig;

    public LNFileChooserCellEditor(UIContext uiContext,
                                   String[] extensions, int fileSelectorFlags, @NotNull Data approveButtonText, FileSelectionMode fileSelectionMode) {
        super(uiContext);
        this.displayLabel = LNLabel.createEmptyText();
        this.dialogConfig = new com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder.ExtensionsDialogConfig(approveButtonText, fileSelectionMode, extensions, fileSelectorFlags);
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        return new LNKeyStroke[] {
                LNKeyStroke.TRAVERSE_LEFT,
                LNKeyStroke.TRAVERSE_RIGHT,
                LNKeyStroke.TRAVERSE_HOME,
                LNKeyStroke.TRAVERSE_END,
                LNKeyStroke.SELECT_ALL,
                LNKeyStroke.SELECT_LEFT,
                LNKeyStroke.SELECT_RIGHT,
                LNKeyStroke.SELECT_HOME,
                LNKeyStroke.SELECT_END
        };
    }

    @Override
    public JComponent getEditorComponent(Object content) {
        // A null cell yields no component. Otherwise the single label is given the content's
        // string, so the latest call decides what it shows.
        if(content == null) {
            return null;
        }
        displayLabel.setText((Data) Text.safeValueOf(content.toString()));
        return displayLabel;
    }

    @Override
    public LNCellEditor.EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        return LNCellEditor.EditOnKeyInput.NO_EDITING;
    }

    @Override
    public boolean isComplexDataEditor(Object content) {
        return false;
    }

    @Override
    public Object getCellPaintContent(Object content) {
        return content;
    }

    @Override
    public Object getPreferredWidthContent(Object originalContent) {
        return originalContent;
    }

    @Override
    public boolean isEmptyContent(Object content) {
        // Content that is not a String counts as empty, because getValidContent turns it into
        // null.
        return StringUtil.isEmpty(getValidContent(content));
    }

    @Override
    protected ComplexDataResult<String> showDialog(UIContext uiContext, @NotNull Data dataTitle, Mode mode, boolean metaClassKnown, String currentContent) {
        return StringFileChooserDialogBuilder.runDialog(uiContext, dataTitle, dialogConfig, mode, currentContent);
    }

    @Override
    protected String getValidContent(Object content) {
        return (content instanceof String) ? (String) content : null;
    }

    private static class StringFileChooserDialogBuilder extends AbstractFileChooserDialogBuilder<String> {

        private StringFileChooserDialogBuilder(UIContext uiContext, @NotNull Data dataTitle, AbstractFileChooserDialogBuilder.DialogConfig fileNameEditorDialogConfig, Mode mode) {
            // Passes null as the optional text, so the dialog layout has no text row, only the
            // caption and the editor.
            super(uiContext, dataTitle, null, fileNameEditorDialogConfig, mode);
        }

        private static ComplexDataResult<String> runDialog(UIContext uiContext, @NotNull Data dataTitle, final AbstractFileChooserDialogBuilder.DialogConfig dialogConfig, Mode mode, String initialData) {

            final StringFileChooserDialogBuilder stringFileNameEditorDialogCreator = new StringFileChooserDialogBuilder(uiContext, dataTitle, dialogConfig, mode);

            // A null initial path leaves the editor untouched rather than calling setFileName with
            // null.
            if (initialData != null)
                stringFileNameEditorDialogCreator.setData(initialData);

            final XOKCancelDialog dialog = stringFileNameEditorDialogCreator.getBuilder(uiContext, dataTitle, mode, true).create();
            dialog.show();
            // getData runs after show returns. After a cancel, getSelectedFile returns null, so
            // the result then carries null data.
            return new ComplexDataResult<>(dialog.isCanceled(), stringFileNameEditorDialogCreator.getData());
        }

        @Override
        protected String getData() {
            final File selectedFile = getSelectedFile();
            // Returns the absolute path, so a relative entry such as docs/a.txt is resolved
            // against the working directory.
            return selectedFile == null ? null : selectedFile.getAbsolutePath();
        }

        @Override
        protected void setData(String filePath) {
            getFileNameEditor().setFileName(filePath);
        }
    }
}
