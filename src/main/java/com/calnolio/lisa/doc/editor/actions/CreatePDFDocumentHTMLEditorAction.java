/*
 * Creates a PDF from the editor's content by handing the work to CreatePDFDocumentUserAction, with
 * the config supplying symbol, action name, tooltip and behaviour. The inner
 * EditorMediaDocumentSource adapts the editor to MediaDocumentSource. The document itself comes
 * from the editor's HTMLEditorDocument. Style sheet, title, URL, placeholder text, image loading,
 * image captions and styles are relayed to the editor's own document source. Listener
 * registration, text references, file loading, hyperlink handling and the fat-object query throw
 * UnsupportedOperationException, so the user action must not call them.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentHyperlink;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentPlaceHolder;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.event.ActionEvent;
import java.io.File;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Editor action that creates a PDF document from the editor's content via a {@link CreatePDFDocumentUserAction}.
 */
public class CreatePDFDocumentHTMLEditorAction extends HTMLEditorAction {

    /**
     * Holds the symbol, title, action name and print/save flags chosen by one of the config's
     * factory methods.
     */
    private final CreatePDFDocumentConfig config;

    /**
     * Creates a new action with the given config
     *
     * @param editor The editor
     * @param config The config
     */
    public CreatePDFDocumentHTMLEditorAction(HTMLEditor editor, CreatePDFDocumentConfig config) {
        // The action name is Text.NIL, so the config title is shown only as the tooltip; the
        // accelerator is null.
        super(editor, Text.NIL, config.getSymbol(), config.getActionName(), null);
        this.config = config;
        setTooltip(config.getTitle());
    }

    @Override
    public boolean isEnabled() {
        // Enabled at all times, regardless of selection or the base class state.
        return true;
    }

    @Override
    public void doExecute(ActionEvent e) {
        // A new source adapter and user action are created on every execution; executeNow receives
        // the triggering event.
        new CreatePDFDocumentUserAction(getUIContext(), getName(), new EditorMediaDocumentSource(), config).executeNow(e);

    }

    /**
     * This class is a {@link MediaDocumentSource} with relay methods to the editor's documentSource.
     */
    private class EditorMediaDocumentSource implements MediaDocumentSource {
        @Override
        public void updateStyleSheet(UIScaleContext ctx) {
            editor.getDocumentSource().updateStyleSheet(ctx);
        }

        @Override
        public void addStateListener(ChangeListener l) {
            // The adapter cannot report state changes, so any attempt to register a listener
            // fails.
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeStateListener(ChangeListener l) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MediaDocument getMediaDocument() {
            // The document is created from the editor content at the moment of the call, so the
            // PDF reflects the current edits.
            return editor.getHTMLEditorDocument().createMediaDocument(false);
        }

        @NotNull
        @Override
        public Data getMediaDocumentTitle() {
            return editor.getDocumentSource().getMediaDocumentTitle();
        }

        @Override
        public String getMediaDocumentURL() {
            return editor.getDocumentSource().getMediaDocumentURL();
        }

        @Override
        public String resolvePlaceHolderText(MediaDocumentPlaceHolder placeHolder) {
            return editor.getDocumentSource().resolvePlaceHolderText(placeHolder);
        }

        @Override
        public MediaDocument resolveTextReference(long textId) {
            // Text references cannot be resolved from this adapter; a document containing them
            // would make this call throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public void changedByEditor(EditorCallback callback) {
            throw new UnsupportedOperationException();
        }

        /**
         * Validator notifications are accepted and ignored, unlike the other change callback,
         * which throws.
         */
        @Override
        public void changedByValidator() {
            // nothing to do
        }

        @Override
        public boolean isFatObjectsAllowed() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void loadAsynchronously(MediaDocumentFile file, File targetFile, FileLoaderObserver observer) {
            // Only image loading is relayed; loading a media file into a target file is rejected.
            throw new UnsupportedOperationException();
        }

        @Override
        public void loadAsynchronously(AbstractMediaDocumentImage image) {
            // Images are loaded through the editor's document source, the same source the editor
            // itself uses.
            editor.getDocumentSource().loadAsynchronously(image);
        }

        @Override
        public boolean isHyperlinkNavigationAvailable() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void handleHyperlink(UIContext contextSource, String url) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MediaDocumentHyperlink getHyperlinksFromClipboard() {
            throw new UnsupportedOperationException();
        }

        @Override
        public CharacterStyle[] getEditorCharacterStyles() {
            return editor.getDocumentSource().getEditorCharacterStyles();
        }

        @Override
        public ParagraphStyle[] getEditorParagraphStyles() {
            return editor.getDocumentSource().getEditorParagraphStyles();
        }

        @Override
        public ParagraphStyle getParagraphStyle(String styleID, String servicePath) {
            // Style lookups by id and service path go to the editor's source, so the PDF uses the
            // same styles as the editor.
            return editor.getDocumentSource().getParagraphStyle(styleID, servicePath);
        }

        @Override
        public CharacterStyle getCharacterStyle(String styleID, String servicePath) {
            return editor.getDocumentSource().getCharacterStyle(styleID, servicePath);
        }

        @Override
        public boolean isShowImageCaption() {
            // Whether image captions are shown follows the editor's setting.
            return editor.getDocumentSource().isShowImageCaption();
        }
    }

}
