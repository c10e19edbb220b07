/*
 * Table cell editor that opens a plain file or directory chooser as soon as editing starts,
 * instead of showing an editable field. The constructor builds one of two chooser configs, from
 * either an extension list with flags or a FileExtensionFilter, and that config runs the chooser.
 * The returned files are kept in selectedFiles and reported to the listener as committed or
 * aborted. The value handed back is the absolute paths of the selection joined by semicolons, and
 * the editor label displays the same string.
 */
package com.calnolio.lisa.widgets.filechooser;

import com.calnolio.base.collection.list.IList;
import com.calnolio.document.attribute.FileExtensionFilter;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

/**
 * Uses a simple file or directory chooser instead of a file name editor.
 */
public class LNFileChooserSimpleCellEditor implements LNCellEditor<String> {

    /**
     * Reads its text from getCellEditorValue on every getText call, so it reflects selectedFiles
     * without being updated explicitly.
     */
    private final SelectedFilesLabel editorComponent;
    private final ChooserConfig config;
    /**
     * May stay null, and every notification checks it first.
     */
    private LNCellEditorListener listener;
    /**
     * Starts as an empty list, so getCellEditorValue returns an empty string before the first
     * selection. Each startEditing replaces it.
     */
    private IList<File> selectedFiles = IList.of();

    public LNFileChooserSimpleCellEditor(String[] extensions, int fileSelectorFlags, @NotNull Data<?> approveButtonText,
                                         FileSelectionMode fileSelectionMode, XWindow owner, boolean multiSelectionAllowed) {
        super();
        this.config = new LNFileChooserSimpleCellEditor.ExtensionsChooserConfig(approveButtonText, fileSelectionMode, extensions,
                fileSelectorFlags, owner, multiSelectionAllowed);
        this.editorComponent = new SelectedFilesLabel();
    }

    public LNFileChooserSimpleCellEditor(FileExtensionFilter fileExtensionFilter, @NotNull Data<?> approveButtonText,
                                         FileSelectionMode fileSelectionMode, XWindow owner, boolean multiSelectionAllowed) {
        super();
        this.config = new LNFileChooserSimpleCellEditor.FilterChooserConfig(approveButtonText, fileSelectionMode, fileExtensionFilter,
                owner, multiSelectionAllowed);
        this.editorComponent = new SelectedFilesLabel();
    }

