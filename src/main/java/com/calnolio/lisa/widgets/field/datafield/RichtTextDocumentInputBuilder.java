/*
 * Provides an inline HTML editor for rich text documents and converts between the editor's media
 * document and RichTextDocument in both directions. The builder and its editor share one
 * EditorDocumentSource. The editor pushes edits into it through changedByEditor, getComponentData
 * reads it back, and setComponentData replaces its document only when the incoming value differs.
 * A change is reported when the editor loses focus, not on every edit. The dialog path builds its
 * own editor and source, so dialog edits never touch the inline editor's state.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EditableHTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.TextTemplate;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediadocumentConverter;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.complexdata.RichTextDocumentDataDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class RichtTextDocumentInputBuilder extends ComplexDataInputBuilder<RichTextDocument> {

    private final UIContext context;
    private EditableHTMLEditor editor;
    private EditorDocumentSource documentSource;

    /**
     * Fires a change carrying the current document each time focus leaves the editor. This is the
     * only place in this class that reports a change, so listeners see edits only after focus
     * moves elsewhere.
     */
    private final FocusAdapter focusListener = new FocusAdapter() {

        @Override
        public void focusLost(FocusEvent e) {
            fireDocumentChanged();
        }
    };

    public RichtTextDocumentInputBuilder(UIContext context) {
        // The field mode is fixed to FIELD whatever the caller needs, and the editor is created
        // here in every case.
        super(DataField.FieldMode.FIELD);

        this.context = context;

        // The source must exist before the editor because the editor is built on it.
        // getComponentData and fireDocumentChanged later read this same instance.
        this.documentSource = new EditorDocumentSource();
        this.editor = new EditableHTMLEditor(context, documentSource, new EditorConfig());
    }

    @Override
    protected DataType<RichTextDocument> getDataType() {
        return RichTextDocument.TYPE;
    }

    @Override
    protected RichTextDocument getComponentData() {
        MediaDocument mediaDocument = documentSource.getMediaDocument();
        return MediadocumentConverter.convertToRichText(mediaDocument);
    }

    @Override
    protected void setComponentData(RichTextDocument data) {
        // Converting first and then comparing with the current document leaves the source
        // untouched when the value is unchanged.
        final MediaDocument doc = MediadocumentConverter.convertToMediaDoc(data);
        if (!Util.equals(documentSource.getMediaDocument(), doc)) {
            documentSource.setMediaDocument(doc);
        } else {
            return;
        }

    }

    @Override
    protected void doRegister() {
        editor.addFocusListener(focusListener);
    }

    @Override
    protected void doDeregister() {
        editor.removeFocusListener(focusListener);
    }

    @Override
    protected JComponent getComponent() {
        return editor;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(480, 240);
    }

    @Override
    protected ComplexDataResult<RichTextDocument> showDialog(final UIContext context, @NotNull final Data localizableData, Mode mode, DataFieldRenderingHints dataFieldRenderingHints, RichTextDocument data) {
        // The dialog gets a fresh editor over a new EditorDocumentSource, which keeps dialog edits
        // apart from the inline editor.
        return RichTextDocumentDataDialogCreator.showDialog(
                new EditableHTMLEditor(context, new EditorDocumentSource(), new EditorConfig()), context, localizableData, true, mode, data);
    }

    private void fireDocumentChanged() {
        // The event carries the raw media document as its new value and null as its old value, not
        // a RichTextDocument.
        fireChanged(new PropertyChangeEvent(editor, "value", null, documentSource.getMediaDocument()));
    }

    /**
     * Settings shared by the inline editor and the dialog editor: files are loaded later manually,
     * icons use the choosable-16 type, and no buttons panel is shown.
     */
    private static class EditorConfig implements HTMLEditorConfig {

        public EditorConfig() {
        }

        @Override
        public FileAvailability getMediaDocumentFileAvailability() {
            return FileAvailability.YES_LOAD_LATER_MANUALLY;
        }

        @Override
        public byte getMediaDocumentIconAvailableType() {
            return ICON_AVAILABLE_CHOOSABLE_16;
        }

        @Override
        public Set<HTMLEditorElement> getAvailableElementsToCreate() {
            // Starts from every editor element and removes text templates, dots and to-dos, so
            // only those three cannot be created here.
            final EnumSet<HTMLEditorElement> result = EnumSet.allOf(HTMLEditorElement.class);
            result.remove(HTMLEditorElement.TEXT_TEMPLATE);
            result.remove(HTMLEditorElement.DOT);
            result.remove(HTMLEditorElement.TODO);
            return result;
        }

        @Override
        public TextTemplate getTextTemplate(String filePath) {
            throw new UnsupportedOperationException("snh - not implemented yet: getTextTemplate");
        }

        @Override
        public boolean shouldShowButtonsPanel() {
            return false;
        }

        @Override
        public TextTemplate showTextTemplateEditor(UIContext context) {
            throw new UnsupportedOperationException("snh - not implemented yet: showTextTemplateEditor");
        }

    }

    private static class EditorDocumentSource extends SimpleMediaDocumentSource {

        @Override
        public void changedByEditor(MediaDocumentSource.EditorCallback callback) {
            // A new document is stored only when the editor's callback reports a valid state.
            // Otherwise the previous document stays, so getComponentData keeps returning the last
            // valid content.
            if (callback.isValid()) {
                mediaDocument = callback.createMediaDocument(false);
            }
        }
    }

}
