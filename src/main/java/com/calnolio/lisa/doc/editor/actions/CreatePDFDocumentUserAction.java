/*
 * Exports a media document as a PDF file through a user action. execute takes the document source
 * from a provider if one is set, otherwise from the fixed source, and prepares PDF properties from
 * it. It then shows an options dialog, which may also ask for a destination file. After the dialog
 * is committed, a PdfWriteTask runs the GenericPdfWriter under a please-wait dialog that can abort
 * it, and records its outcome in its own fields. execute reads those fields afterwards: on error
 * it deletes the file and reports the problem; when printing it opens the file through the shell;
 * otherwise it adds the file to recent items and confirms the save.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.doc.MediaDocumentForPrintProvider;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSourceProvider;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.pdf.AdditionalPdfPageProvider;
import com.calnolio.lisa.doc.pdf.GenericPdfWriter;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.panelwidgets.TableDialogCreator;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.filehandling.DefaultTempFile;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.filehandling.TempFile;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitBuilder;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitStatusForwarder;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_io_old.util.FileExecutionException;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.OfficeUtil;
import ln.base_util.exception.NotSupportedException;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreatePDFDocumentUserAction extends AbstractUserAction {

    private final MediaDocumentSource source;
    private final CreatePDFDocumentConfig config;
    /**
     * When non-null, this is queried again on every execute and takes precedence over source, so
     * one of the two must yield a document or execute only shows an "empty document" message.
     */
    private final MediaDocumentSourceProvider sourceProvider;
    private final XWindow owner;
    private final UITranslationService translationService;

    /**
     * Optional and set after construction; execute reads it each time and passes it to the dialog,
     * where null means no templates tab and no additional page provider.
     */
    private PdfTemplatesTabProvider templatesTabProvider;

    public CreatePDFDocumentUserAction(@NotNull UserActionBuilder builder) {
        // A NIL symbol is the builder default, so callers that never call setSymbol get the
        // config's symbol; in that case pdfConfig must already be set on the builder.
        super(builder.uiContext, builder.actionTitle, builder.symbol.isNIL() ? builder.pdfConfig.getSymbol() : builder.symbol);
        setTooltip(UIText.DE("Als PDF-Dokument drucken"));
        this.owner = builder.owner;
        this.sourceProvider = builder.sourceProvider;
        this.config = builder.pdfConfig;
        this.source = builder.source;
        this.translationService = builder.translationService;
    }

    /**
     * The owner is taken from the given context's window, while the action's own UI context is the
     * builder default, read from the current UI container.
     */
    public CreatePDFDocumentUserAction(UIContext uiContext, @NotNull Data title, MediaDocumentSource source, CreatePDFDocumentConfig config) {
        this(new UserActionBuilder().setPDFDocumentConfig(config)
                .setActionTitle(title)
                .setOwner(uiContext.getXWindow())
                .setSource(source));
    }

    public CreatePDFDocumentUserAction(UIContext uiContext, @NotNull Data title, MediaDocumentSource source, CreatePDFDocumentConfig config, Symbol symbol) {
        this(new UserActionBuilder().setPDFDocumentConfig(config)
                .setActionTitle(title)
                .setOwner(uiContext.getXWindow())
                .setSource(source)
                .setSymbol(symbol));
    }

    /**
     * No title is set here, so the action title stays the builder default Name.NIL.
     */
    public CreatePDFDocumentUserAction(UIContext uiContext, MediaDocumentSourceProvider provider, CreatePDFDocumentConfig config) {
        this(new UserActionBuilder().setPDFDocumentConfig(config)
                .setOwner(uiContext.getXWindow())
                .setMediaDocumentSourceProvider(provider));
    }

    /**
     * Returns the translation service handed to the PDF writer; it is UILocaleManager's service
     * unless the builder's setTargetLanguage replaced it.
     */
    public UITranslationService getTargetLanguage() {
        return translationService;
    }

    @Override
    @SneakyThrows
    protected void execute(ActionEvent e) {
        // A provider is asked on each run, so the document reflects the state at click time rather
        // than at construction.
        MediaDocumentSource documentSource = sourceProvider != null ? sourceProvider.getMediaDocumentSource() : source;
        if (documentSource == null) {
            LNOptionPane.showInformationMessage(owner, UIText.DE("Drucken"), UIText.DE("Das Dokument ist leer."));
            return;
        }
        // May throw the checked FileExecutionException; @SneakyThrows lets it leave execute
        // without a throws clause.
        MediaDocument mediaDocument = createMediaDocument(documentSource);

        /* build current properties */
        String formattedTitle = documentSource.getMediaDocumentTitle().format(BaseLocaleManager.getDataFormatContext()).stringValue();
        // Starts from a copy of the document's own PDF properties and only overrides the header
        // text with the formatted title and the document URL; the dialog is initialized from this
        // copy.
        MediaDocument.PDFProperties properties = new MediaDocument.PDFPropertiesBuilder(mediaDocument.getPDFProperties())
                .setIndividualHeaderText(formattedTitle)
                .setDocumentURL(documentSource.getMediaDocumentURL())
                .create();

        /*
         * show dialog to select destination and pdf creation options
         */
        final PdfPropertiesDialog.PdfDialogResult dialogResult = PdfPropertiesDialog.showDialog(getUIContext(),
                owner, properties, config, templatesTabProvider, formattedTitle);

        // Nothing is written and no file is created when the user cancels.
        if (dialogResult.wasDialogCanceled()) return;

        final File file;
        // With a temp-file config the dialog's file choice is ignored. For example, the title
        // "Mein Bericht" becomes "Mein Bericht.pdf" before enhanceFileName, and any spaces still
        // left after that become underscores.
        if (config.isCreateTempFile()) {
            TempFile tempFile = new DefaultTempFile(buildFileName(documentSource).replace(' ', '_'));
            tempFile.create();
            file = tempFile.getFile();
        } else {
            // This is the file from the dialog's editor, already passed through
            // checkFileForWriting in onCommit.
            file = dialogResult.getFile();
        }
        // From here on the properties edited in the dialog replace the prepared ones, both on the
        // document and for the writer.
        properties = dialogResult.getProperties();
        AdditionalPdfPageProvider additionalPdfPageProvider = dialogResult.getAdditionalPageProvider();

        mediaDocument.setPDFProperties(properties);

        /*
         * build generic pdf writer and add progress listener
         */
        PleaseWaitStatusForwarder statusForwarder = new PleaseWaitStatusForwarder();
        // The same forwarder goes to the writer as its status listener and to the please-wait
        // dialog, so the writer's progress shows up in that dialog.
        final GenericPdfWriter writer = GenericPdfWriter.create(mediaDocument, documentSource, properties, getUIContext(), this.translationService,
                additionalPdfPageProvider, config.isForPrint(), properties.isAlignedJustified())
                .setStatusListener(statusForwarder);

        /*
         * write pdf document to selected file
         */
        PdfWriteTask pdfWriteTask = new PdfWriteTask(owner, writer, file);

        // The writer's abort controller is given to the wait dialog, so a user abort reaches the
        // task as UserAbortedException. The outcome is read from the task's fields after this
        // call.
        new PleaseWaitBuilder<>()
                .setUiContext(getUIContext())
                .setMessage(UIText.DE("Das PDF-Dokument wird erzeugt..."))
                .setUserAbortController(writer.getUserAbortController())
                .setTask(pdfWriteTask)
                .setStatusForwarder(statusForwarder)
                .buildAndShow();

        /*
         * check if creating pdf document has succeeded
         */
        if (pdfWriteTask.error != null) {
            // Removes output that may be partial, so a failed or aborted run leaves no
            // half-written PDF behind.
            if (file != null) {
                file.delete();
            }
            // An abort was the user's own choice and is ignored silently; only other failures,
            // such as IOException, get an exception dialog.
            if (!(pdfWriteTask.error instanceof UserAbortedException)) {
                LNExceptionDialogCreator.newDialog(getUIContext())
                        .withTitle(Text.NIL)
                        .withMessage(LNException.getMessageDataFrom(pdfWriteTask.error))
                        .withThrowable(pdfWriteTask.error)
                        .show();
            }
            return;
        }

        // Covers a task that ended with neither flag set, for example one that never ran or
        // stopped through an exception it does not catch.
        if (!pdfWriteTask.succeeded) {
            return;
        }

        /*
         * open pdf document if requested; retry a few times before asking the user
         */
        if (config.isPrinting()) {
            // Opening is retried: failures 1 to 3 each wait one second and try again. From the 4th
            // failure on, a retry-type exception dialog is shown, and the loop ends only when it
            // returns true; otherwise it tries again.
            boolean attemptsFinished = false;
            int attempt = 0;
            while (!attemptsFinished) {
                try {
                    // On success the method returns at once, so a printed document is neither
                    // added to recent items nor confirmed with a message.
                    PlatformUtil.getInstance().execViaShell(file);
                    return;
                } catch (FileExecutionException ex) {
                    if (++attempt > 3) {
                        attemptsFinished = LNExceptionDialogCreator.newDialog(getUIContext())
                                .withOwner(owner)
                                .withTitle(Text.NIL)
                                .withMessage(LNException.getMessageDataFrom(ex))
                                .withThrowable(ex)
                                .withType(LNExceptionDialogCreator.TYPE_RETRY)
                                .show();
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            // Being interrupted during the wait aborts the action with an
                            // unchecked exception instead of continuing to retry.
                            throw new RuntimeException(ie);
                        }
                    }
                } catch (NotSupportedException ex) {
                    // An unsupported shell execution is not retried; it ends the action with an
                    // unchecked exception.
                    throw new RuntimeException(ex);
                }
            }
            // Reached only after the retry dialog ends the loop; the file is kept and nothing more
            // is shown.
            return;
        }

        /*
         * add document to recent items
         */
        OfficeUtil.getPlatformDependencyInstance().addToRecentItems(file);

        /*
         * show information about created file
         */
        LNOptionPane.showInformationMessage(owner, Text.NIL,
                UIText.textDE("Die Datei '%1' wurde erfolgreich gespeichert!")
                        .param("%1", Text.safeValueOf(file.getName()))
                        .build());
    }

    /**
     * Takes effect from the next execute; passing null removes the templates tab again.
     */
    public void setPdfTemplatesTabProvider(PdfTemplatesTabProvider provider) {
        this.templatesTabProvider = provider;
    }

    /**
     * The print variant is used only when the source offers it and the config is for print;
     * otherwise the plain media document is used.
     */
    private MediaDocument createMediaDocument(MediaDocumentSource documentSource) throws FileExecutionException {
        if ((documentSource instanceof MediaDocumentForPrintProvider) && config.isForPrint()) {
            return ((MediaDocumentForPrintProvider) documentSource).getMediaDocumentForPrinting();
        } else {
            return documentSource.getMediaDocument();
        }
    }

    /**
     * A NIL title falls back to "Dokument". ".pdf" is appended before enhanceFileName, so its
     * adjustment sees the full name including the extension.
     */
    private String buildFileName(MediaDocumentSource documentSource) {
        UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
        Data title = documentSource.getMediaDocumentTitle();
        if (title.isNIL()) title = UIText.DE("Dokument");
        builder.append(title).append(".pdf");
        return FileSupport.enhanceFileName(builder.toString());
    }

    /*
     * Inner classes
     */

    public static class UserActionBuilder {
        /**
         * Defaults to NIL, which the provider-only constructor relies on, since it never sets a
         * title.
         */
        private Data actionTitle = Name.NIL;
        private MediaDocumentSource source;
        private MediaDocumentSourceProvider sourceProvider;
        @NotNull
        private Symbol symbol;
        private CreatePDFDocumentConfig pdfConfig;
        private XWindow owner;
        private UIContext uiContext;
        /**
         * Resolved when the builder is created, not when the action runs.
         */
        private UITranslationService translationService = UILocaleManager.getTranslationService();

        /**
         * Needs a current UI container at construction time; the owner defaults to that
         * container's window until setOwner overrides it.
         */
        public UserActionBuilder() {
            uiContext = UIController.getInstance().getCurrentUIContainer().getUIContext();
            owner = uiContext.getXWindow();
            symbol = Symbol.NIL;
        }

        public UserActionBuilder setSource(MediaDocumentSource source) {
            this.source = source;
            return this;
        }

        /**
         * Wraps the fixed source in a provider lambda, so it takes precedence over anything given
         * to setSource.
         */
        public UserActionBuilder setMediaDocumentSource(MediaDocumentSource source) {
            return setMediaDocumentSourceProvider(() -> source);
        }

        public UserActionBuilder setMediaDocumentSourceProvider(MediaDocumentSourceProvider provider) {
            this.sourceProvider = provider;
            return this;
        }

        public UserActionBuilder setActionTitle(@NotNull Data title) {
            this.actionTitle = title;
            return this;
        }

        public UserActionBuilder setSymbol(@NotNull Symbol symbol) {
            this.symbol = symbol;
            return this;
        }

        public UserActionBuilder setPDFDocumentConfig(CreatePDFDocumentConfig config) {
            this.pdfConfig = config;
            return this;
        }

        /**
         * Performs no validation; the action constructor itself reads pdfConfig when the symbol is
         * NIL.
         */
        public CreatePDFDocumentUserAction build() {
            return new CreatePDFDocumentUserAction(this);
        }

        public UserActionBuilder setOwner(XWindow owner) {
            this.owner = owner;
            return this;
        }

        public UserActionBuilder setTargetLanguage(@NotNull UITranslationService translationService) {
            this.translationService = translationService;
            return this;
        }
    }

    /**
     * Used as a Runnable for the please-wait dialog. succeeded and error are its only output
     * channel, and execute reads them back afterwards.
     */
    static class PdfWriteTask implements Runnable {
        private final XWindow owner;
        private final GenericPdfWriter writer;
        private final File file;
        private boolean succeeded;
        private Exception error;

        private PdfWriteTask(XWindow owner, GenericPdfWriter writer, File file) {
            this.owner = owner;
            this.writer = writer;
            this.file = file;
        }

        @Override
        public void run() {
            // Creates or truncates the file; try-with-resources closes the stream on both success
            // and failure.
            try (FileOutputStream out = new FileOutputStream(file)) {
                writer.writePDFDocument(out);
                // Unresolved cross references do not count as failure: a dialog lists them, and
                // the run is still marked as succeeded.
                if (writer.getContext().hasUnsolvableReferences()) {
                    List refs = writer.getContext().getUnresolvableReferences();
                    TableDialogCreator.showDialog(owner, writer.getContext().getUiContext(), UIText.DE("Information"),
                            UIText.DE("Text"), UIText.DE("Es konnten nicht alle Querverweise aufgelöst werden!"), refs, true);
                }
                this.succeeded = true;
            } catch (UserAbortedException | IOException ex) {
                // Only UserAbortedException and IOException are caught; any other exception leaves
                // both fields unset.
                this.error = ex;
                this.succeeded = false;
            }
        }
    }

    /**
     * Builds the options panel, validates it on commit and reads the user's choices back after the
     * dialog closes.
     */
    private static final class PdfPropertiesDialog {
        /**
         * Extends DialogResult so that execute can ask wasDialogCanceled before it uses the file
         * or the properties.
         */
        static class PdfDialogResult extends DialogResult {
            File file;
            MediaDocument.PDFProperties properties;
            AdditionalPdfPageProvider additionalPageProvider;

            PdfDialogResult(boolean canceled, File selectedFile, MediaDocument.PDFProperties properties, @Nullable AdditionalPdfPageProvider additionalPageProvider) {
                super(canceled);
                this.file = selectedFile;
                this.properties = properties;
                this.additionalPageProvider = additionalPageProvider;
            }

            private File getFile() {
                return file;
            }

            private MediaDocument.PDFProperties getProperties() {
                return properties;
            }

            @Nullable
            private AdditionalPdfPageProvider getAdditionalPageProvider() {
                return additionalPageProvider;
            }
        }

        private final UIContext uiContext;
        private final LNPanel panel;
        private EditDocumentPropertiesAction.PdfPropertiesPanel propertiesPanel;
        private LNFileNameEditor fileNameEditor;
        private final MediaDocument.PDFProperties properties;
        private final String fileName;

        @NotNull
        public static PdfDialogResult showDialog(UIContext context, XWindow owner, MediaDocument.PDFProperties properties, CreatePDFDocumentConfig pdfConfig, @Nullable PdfTemplatesTabProvider tabProvider, String initDlgFileName) {
            final PdfPropertiesDialog dialog = new PdfPropertiesDialog(context, properties, pdfConfig, tabProvider, initDlgFileName);
            final XOKCancelDialog okCancelDialog = DialogBuilder.forOKCancel(context)
                    .owner(owner)
                    .title(pdfConfig.getTitle())
                    .content(dialog.panel)
                    .okayButtonNotDefault()
                    .onCommit(dialog::onCommit)
                    .create();
            okCancelDialog.show();
            // The additional page provider is taken from the tab provider after the dialog closes,
            // whether or not it was canceled.
            AdditionalPdfPageProvider pageProvider = tabProvider != null ? tabProvider.getAdditionalPageProvider() : null;
            // File and properties are read even for a canceled dialog; execute checks the cancel
            // flag before it uses them.
            return new PdfDialogResult(okCancelDialog.isCanceled(), dialog.getSelectedFile(), dialog.getPdfProperties(), pageProvider);
        }

        private PdfPropertiesDialog(UIContext uiContext, MediaDocument.PDFProperties properties, CreatePDFDocumentConfig pdfConfig,
                                    @Nullable PdfTemplatesTabProvider tabProvider, String initDlgFileName) {
            this.panel = new LNPanel();
            this.uiContext = uiContext;
            this.properties = properties;
            // A null initial name becomes an empty editor text; any other name is passed through
            // enhanceFileName.
            this.fileName = initDlgFileName == null ? "" : FileSupport.enhanceFileName(initDlgFileName);
            buildLayout(pdfConfig, tabProvider);
        }

        private void buildLayout(CreatePDFDocumentConfig pdfConfig, @Nullable PdfTemplatesTabProvider tabProvider) {
            VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(panel);

            // The file editor exists only when saving. Otherwise fileNameEditor stays null,
            // onCommit skips all file checks, and getSelectedFile returns null.
            if (pdfConfig.isSaving()) {
                FormPanel filePanel = new FormPanel(true);
                filePanel.setTitle(UIText.DE("Dateiformat"));
                fileNameEditor = LNFileNameEditor.createSaveFileNameEditorEmbedded(UIText.DE("Ziel"), UIText.DE("Datei speichern"), new String[]{"pdf"});
                fileNameEditor.setMinimumSize(new Dimension(300, 0));
                fileNameEditor.setFileName(fileName);
                filePanel.add(0,0, LNLabel.createCaption(UIText.DE("Datei:")));
                filePanel.add(1,0, fileNameEditor, FormPanel.HORIZONTAL_FILL);
                // Lets the editor column take any extra width, while the minimum size keeps it at
                // least 300 pixels wide.
                filePanel.addColToFillIfSpaceAvailable(1);
                layout.addRow(filePanel);
            }

            propertiesPanel = new EditDocumentPropertiesAction.PdfPropertiesPanel(properties, tabProvider);
            layout.addFillableRow(propertiesPanel);
        }

        /**
         * Returning without calling okcb keeps the dialog open, so each failed check lets the user
         * correct the input.
         */
        public void onCommit(Runnable okcb) {
            if (fileNameEditor != null) {
                if (fileNameEditor.getFile() == null) {
                    LNOptionPane.showErrorMessage(uiContext.getUiContainer(), Text.NIL,
                            UIText.DE("Bitte wählen Sie eine Datei!"));
                    return;
                }
                // Null means the file may not be written, so the dialog stays open.
                File file = LisaFileSupport.checkFileForWriting(fileNameEditor.getFile(), "pdf", LNSwingUtilities.getXDialogAncestor(panel));
                if (file == null) return;
                // If the check returned a different file, the editor shows its absolute path, so
                // getSelectedFile later yields the checked file.
                if (!file.getName().equals(fileNameEditor.getFileName())) {
                    fileNameEditor.setFileName(file.getAbsolutePath());
                }
            }
            MediaDocument.PDFProperties properties = this.propertiesPanel.getPDFProperties();
            if (properties == null) {
                LNOptionPane.showErrorMessage(uiContext.getUiContainer(), Text.NIL,
                        UIText.DE("Bitte wählen Sie ein Ausgabeformat!"));
                return;
            }
            // The dialog is committed first; the chosen print properties key is then remembered as
            // the last used one.
            okcb.run();
            UIController.getInstance().getUserViewConfig().setLastUsedPDFPrintPropertiesKey(properties.getPrintProperties().name());
        }

        private File getSelectedFile() {
            return fileNameEditor != null ? fileNameEditor.getFile() : null;
        }

        private MediaDocument.PDFProperties getPdfProperties() {
            return this.propertiesPanel.getPDFProperties();
        }
    }
}