    @Override
    public void setCellEditorListener(LNCellEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void startEditing(LNCellInfo cellInfo) {
        // The earlier selection is replaced even when the chooser is cancelled. For single-file
        // and directory choosers, a null result becomes an empty list.
        this.selectedFiles = this.config.selectFiles();
        if (this.selectedFiles.isPresent()) {
            if (this.listener != null) {
                // A selection is committed only if the cell reports itself usable. Otherwise
                // editing is aborted, but the chosen files stay stored.
                if (cellInfo.isUsable()) {
                    this.listener.editingCommited();
                } else {
                    this.listener.editingAborted();
                }
            }
        } else {
            /*Selection was canceled.*/
            if (this.listener != null) {
                this.listener.editingAborted();
            }
        }
    }

    @Override
    @NotNull
    public String getCellEditorValue() {
        final StringBuilder stringBuilder = new StringBuilder();

        for (int j = 0; j < this.selectedFiles.size(); j++) {
            stringBuilder.append(this.selectedFiles.get(j).getAbsolutePath());

            if (j != this.selectedFiles.size() - 1)
                stringBuilder.append(";");
        }
        return stringBuilder.toString();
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
    public boolean isStartCellEditingOnCellSelecting(Object content) {
        // Selecting a cell does not start editing here, and key input returns NO_EDITING below, so
        // neither one opens the chooser through this editor.
        return false;
    }

    @Override
    public JComponent getEditorComponent(Object initialData) {
        // The same label is returned for any initial data. Its text comes from the stored
        // selection, not from initialData.
        return this.editorComponent;
    }

    @Override
    public LNCellEditor.EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        return LNCellEditor.EditOnKeyInput.NO_EDITING;
    }

    @Override
    public void setUsable(boolean usable) {
        //NO-OP
    }

    @Override
    public boolean isUsable() {
        // Always reports not usable. setUsable above ignores its argument, so this value does not
        // change.
        return false;
    }

    @Override
    public void commitEditing() {
        // commitEditing and abortEditing only forward to the listener and leave selectedFiles as
        // it is.
        if (this.listener != null) {
            this.listener.editingCommited();
        }
    }

    @Override
    public void abortEditing() {
        if (this.listener != null) {
            this.listener.editingAborted();
        }
    }

    private class SelectedFilesLabel extends LNLabel {

        @Override
        public String getText() {
            return getCellEditorValue();
        }
    }

    /**
     * Holds the settings shared by both chooser variants. Subclasses decide how selectFiles runs
     * the chooser for the configured mode.
     */
    private static abstract class ChooserConfig {
        protected static final File [] EMPTY_FILE_ARRAY = new File[0];
        private final Data approveButtonText;
        private final FileSelectionMode fileSelectionMode;
        private final XWindow owner;
        private final boolean multiSelectionAllowed;

        protected ChooserConfig(@NotNull Data approveButtonText, FileSelectionMode fileSelectionMode, XWindow owner,
                                boolean multiSelectionAllowed) {
            this.approveButtonText = approveButtonText;
            this.fileSelectionMode = fileSelectionMode;
            this.owner = owner;
            this.multiSelectionAllowed = multiSelectionAllowed;
        }

        /** Selects files. */
        abstract IList<File> selectFiles();

        /** Returns the text for the approve button */
        @NotNull
        protected Data getApproveButtonText() {
            return approveButtonText;
        }

        /** Returns the file selection mode {@link FileSelectionMode} */
        protected FileSelectionMode getFileSelectionMode() {
            return fileSelectionMode;
        }

        protected XWindow getOwner() {
            return owner;
        }

        protected boolean isMultiSelectionAllowed() {
            return multiSelectionAllowed;
        }
    }

    private static final class FilterChooserConfig extends ChooserConfig {
        private final FileExtensionFilter fileFilter;

        private FilterChooserConfig(@NotNull Data approveButtonText, FileSelectionMode fileSelectionMode, FileExtensionFilter fileFilter,
                                    XWindow owner, boolean multiSelectionAllowed) {
            super(approveButtonText, fileSelectionMode, owner, multiSelectionAllowed);
            this.fileFilter = fileFilter;
        }

        @Override
        IList<File> selectFiles() {
            // For FILE with multi-selection, the multi-file chooser's list is returned as is.
            // Single FILE and DIRECTORY wrap a non-null result in a one-element list and map null
            // to an empty list. The filter is not passed to the directory chooser.
            switch (getFileSelectionMode()) {
                case FILE: {
                    if (isMultiSelectionAllowed()) {
                        return LisaFileSupport.displayOpenMultiFileChooser(fileFilter, UIText.DE("Datei wählen"), getOwner());
                    }
                    final File file = LisaFileSupport.displayOpenFileChooser(fileFilter, UIText.DE("Datei wählen"), getOwner());
                    return file == null ? IList.of() : IList.of(file);
                }
                case DIRECTORY: {
                    final File directory = LisaFileSupport.displayOpenDirectoryChooser(UIText.DE("Verzeichnis wählen"), getOwner());
                    return directory == null ? IList.of() : IList.of(directory);
                }
                // Reached for any mode other than FILE or DIRECTORY.
                default: throw new IllegalArgumentException("unknown file mode");
            }
        }
    }

    private static class ExtensionsChooserConfig extends ChooserConfig {
        private final String[] extensions;
        private final int flags;

        private ExtensionsChooserConfig(@NotNull Data approveButtonText, FileSelectionMode fileSelectionMode, String[] extensions,
                                        int flags, XWindow owner, boolean multiSelectionAllowed) {
            super(approveButtonText, fileSelectionMode, owner, multiSelectionAllowed);
            // A null extension array becomes an empty one. A given array is copied, so later
            // changes to the caller's array do not reach the chooser.
            this.extensions = extensions == null ? new String[] {} :
                Arrays.copyOf(extensions, extensions.length);
            this.flags = flags;
        }

        @Override
        IList<File> selectFiles() {
            // Branches the same way as the filter variant, but the file choosers receive the
            // extension list and flags. The directory chooser gets neither.
            switch (getFileSelectionMode()) {
                case FILE: {
                    if (isMultiSelectionAllowed()) {
                        return LisaFileSupport.displayOpenMultiFileChooser(extensions, flags, UIText.DE("Datei wählen"), getOwner());
                    }
                    final File file = LisaFileSupport.displayOpenFileChooser(extensions, flags, UIText.DE("Datei wählen"), getOwner());
                    return file == null ? IList.of() : IList.of(file);
                }
                case DIRECTORY: {
                    final File directory = LisaFileSupport.displayOpenDirectoryChooser(UIText.DE("Verzeichnis wählen"), getOwner());
                    return directory == null ? IList.of() : IList.of(directory);
                }
                default: throw new IllegalArgumentException("unknown file mode");
            }
        }
    }
}
