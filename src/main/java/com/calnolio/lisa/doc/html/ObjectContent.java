/*
 * Wraps one embedded document object as a piece of paragraph content that takes up exactly one
 * character, "-", in the editor text. For the editor it becomes an IMG element whose attribute set
 * carries the object under OBJECT_KEY, and getObject reads it back from a character element.
 * Persisting writes only the object's ID, and reading resolves that ID through the persistent
 * source. When pasting, a copyable object is copied under a fresh ID from the fill context, and
 * any other object is replaced by a bracketed text placeholder.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentTextReference;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.TextBlock;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class ObjectContent extends MediaContent {

    public static final String OBJECT_KEY = "ObjectKey";
    private static final String OPEN_BRACKET = "[";
    private static final String CLOSE_BRACKET = "]";
    private MediaDocumentObject object;

    /**
     * Mode 1 returns the object as stored, mode 2 its stripped form, mode 3 the stripped form
     * only if it has no additional data.
     */
    public static MediaDocumentObject getObject(HTMLEditorDocument.HTMLCharacterElement e,
            byte mode) {
        // An unknown mode is rejected with IllegalStateException in the default branch rather than
        // returning null, so null here only ever means the lean case found additional data.
        MediaDocumentObject o = (MediaDocumentObject)e.getAttribute(OBJECT_KEY);
        switch(mode) {
            case MediaDocumentObject.TYPE_DEFAULT:
                return o;
            case MediaDocumentObject.TYPE_STRIPPED:
                return o.strip();
            case MediaDocumentObject.TYPE_STRIPPED_AND_LEAN:
                if (o.hasAdditionalData()) {
                    return null;
                }
                else {
                    return o.strip();
                }
            default:
                throw new IllegalStateException("snh: " + mode);
        }
    }

    /**
     * Used when loading from XML, where the object is looked up by the stored ID instead of being
     * passed in.
     */
    ObjectContent(LNElement element, MediaDocument.PersistentSource media) {
        this.readElement(element, media);
    }

    public ObjectContent(MediaDocumentObject object) {
        this.object = object;
    }

    public MediaDocumentObject getMediaDocumentObject() {
        return this.object;
    }

    @Override
    public boolean isTextReferenceContent() {
        return this.object instanceof MediaDocumentTextReference;
    }

    @Override
    public void fillWithMediaDocumentObjects(List<MediaDocumentObject> list) {
        list.add(this.object);
    }

    @Override
    public String getText() {
        // The single "-" matches getTextLength and the "-" written to the buffer in fill, so text
        // offsets computed by the paragraph stay aligned with the editor content.
        return "-";
    }

    @Override
    public String getPrintableText() {
        // The object contributes no characters to printable text, so
        // ParagraphBlock.getPrintableText simply skips it.
        return "";
    }

    @Override
    int getTextLength() {
        return 1;
    }

    @Override
    public void remove(int start, int length) {
        // A one-character content always lies wholly inside or outside a removed range, so
        // ParagraphBlock.remove deletes it as a whole child and never asks it for a partial
        // removal.
        throw new IllegalStateException("should never be called, as nothing to remove: " + start + ", " + length);
    }

    @Override
    public void fill(FillContext context) {
        MediaDocumentObject object;
        // Outside paste mode the stored object is used as is; in paste mode only copyable objects
        // go through, and each copy gets the context's next object ID so it does not share an ID
        // with the original.
        if (!context.isPasteMode() || this.object.isCopyable()) {
            if (context.isPasteMode()) {
                object = this.object.createCopy(context.nextObjectID());
            } else {
                object = this.object;
            }

            context.getBuffer().addContent("-", this.buildAttributes(context.getMediaDocumentSource(), object));
        } else {
            (new TextContent((Data)UITextBlock.textGlobal(
                    "[%1 %2]").param("%1", (Data) UIText.DE("nicht kopierbar:")).param("%2",
                    (Data) TextBlock.safeValueOf(this.object.toString())).build())).fill(
                    context);
        }
    }

    @Override
    public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) throws IOException {
        // PDF output is delegated entirely to the object, which adds itself to the paragraph.
        this.object.fill(context, paragraph);
    }

    @Override
    public AttributeSet createAttributes(MediaDocumentSource source) {
        return this.buildAttributes(source, this.object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ObjectContent)) {
            return false;
        } else {
            ObjectContent content = (ObjectContent) o;
            // Equality and hashCode both depend only on the wrapped object, so two contents around
            // equal objects are interchangeable.
            return this.object.equals(content.object);
        }
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    boolean isEmptyContent() {
        return false;
    }

    @Override
    public String getName() {
        return "objectContent";
    }

    @Override
    LNElement toXMLElement() {
        LNElement element = new LNElement(this.getName());
        // Only the ID is written; readElement needs the persistent source to turn it back into an
        // object.
        element.setAttribute("objectID", XMLUtil.toString(this.object.getObjectID()));
        return element;
    }

    private void readElement(LNElement element, MediaDocument.PersistentSource source) {
        this.object = source.getMediaDocumentObject(XMLUtil.getInteger(element, "objectID"));
        // Advances the source by 1, the same length this content reports from getTextLength.
        source.nextText(1);
    }

    private AttributeSet buildAttributes(MediaDocumentSource source,
            MediaDocumentObject object) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        // The IMG tag makes the editor treat the character as an embedded element; the object
        // itself goes under OBJECT_KEY for getObject and then adds its own attributes.
        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
        set.addAttribute(OBJECT_KEY, object);
        object.fillAttributeSet(source, set);
        return set;
    }
}
