package com.calnolio.lisa.widgets.filechooser;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract dialog builder for a dialog for the selection of file or directory.<br>
 * The dialog consists of a caption {@link #captionLabel} with the label of the {@code fileSelectionMode},
 * an optional text {@link #textLabel} and a {@link #fileNameEditor}.
 * @param <T> The data type this dialog builder will convert to.
 */
public abstract class AbstractFileChooserDialogBuilder<T> extends AbstractComplexDataDialogBuilder<T> {
    private final LNLabel captionLabel, textLabel;
    private final LNFileNameEditor fileNameEditor;
    /**
     * Set only by the cancel handler installed in getBuilder and never reset, so once a dialog is
     * cancelled getSelectedFile returns null for the rest of this builder's life.
     */
    private boolean cancelled = false;

    /**
     * Constructor
     * @param context The ui context to use
     * @param title The title of the dialog
     * @param text Optional text to display in the dialog
     * @param dialogConfig The dialog configuration
     * @param mode The complex data mode
     */
    public AbstractFileChooserDialogBuilder(UIContext context, @NotNull Data title,
                                            @Nullable Data text, DialogConfig dialogConfig, Mode mode) {
        super(context, mode);
        // The caption text comes from the selection mode, so a FILE config shows a file label and
        // a DIRECTORY config a directory label.
        this.captionLabel = LNLabel.createCaption(dialogConfig.getFileSelectionMode().getLabel());
        this.textLabel = text != null ? LNLabel.createText(text) : null;
        this.fileNameEditor = dialogConfig.createFileNameEditor(title);
        // Runs last because it lays out all three fields, which must be assigned by then.
        buildLayout();
    }

    @Override
    protected OKCancelDialogBuilder getBuilder(@NotNull UIContext uiContext, @NotNull Data dataTitle,
                                               @NotNull Mode mode, boolean create) {
        // Wraps the inherited cancel action so the flag is set before the original cancel runs;
        // the cast relies on onCancel returning the builder it was called on.
        return super.getBuilder(uiContext, dataTitle, mode, create).onCancel(onCanceled -> {
            cancelled = true;
            onCanceled.run();
        });
    }

    /**
     * Returns the file entered in the file name editor, or {@code null} if the dialog was cancelled or no name was entered.
     */
    protected File getSelectedFile() {
        // An empty name counts as no selection, so callers get null rather than a File built from
        // an empty path.
        if (cancelled || StringUtil.isEmpty(fileNameEditor.getFileName())) {
            return null;
        } else {
            return new File(fileNameEditor.getFileName());
        }
    }

    /**
     * Returns the file name editor.
     */
    protected LNFileNameEditor getFileNameEditor() {
        return this.fileNameEditor;
    }

    private void buildLayout() {
        // Widens the editor to at least 450 pixels and keeps its own height, so short default
        // sizes don't squeeze the path field.
        this.fileNameEditor.setPreferredSize(new Dimension(Math.max(this.fileNameEditor.getPreferredSize().width, 450), this.fileNameEditor.getPreferredSize().height));
        FormPanel formPanel = new FormPanel(true);
        FormLayout formLayout = formPanel.getFormLayout();
        int row = 0;
        // With text, the text spans both columns in row 0 and the caption and editor move to row
        // 1; without it they sit in row 0.
        if (this.textLabel != null) {
            formLayout.add(0, row++, 2, 1, this.textLabel, FormAlignment.HORIZONTAL_FILL);
        }
        formLayout.add(0, row, this.captionLabel, FormAlignment.LABEL_WEST);
        formLayout.add(1, row, this.fileNameEditor, FormAlignment.HORIZONTAL_FILL);
        // Only the editor column takes extra width; the caption column keeps its preferred size.
        formLayout.addColumnToFillIfSpaceAvailable(1);

        FormLayout rootLayout = FormLayout.createEmbeddedDefault(getRootPanel());
        rootLayout.add(0, 0, formPanel, FormLayout.BOTH_FILL);
        rootLayout.addColumnToFillIfSpaceAvailable(0);
        rootLayout.addRowToFillIfSpaceAvailable(0);
    }

    /** Base class for dialog configuration{@link DialogConfig} */
    public static abstract class DialogConfig {
        private final Data approveButtonText;
        private final FileSelectionMode fileSelectionMode;

        /**
         * Constructor
         */
        protected DialogConfig(@NotNull Data approveButtonText, FileSelectionMode fileSelectionMode) {
            this.approveButtonText = approveButtonText;
            this.fileSelectionMode = fileSelectionMode;
        }

        /** Creates a file name editor. */
        abstract LNFileNameEditor createFileNameEditor(@NotNull Data mainInstruction);

        /** Returns the text for the approve button */
        @NotNull
        protected Data getApproveButtonText() {
            return approveButtonText;
        }

        /** Returns the file selection mode {@link FileSelectionMode} */
        protected FileSelectionMode getFileSelectionMode() {
            return fileSelectionMode;
        }
    }

    /** Dialog configuration for extensions */
    public static class ExtensionsDialogConfig extends DialogConfig {
        private final String[] extensions;
        private final int flags;

        /**
         * Constructor
         */
        public ExtensionsDialogConfig(@NotNull Data approveButtonText, FileSelectionMode fileSelectionMode, String[] extensions, int flags) {
            super(approveButtonText, fileSelectionMode);
            // Copies the array so later changes by the caller don't alter the filter; null stays
            // null here.
            this.extensions = extensions == null ? null : Arrays.copyOf(extensions, extensions.length);
            this.flags = flags;
        }

        @Override
        LNFileNameEditor createFileNameEditor(@NotNull Data mainInstruction) {
            switch (getFileSelectionMode()) {
                case FILE: return LNFileNameEditor.createOpenFileNameEditorEmbedded(mainInstruction, UIText.DE("Datei wählen"), extensions, flags);
                case DIRECTORY: return LNFileNameEditor.createDirectoryNameEditorEmbedded(mainInstruction, UIText.DE("Verzeichnis wählen"));
                // Reached only if a new FileSelectionMode constant is added without a case here.
                default: throw new IllegalArgumentException("unknown file mode");
            }
        }
    }
}
