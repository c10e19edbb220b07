/*
 * Swing HTML document model behind a structured editor. It builds an element tree of HTML, BODY
 * and P blocks from the MediaDocument that a MediaDocumentSource supplies, and converts that tree
 * back into a MediaDocument on request. Structural edits use ElementSpecBuffers: callers fill a
 * buffer from MediaBlock objects, and the flushBuffer methods prefix it with the element path to a
 * neighbouring paragraph, insert its specs at that paragraph's boundary, and then remove any
 * blocks the buffer marked. HTMLBlockElement and HTMLCharacterElement are the branch and leaf
 * types the document creates, and their check methods match a block against EditorPathElement
 * patterns read from the innermost block outward. The editor, the media source, the PDF properties
 * and an object-ID counter are per-document state shared by these methods.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentTextReference;
import com.calnolio.lisa.doc.html.DefaultFillContext;
import com.calnolio.lisa.doc.html.ElementSpecBuffer;
import com.calnolio.lisa.doc.html.FillContext;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaDocumentPartFactory;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.swing.RepaintManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.tree.TreeNode;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * The element factory overrides below make every branch an HTMLBlockElement and every leaf an
 * HTMLCharacterElement, and the casts throughout this class depend on that.
 */
public class HTMLEditorDocument extends HTMLDocument implements EditorConstants, MediaDocumentSource.EditorCallback {

    private static final boolean debugEnabled = false;

    /**
     * Stays null when the three-argument constructor is used; createMediaDocument,
     * setPDFProperties and HTMLBlockElement.getParagraphStyle read it.
     */
    private MediaDocumentSource mediaSource;
    /**
     * Highest object ID known so far. The constructor seeds it with the largest ID in the loaded
     * document, and nextObjectID pre-increments it, so loaded IDs 3 and 7 leave it at 7 and the
     * next new object gets 8.
     */
    private int objectIdCounter;
    private HTMLEditor editor;
    /**
     * Starts as DEFAULT, is replaced by the loaded document's properties, and is copied into every
     * MediaDocument that createMediaDocument builds.
     */
    private MediaDocument.PDFProperties pdfProperties = MediaDocument.PDFProperties.DEFAULT;

    /**
     * With no media source, no content is loaded, so the document keeps only the single empty
     * paragraph built by createRootElement.
     */
    public HTMLEditorDocument(HTMLEditor editor, StyleSheet ss, HTMLEditor.UndoableEditHandler undoableEditHandler) {
        this(editor, ss, null, undoableEditHandler);
    }

    public HTMLEditorDocument(HTMLEditor editor, StyleSheet ss, @Nullable MediaDocumentSource mediaSource, HTMLEditor.UndoableEditHandler undoableEditHandler) {
        super(ss);
        this.editor = editor;
        setParser(new ParserDelegator());
        // Replaces DefaultStyledDocument's protected element buffer, so inserts, removes and
        // changes go through ValidatingElementBuffer. The new root built here becomes the default
        // root, because the document reads its root from this buffer.
        buffer = new ValidatingElementBuffer(createRootElement());
        setDocumentFilter(new UndoableDocumentFilter(undoableEditHandler));

        if (mediaSource != null) {
            this.mediaSource = mediaSource;
            // Every block's fill appends its specs to this context's buffer, and the whole buffer
            // is inserted once at the end.
            FillContext context = new DefaultFillContext(this, false);
            MediaDocument mediaDocument = mediaSource.getMediaDocument();
            if (mediaDocument != null) {
                // A non-empty validation message is logged as fatal, but loading continues with
                // the same document.
                MediaDocument.InfoMessage infoMessage = mediaDocument.validate(mediaSource);
                if (!infoMessage.isEmpty()) {
                    Logger.fatal((Data) TextBlock.safeValueOf("snh: " + infoMessage.getMessage()));
                }
                // Seeds objectIdCounter so that IDs handed out later do not collide with IDs
                // already present in the loaded objects.
                for (java.util.Iterator<?> it = mediaDocument.objectIterator(); it.hasNext(); ) {
                    MediaDocumentObject mediaDocumentObject = (MediaDocumentObject) it.next();
                    objectIdCounter = Math.max(objectIdCounter, mediaDocumentObject.getObjectID());
                }
                // The leading end tag closes the element that is open at offset 0, ahead of the
                // blocks' start tags, which matches how Swing's ElementSpec inserts are
                // structured.
                context.getBuffer().addEndTag();
                for (int i = 0; i < mediaDocument.getChildCount(); i++) {
                    mediaDocument.getBlock(i).fill(context);
                }
                pdfProperties = mediaDocument.getPDFProperties();
            }
            // Runs even when getMediaDocument returned null; in that case it inserts whatever the
            // context's buffer already holds.
            insertSpecs(0, context.getBuffer());
        }
    }

    /**
     * Converts each child of BODY (element 0 of the root) through MediaDocumentPartFactory,
     * passing a range from 0 to getLength() + 1 so that it covers the whole document, including
     * the final newline.
     */
    @Override
    public MediaDocument createMediaDocument(boolean includeRevisions) {
        MediaDocument document = new MediaDocument();
        document.setPDFProperties(pdfProperties);
        HTMLBlockElement body = (HTMLBlockElement) getDefaultRootElement().getElement(0);
        for (int i = 0; i < body.getElementCount(); i++) {
            HTMLBlockElement p = (HTMLBlockElement) body.getElement(i);
            int flags;
            // The flag byte depends only on whether the source allows fat objects and, if it does,
            // on includeRevisions. It is the same for every block.
            if (mediaSource.isFatObjectsAllowed()) {
                flags = includeRevisions ? 2 : 1;
            } else {
                flags = 3;
            }
            document.addBlock((MediaBlock) MediaDocumentPartFactory.create(p, true, 0, getLength() + 1, (byte) flags));
        }

        // The result is checked against the source the same way as on load; a problem is logged as
        // fatal, but the document is still returned.
        MediaDocument.InfoMessage infoMessage = document.validate(mediaSource);
        if (!infoMessage.isEmpty()) {
            Logger.fatal((Data) TextBlock.safeValueOf("snh: " + infoMessage.getMessage()));
        }

        return document;
    }

    /**
     * Breadth-first walk from BODY over blocks and leaves. It returns false at the first element
     * whose attributes carry "FAKE", or at the first TABLE whose rows differ in column count, and
     * true when neither occurs.
     */
    @Override
    public boolean isValid() {
        Deque<Element> queue = new ArrayDeque<>();
        queue.add(getDefaultRootElement().getElement(0));
        while (!queue.isEmpty()) {
            Element element = queue.removeFirst();
            if (element.getAttributes().getAttribute("FAKE") != null) {
                return false;
            }
            if (element instanceof HTMLBlockElement
                    && ((HTMLBlockElement) element).getTag() == HTML.Tag.TABLE
                    && !hasUniformColumns((HTMLBlockElement) element)) {
                return false;
            }
            for (int i = 0; i < element.getElementCount(); i++) {
                Element child = element.getElement(i);
                queue.addLast(child);
            }
        }
        return true;
    }

    public MediaDocumentSource getMediaDocumentSource() {
        return mediaSource;
    }

    public MediaDocument.PDFProperties getPDFProperties() {
        return pdfProperties;
    }

    /**
     * Setting an equal value is a no-op, so the source is told about a change only when the
     * properties actually differ.
     */
    public void setPDFProperties(MediaDocument.PDFProperties pdfProperties) {
        if (this.pdfProperties.equals(pdfProperties)) {
            return;
        }
        this.pdfProperties = pdfProperties;
        mediaSource.changedByEditor(this);
    }

    /**
     * After the removal, Swing's RepaintManager validates all pending invalid components at once
     * instead of waiting for its next pass.
     */
    @Override
    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        RepaintManager.currentManager(null).validateInvalidComponents();
    }

    /**
     * Inserts the buffer's blocks directly before editedBlock. The path from the preceding
     * paragraph up to editedBlock's parent is put at the front of the buffer, so the specs close
     * back out to that level before opening new blocks. For example, if editedBlock starts at 10,
     * the paragraph at 9 ends at 10 and the specs go in at 10.
     */
    public void flushBufferBefore(HTMLBlockElement editedBlock, ElementSpecBuffer buffer) {
        if (editedBlock.getStartOffset() > 0) {
            HTMLBlockElement previousParagraph = getHTMLParagraphElement(editedBlock.getStartOffset() - 1);
            buffer.insertPathAtBeginOfBuffer(previousParagraph, editedBlock.getParentBlockElement());
            insertSpecs(previousParagraph.getEndOffset(), buffer);
        } else {
            buffer.insertPathAtBeginOfBuffer(getHTMLParagraphElement(0), editedBlock.getParentBlockElement());
            insertSpecs(0, buffer);
        }
        // Marked blocks are removed only after the insert, because the buffer resolves them
        // against the updated tree.
        removeMarkedBlocks(buffer);
    }

    /**
     * Inserts the buffer's blocks directly after editedBlock, with a special case when editedBlock
     * is the last P directly under BODY.
     */
    public void flushBufferAfter(HTMLBlockElement editedBlock, ElementSpecBuffer buffer) {
        boolean cleanIt = false;
        if (editedBlock.check(BODY, P_LAST)) {
            // An empty last paragraph loses its style, and the new blocks go before it instead, so
            // the empty paragraph stays at the end.
            if (editedBlock.isEmpty()) {
                logDebug("specialHandling BODY->P_LAST (P ist leer)");
                setParagraphStyle(editedBlock.getStartOffset(), editedBlock.getEndOffset(), null);
                flushBufferBefore(editedBlock, buffer);
                return;
            } else {
                logDebug("specialHandling BODY->P_LAST (P ist nicht leer)");
                cleanIt = true;
                // A non-empty last paragraph gets a break appended at the document end, with the
                // resulting final paragraph unstyled, so that content now follows editedBlock;
                // cleanIt records that this must be undone afterwards.
                ElementSpecBuffer fillBuffer = new ElementSpecBuffer();
                fillBuffer.addBreak();
                insertContent(getLength(), fillBuffer);
                setParagraphStyle(getLength(), getLength() + 1, null);
            }
        }
        // This is the paragraph that holds editedBlock's last character, so its end offset equals
        // editedBlock's end, which is where the specs are inserted.
        HTMLBlockElement nextParagraph = getHTMLParagraphElement(editedBlock.getEndOffset() - 1);
        buffer.insertPathAtBeginOfBuffer(nextParagraph, editedBlock.getParentBlockElement());
        insertSpecs(nextParagraph.getEndOffset(), buffer);
        if (cleanIt) {
            // Looks up the paragraph that ends just before the final paragraph; if it sits
            // directly under BODY, one character before the document end is removed again to undo
            // the appended break.
            HTMLBlockElement lastParagraph = getHTMLParagraphElement(getHTMLParagraphElement(getLength()).getStartOffset() - 1);
            if (lastParagraph.check(BODY, P)) {
                logDebug("remove last!!");
                removeFromDocument(getLength() - 1, 1);
            }
        }
        removeMarkedBlocks(buffer);
    }

    private void removeMarkedBlocks(ElementSpecBuffer buffer) {
        // The buffer reports which blocks to drop, and each one is removed through removeBlock,
        // which uses a different removal strategy depending on the block's position.
        HTMLBlockElement[] toRemove = buffer.getBlocksToRemove(this);
        for (HTMLBlockElement blockToRemove : toRemove) {
            removeBlock(blockToRemove);
        }
    }

    /**
     * Chooses among three cases by the dot's position in its paragraph. New paragraphs get the
     * style from getNextParagraphStyleId.
     */
    public void insertBreak(int dot) {
        HTMLBlockElement paragraph = getHTMLParagraphElement(dot);
        int paragraphStart = paragraph.getStartOffset();
        int paragraphEnd = paragraph.getEndOffset();
        // dot == end - 1 means the caret is just before the paragraph's newline, so an empty
        // paragraph is added after the current one.
        if (dot == paragraphEnd - 1) {
            logDebug("Neuer P nach aktuellem P");
            FillContext fillContext = new DefaultFillContext(this, false);
            MediaBlock newBlock = new ParagraphBlock(paragraph.getNextParagraphStyleId());
            newBlock.fill(fillContext);
            flushBufferAfter(paragraph, fillContext.getBuffer());
        } else if (dot == paragraphStart && !paragraph.check(CHAPTER, P_FIRST)) {
            logDebug("Neuer P vor aktuellem P");
            FillContext fillContext = new DefaultFillContext(this, false);
            MediaBlock newBlock = new ParagraphBlock(paragraph.getNextParagraphStyleId());
            newBlock.fill(fillContext);
            flushBufferBefore(paragraph, fillContext.getBuffer());
        } else {
            logDebug("Füge Zeilenumbruch ein");
            // The split copies the content from dot to the paragraph end before anything is
            // removed, because the removal shifts offsets. For a paragraph 10..20 with dot at 15,
            // the content 15..20 is copied and four characters (15..18) are removed, so the
            // newline stays and the paragraph becomes 10..16.
            MediaContent[] nextContent = getMediaContent(dot, paragraphEnd);
            FillContext fillContext = new DefaultFillContext(this, false);
            MediaBlock newBlock = new ParagraphBlock(paragraph.getNextParagraphStyleId(), nextContent);
            newBlock.fill(fillContext);
            removeFromDocument(dot, paragraphEnd - dot - 1);
            flushBufferAfter(paragraph, fillContext.getBuffer());
        }
    }

    public void insertContent(int offset, ElementSpecBuffer buffer) {
        // When offset is the start of a paragraph other than the first, the buffer is given the
        // path from the previous paragraph to the paragraph at offset, so the specs close the
        // previous one before they open.
        if (offset > 0 && getHTMLParagraphElement(offset).getStartOffset() == offset) {
            buffer.insertPathAtBeginOfBuffer(getHTMLParagraphElement(offset - 1), getHTMLParagraphElement(offset));
        }
        insertSpecs(offset, buffer);
    }

    public void replaceBlocks(HTMLBlockElement[] toRemove, ElementSpecBuffer buffer) {
        // Computed before the flush, which changes the tree. A single empty paragraph that is the
        // only one in BODY is never removed; after the flush it stays behind the new content.
        boolean cleanIt = toRemove.length == 1 && toRemove[0].check(BODY, P_SINGLE) && toRemove[0].isEmpty();
        flushBufferAfter(toRemove[toRemove.length - 1], buffer);
        if (!cleanIt) {
            // A single last P of BODY is also kept, because flushBufferAfter has already handled
            // it through its special case.
            if (!(toRemove.length == 1 && toRemove[0].check(BODY, P_LAST))) {
                for (HTMLBlockElement removeBlock : toRemove) {
                    removeBlock(removeBlock);
                }
            }
        }
    }

    public void replaceContent(HTMLCharacterElement toRemove, ElementSpecBuffer buffer) {
        // The element's start offset is read again after the removal and still gives the point
        // where the replacement goes in.
        removeFromDocument(toRemove.getStartOffset(), toRemove.getEndOffset() - toRemove.getStartOffset());
        insertContent(toRemove.getStartOffset(), buffer);
    }

    public void removeIntelligent(int offset, int length) {
        // The range given to BlockRangeEditor runs from offset to offset + length.
        new BlockRangeEditor(this, offset, offset + length).execute();
    }

    /**
     * Three positions only clear the block's text and keep its final newline, so the block itself
     * survives: last P of BODY, first P of a list item that has siblings and is not followed by a
     * P, and first P of a chapter.
     */
    public void removeBlock(HTMLBlockElement block) {
        if (block.check(BODY, P_LAST)) {
            removeFromDocument(block.getStartOffset(), block.getEndOffset() - block.getStartOffset() - 1);
        } else if (block.check(UL_OL, LI, P_FIRST) && !block.check(P_SINGLE) && !block.checkNextBlock(P)) {
            removeFromDocument(block.getStartOffset(), block.getEndOffset() - block.getStartOffset() - 1);
        } else if (block.check(CHAPTER, P_FIRST)) {
            removeFromDocument(block.getStartOffset(), block.getEndOffset() - block.getStartOffset() - 1);
        } else {
            // The selection is cleared during the structural edit and restored at the end, because
            // the removals move offsets under it.
            HTMLEditorSelection.SelectionRestorer restorer = editor.getSelection().createSelectionRestorer();
            restorer.clearSelection();
            // past is the block's last paragraph, and ancestor is the nearest block holding both
            // past and the paragraph that follows the block. previousBlock is the child of
            // ancestor that contains past, which is the outermost block ending where block ends.
            HTMLBlockElement past = getHTMLParagraphElement(block.getEndOffset() - 1);
            HTMLBlockElement ancestor = past.findAncestorContaining(getHTMLParagraphElement(block.getEndOffset()));
            HTMLBlockElement previousBlock = ancestor.getHTMLBlockElement(ancestor.getElementIndex(past.getStartOffset()));
            FillContext fillContext = new DefaultFillContext(this, false);
            (new ParagraphBlock.Fake()).fill(fillContext);
            // A paragraph from ParagraphBlock.Fake is inserted after previousBlock before the
            // block's full range, newline included, is removed. Then one character at
            // previousBlock's new end is removed.
            flushBufferAfter(previousBlock, fillContext.getBuffer());
            int startHit = block.getStartOffset();
            removeFromDocument(startHit, block.getEndOffset() - startHit);
            removeFromDocument(previousBlock.getEndOffset(), 1);
            restorer.restore();
        }
    }

    /**
     * Converts the checked BadLocationException into an unchecked IllegalStateException, so
     * callers do not declare it and a bad offset surfaces as a runtime failure.
     */
    public void removeFromDocument(int offset, int length) {
        try {
            remove(offset, length);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void insertToDocument(int offset, ElementSpecBuffer buffer) {
        insertSpecs(offset, buffer);
    }

    private void insertSpecs(int offset, ElementSpecBuffer buffer) {
        try {
            // The buffer builds its ElementSpec array for the given offset, and
            // DefaultStyledDocument.insert applies it under the document's write lock.
            insert(offset, buffer.toArray(offset));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fires a change event that spans the whole document; HTMLCharacterElement.changed uses it
     * when an embedded object changes.
     */
    public void fireDocumentChanged() {
        fireChangedUpdate(createDocumentEvent());
    }

    public DocumentEvent createDocumentEvent() {
        return new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
    }

    /**
     * Clears change tracking on the embedded objects, not on the text; the recursion visits every
     * leaf.
     */
    @Override
    public void clearChanged() {
        clearChangedRecursive(getDefaultRootElement());
    }

    private void clearChangedRecursive(Element element) {
        if (element instanceof HTMLCharacterElement) {
            HTMLCharacterElement contentElement = (HTMLCharacterElement) element;
            // For IMG leaves, an ObjectContent is built through the factory only to reach its
            // MediaDocumentObject and reset that object's changed state.
            if (contentElement.getTag() == HTML.Tag.IMG) {
                ObjectContent contentHtml = (ObjectContent) MediaDocumentPartFactory.create(contentElement, true, contentElement.getStartOffset(), contentElement.getEndOffset(), MediaDocumentObject.TYPE_DEFAULT);
                contentHtml.getMediaDocumentObject().clearChanged();
            }
        } else {
            for (int i = 0; i < element.getElementCount(); i++) {
                clearChangedRecursive(element.getElement(i));
            }
        }
    }

    public int nextObjectID() {
        return ++objectIdCounter;
    }

    /**
     * Wraps getText without a checked exception; an invalid range becomes an
     * IllegalStateException.
     */
    public String getText1(int offset, int length) {
        try {
            return getText(offset, length);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getText(HTMLBlockElement element) {
        // Subtracts one from the element length to leave out the paragraph's closing newline. An
        // element from 10 to 16 yields the five characters 10..14.
        return getText1(element.getStartOffset(), element.getLength() - 1);
    }

    public MediaContent[] getMediaContent(int start, int end) {
        // An empty range returns no parts. Without this check, getHTMLCharacterElements would
        // return the single element at start.
        if (start == end) {
            return new MediaContent[0];
        } else {
            HTMLCharacterElement[] characterElements = getHTMLCharacterElements(start, end);
            MediaContent[] mediaParts = new MediaContent[characterElements.length];
            for (int i = 0; i < characterElements.length; i++) {
                // Each element is converted with the full requested range, so the factory can
                // limit it to the part between start and end.
                mediaParts[i] = (MediaContent) MediaDocumentPartFactory.create(characterElements[i], true, start, end, MediaDocumentObject.TYPE_DEFAULT);
            }
            return mediaParts;
        }
    }

    public HTMLBlockElement getHTMLParagraphElement(int dot) {
        // Any element at this offset whose paragraph-level parent is not a P tag makes assertTag
        // throw IllegalStateException.
        HTMLBlockElement paragraphElement = (HTMLBlockElement) getParagraphElement(dot);
        paragraphElement.assertTag(HTML.Tag.P);
        return paragraphElement;
    }

    /**
     * Collects paragraphs from start through end inclusive by jumping from one paragraph's end
     * offset to the next. lastStartOffset holds the previous end offset.
     */
    public HTMLBlockElement[] getHTMLParagraphElements(int start, int end) {
        if (end == start) {
            return new HTMLBlockElement[]{getHTMLParagraphElement(start)};
        } else {
            List<HTMLBlockElement> paragraphs = new ArrayList<>();
            int item = start;
            int lastStartOffset = item;
            while (item <= end) {
                HTMLBlockElement paragraphElement = getHTMLParagraphElement(item);
                paragraphs.add(paragraphElement);
                item = paragraphElement.getEndOffset();
                // Stops when the end offset does not advance. With paragraphs 0..5 and 5..9 and
                // the range 0..9, offset 9 returns 5..9 again, so the duplicate is dropped and the
                // loop ends.
                if (lastStartOffset >= item) {
                    paragraphs.remove(paragraphs.size() - 1);
                    break;
                }
                lastStartOffset = item;
            }
            return paragraphs.toArray(new HTMLBlockElement[paragraphs.size()]);
        }
    }

    public HTMLCharacterElement getHTMLCharacterElement(int dot) {
        return (HTMLCharacterElement) getCharacterElement(dot);
    }

    /**
     * End is exclusive here, unlike getHTMLParagraphElements; equal bounds still return the one
     * element at start.
     */
    public HTMLCharacterElement[] getHTMLCharacterElements(int start, int end) {
        if (end == start) {
            return new HTMLCharacterElement[]{getHTMLCharacterElement(start)};
        } else {
            List<HTMLCharacterElement> characterElements = new ArrayList<>();
            int item = start;
            while (item < end) {
                HTMLCharacterElement characterElement = getHTMLCharacterElement(item);
                characterElements.add(characterElement);
                item = characterElement.getEndOffset();
            }
            return characterElements.toArray(new HTMLCharacterElement[characterElements.size()]);
        }
    }

    /**
     * Only text runs (CONTENT, or IMG whose object reports text) are styled, each limited to the
     * requested range. An element 5..12 with the range 8..20 is styled over 8..12.
     */
    public void setCharacterStyle(int start, int end, @Nullable CharacterStyle style) {
        HTMLCharacterElement[] elements = getHTMLCharacterElements(start, end);
        for (HTMLCharacterElement element : elements) {
            if (element.isText()) {
                int adjustedStart = Math.max(start, element.getStartOffset());
                int adjustedEnd = Math.min(end, element.getEndOffset());
                // A null style or a style without an ID removes the SPAN attribute instead of
                // setting one.
                if (style == null || style.getId() == null) {
                    removeCharacterAttribute(element, HTML.Tag.SPAN, adjustedStart, adjustedEnd);
                } else {
                    setCharacterAttributes(adjustedStart, adjustedEnd - adjustedStart, (style.createAttributeSet()), false);
                }
            }
        }
    }

    public void setParagraphStyle(int start, int end, @Nullable ParagraphStyle style) {
        // A null style or a style without an ID removes the ID attribute from each paragraph;
        // otherwise the style's attributes are merged over the range.
        if (style == null || style.getId() == null) {
            HTMLBlockElement[] elements = getHTMLParagraphElements(start, end);
            for (HTMLBlockElement element : elements) {
                removeParagraphAttribute(element, HTML.Attribute.ID);
            }
        } else {
            setParagraphAttributes(start, end - start, style.createAttributeSet(), false);
        }
    }

    // ----- Überschriebene Methoden ---------------------------------------------------------------------------------

    @Override
    protected AbstractElement createDefaultRoot() {
        // DefaultStyledDocument's constructor calls this, so even the first root has the same
        // HTML, BODY, P, CONTENT shape as the one the constructor installs.
        return createRootElement();
    }

    @Override
    protected Element createLeafElement(Element parent, AttributeSet as, int start, int end) {
        // The cast assumes that leaves are only ever created under HTMLBlockElement parents, which
        // holds because createBranchElement builds only those.
        return new HTMLCharacterElement((HTMLBlockElement) parent, as, start, end);
    }

    @Override
    protected Element createBranchElement(Element parent, AttributeSet as) {
        return new HTMLBlockElement(parent, as);
    }

    // ----- Package-Methoden ----------------------------------------------------------------------------------------

    // flags[0]: document contains a chapter, flags[1]: document contains an image
    Boolean[] scanFlags() {
        // A Boolean array lets the recursion record both results in place. The walk starts at the
        // root element, not at BODY.
        Element bodyElement = getDefaultRootElement();
        Boolean[] flags = {Boolean.FALSE, Boolean.FALSE};
        collectContentFlags(bodyElement, flags);
        return flags;
    }

    // ----- Private-Methoden ----------------------------------------------------------------------------------------

    private AbstractElement createRootElement() {
        // The write lock is held while the elements are linked with replace. The tree is HTML,
        // BODY, P and one CONTENT leaf covering 0..1, the document's implicit final newline,
        // attached bottom-up.
        writeLock();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.HTML);
        HTMLBlockElement html = new HTMLBlockElement(null, attr);

        attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.BODY);
        HTMLBlockElement body = new HTMLBlockElement(html, attr);

        attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
        HTMLBlockElement paragraph = new HTMLBlockElement(body, attr);

        attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
        HTMLCharacterElement leaf = new HTMLCharacterElement(paragraph, attr, 0, 1);
        paragraph.replace(0, 0, new Element[]{leaf});
        body.replace(0, 0, new Element[]{paragraph});
        html.replace(0, 0, new Element[]{body});
        writeUnlock();
        return html;
    }

    private void collectContentFlags(Element element, Boolean[] flags) {
        // Returns early once both flags are set, which cuts the rest of the walk short.
        if (flags[0] && flags[1]) {
            return;
        }
        if (element instanceof HTMLBlockElement) {
            HTMLBlockElement p = (HTMLBlockElement) element;
            // Any block whose path matches CHAPTER sets the chapter flag; children are still
            // visited so images inside it can be found.
            if (!flags[0] && p.check(CHAPTER)) {
                flags[0] = Boolean.TRUE;
            }
            for (int i = 0; i < p.getChildCount(); i++) {
                collectContentFlags(p.getElement(i), flags);
            }
        } else {
            // Non-block elements are assumed to be HTMLCharacterElement; an IMG leaf counts only
            // if its object is a MediaDocumentImage.
            HTMLCharacterElement content = (HTMLCharacterElement) element;
            if (content.getTag() == HTML.Tag.IMG) {
                Object obj = ObjectContent.getObject(content, MediaDocumentObject.TYPE_DEFAULT);
                if (obj instanceof MediaDocumentImage) {
                    flags[1] = Boolean.TRUE;
                }
            }
        }
    }

    private void removeCharacterAttribute(Element element, Object key, int start, int end) {
        // Copies the element's full attribute set minus the key and applies it with replace set to
        // true, so the key disappears and the other attributes stay.
        SimpleAttributeSet sas = new SimpleAttributeSet(element.getAttributes());
        sas.removeAttribute(key);
        setCharacterAttributes(start, end - start, sas, true);
    }

    private void removeParagraphAttribute(Element element, Object key) {
        SimpleAttributeSet sas = new SimpleAttributeSet(element.getAttributes());
        sas.removeAttribute(key);
        // The length excludes the paragraph's closing newline, as in getText.
        setParagraphAttributes(element.getStartOffset(), element.getEndOffset() - element.getStartOffset() - 1, sas, true);
    }

    /**
     * Finds the block that covers exactly start..end at the given level. Level is depth minus 2,
     * so BODY is 0 and a P directly under BODY is 1.
     */
    public HTMLBlockElement getHTMLBlockElement(int start, int end, int level) {

        // Climbs from the paragraph at start until a block reaches end; the exact bounds are then
        // required, otherwise IllegalStateException is thrown.
        HTMLBlockElement start1 = getHTMLParagraphElement(start);
        while (start1.getEndOffset() < end) {
            start1 = start1.getParentBlockElement();
        }
        if (start1.getStartOffset() != start || start1.getEndOffset() != end) {
            throw new IllegalStateException("not found: start: " + start + ", end: " + end + ", level = " + level);
        }

        // Climbing further to the requested level must keep the same bounds; a parent with a wider
        // range, or a level that is never reached, throws.
        while (start1.getLevel() > level) {
            start1 = start1.getParentBlockElement();
        }
        if (start1.getStartOffset() != start || start1.getEndOffset() != end || start1.getLevel() != level) {
            throw new IllegalStateException("not found: start: " + start + ", end: " + end + ", level = " + level);
        }
        return start1;
    }

    private boolean hasUniformColumns(HTMLBlockElement table) {
        // -1 marks that no row has been seen yet. Tables with zero or one row always pass. Rows
        // summing to 1 + 2 (with COLSPAN 2) and 1 + 1 + 1 both give 3 and match.
        int columnSum = -1;
        for (int i = 0; i < table.getElementCount(); i++) {
            int rowSum = countColumns((HTMLBlockElement) table.getElement(i));
            if (columnSum == -1) {
                columnSum = rowSum;
            } else if (columnSum != rowSum) {
                return false;
            }
        }
        return true;
    }

    private int countColumns(HTMLBlockElement tr) {
        // Only block children count as cells. A COLSPAN value that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        int sum = 0;
        for (int j = 0; j < tr.getElementCount(); j++) {
            Element cell = tr.getElement(j);
            if (cell instanceof HTMLBlockElement) {
                String attrStr = (String) ((HTMLBlockElement) cell).getAttribute(HTML.Attribute.COLSPAN);
                // A cell without COLSPAN adds 1 column, so rows are compared by their full
                // column count.
                sum += attrStr != null ? Integer.parseInt(attrStr) : 1;
            }
        }
        return sum;
    }

    private void logDebug(String msg) {
    }

    // ----- Private Klassen -----------------------------------------------------------------------------------------

    private class ValidatingElementBuffer extends DefaultStyledDocument.ElementBuffer {

        /**
         * Wraps Swing's element buffer; insert, remove and change all forward to it unchanged.
         */
        public ValidatingElementBuffer(Element root) {
            super(root);
        }

        @Override
        public void insert(int offset, int length, DefaultStyledDocument.ElementSpec[] specs, DefaultDocumentEvent event) {
            logDebug("insert: offset: " + offset + "; length: " + length);
            // The specs go through validateSpecs before Swing applies them.
            validateSpecs(specs);
            super.insert(offset, length, specs, event);
        }

        @Override
        public void remove(int offset, int length, DefaultDocumentEvent event) {
            logDebug("remove: offset: " + offset + "; length: " + length);
            super.remove(offset, length, event);
        }

        @Override
        public void change(int offset, int length, DefaultDocumentEvent event) {
            logDebug("change: offset: " + offset + "; length: " + length);
            super.change(offset, length, event);
        }

        private void validateSpecs(DefaultStyledDocument.ElementSpec[] specs) {
        }
    }

    /**
     * Branch element of the editor tree. It keeps the collapsed and page-break flags as fields and
     * provides path matching, sibling navigation and offset tests against the caret or selection.
     */
    public class HTMLBlockElement extends BlockElement {

        private boolean collapsed, pageBreakBefore, pageBreakAfter;

        public HTMLBlockElement(Element parent, AttributeSet as) {
            super(parent, as);
            // Each flag is true only when the attribute is a Boolean TRUE; a missing attribute
            // means false.
            Boolean collapsedWrapper = (Boolean) as.getAttribute("collapsed");
            collapsed = collapsedWrapper != null && collapsedWrapper;
            Boolean pageBreakBeforeWrapper = (Boolean) as.getAttribute("pageBreakBefore");
            pageBreakBefore = pageBreakBeforeWrapper != null && pageBreakBeforeWrapper;
            // A true page-break attribute is removed from the set after it is read, so from then
            // on it lives only in the field; this assumes the set is a SimpleAttributeSet.
            if (pageBreakBefore) {
                ((SimpleAttributeSet) as).removeAttribute("pageBreakBefore");
            }
            Boolean pageBreakAfterWrapper = (Boolean) as.getAttribute("pageBreakAfter");
            pageBreakAfter = pageBreakAfterWrapper != null && pageBreakAfterWrapper;
            if (pageBreakAfter) {
                ((SimpleAttributeSet) as).removeAttribute("pageBreakAfter");
            }
        }

        public HTML.Tag getTag() {
            return (HTML.Tag) getAttribute(StyleConstants.NameAttribute);
        }

        public boolean isHeadline() {
            // A headline is the first P of a chapter whose style ID is "p_headline_chapter"; a
            // missing ID is checked first so equals is not called on null.
            return check(CHAPTER, P_FIRST) &&
                    ParagraphStyle.getStyleID(getAttributes()) != null &&
                    ParagraphStyle.getStyleID(getAttributes()).equals("p_headline_chapter");
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }

        public boolean isPageBreakBefore() {
            // Both page-break flags are reported only where isPageBreakAvailable holds, even if
            // the field is set elsewhere.
            return isPageBreakAvailable() && pageBreakBefore;
        }

        public boolean isPageBreakAfter() {
            return isPageBreakAvailable() && pageBreakAfter;
        }

        public boolean isPageBreakAvailable() {
            return check(EditorConstants.BODY_CHAPTER, P);
        }

        public boolean isContainingTextReference() {
            // Looks only at direct children, for a leaf whose "ObjectKey" attribute is a
            // MediaDocumentTextReference.
            for (int i = 0; i < getChildCount(); i++) {
                TreeNode childAt = getChildAt(i);
                if (childAt instanceof HTMLCharacterElement
                        && ((HTMLCharacterElement) childAt).getAttribute("ObjectKey") instanceof MediaDocumentTextReference) {
                    return true;
                }
            }
            return false;
        }

        public void setPageBreakBefore(boolean pageBreakBefore) {
            this.pageBreakBefore = pageBreakBefore;
        }

        public void setPageBreakAfter(boolean pageBreakAfter) {
            this.pageBreakAfter = pageBreakAfter;
        }

        public HTMLBlockElement getParentBlockElement() {
            return (HTMLBlockElement) getParentElement();
        }

        public HTMLBlockElement getAncestorOrThis(EditorPathElement node1, EditorPathElement node2) {
            return findAncestorOrSelf(new EditorPathElement[]{node1, node2});
        }

        public HTMLBlockElement getAncestorOrThis(EditorPathElement node) {
            return findAncestorOrSelf(new EditorPathElement[]{node});
        }

        private HTMLBlockElement findAncestorOrSelf(EditorPathElement[] path) {
            // The root has no parent block, so it returns null and is never matched itself; BODY
            // is still tested because its parent is HTML.
            HTMLBlockElement parent = getParentBlockElement();
            if (parent == null) {
                return null;
            }
            if (check(path)) {
                return this;
            }
            return parent.findAncestorOrSelf(path);
        }

        private HTMLBlockElement findAncestorContaining(HTMLBlockElement element) {
            HTMLBlockElement ancestor = this;
            // isAncestorOf is strict, so the climb starts by testing this block as a container of
            // element.
            while (!ancestor.isAncestorOf(element)) {
                ancestor = ancestor.getParentBlockElement();
            }
            return ancestor;
        }

        public HTMLBlockElement getHTMLBlockElement(int index) {
            return (HTMLBlockElement) getElement(index);
        }

        public HTMLBlockElement getLastHTMLBlockElement() {
            return (HTMLBlockElement) getElement(getChildCount() - 1);
        }

        public HTMLBlockElement getPreviousBlock() {
            // A sibling is found through offsets: the parent's child that holds offset - 1. The
            // first child returns null, and a block without a parent throws.
            Element parent = getParentElement();
            if (parent == null) {
                throw new IllegalStateException();
            }
            int offset = getStartOffset();
            if (offset == parent.getStartOffset()) {
                return null;
            }
            return (HTMLBlockElement) parent.getElement(parent.getElementIndex(offset - 1));
        }

        public HTMLBlockElement getNextBlock() {
            Element parent = getParentElement();
            if (parent == null) {
                throw new IllegalStateException();
            }
            // The parent's child holding this block's end offset is the next sibling; the last
            // child returns null.
            int offset = getEndOffset();
            if (offset == parent.getEndOffset()) {
                return null;
            }
            return (HTMLBlockElement) parent.getElement(parent.getElementIndex(offset));
        }

        public HTMLBlockElement[] getNextBlocks() {
            List<HTMLBlockElement> nextBlocks = new ArrayList<>();
            HTMLBlockElement nextBlock = getNextBlock();
            while (nextBlock != null) {
                nextBlocks.add(nextBlock);
                nextBlock = nextBlock.getNextBlock();
            }
            return nextBlocks.toArray(new HTMLBlockElement[nextBlocks.size()]);
        }

        public boolean checkPreviousBlock(EditorPathElement node1) {
            HTMLBlockElement edb = getPreviousBlock();
            return edb != null && edb.check(new EditorPathElement[]{node1});
        }

        public boolean checkPreviousBlock(EditorPathElement node1, EditorPathElement node2) {
            HTMLBlockElement edb = getPreviousBlock();
            return edb != null && edb.check(node1, node2);
        }

        public boolean checkPreviousBlock(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3) {
            HTMLBlockElement edb = getPreviousBlock();
            return edb != null && edb.check(node1, node2, node3);
        }

        public boolean checkPreviousBlock(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3, EditorPathElement node4) {
            HTMLBlockElement edb = getPreviousBlock();
            return edb != null && edb.check(node1, node2, node3, node4);
        }

        public boolean checkPreviousBlockContainsTextReference() {
            return getPreviousBlock() != null && getPreviousBlock().isContainingTextReference();
        }

        public boolean checkNextBlock(EditorPathElement node1) {
            HTMLBlockElement edb = getNextBlock();
            return edb != null && edb.check(new EditorPathElement[]{node1});
        }

        public boolean checkNextBlock(EditorPathElement node1, EditorPathElement node2) {
            HTMLBlockElement edb = getNextBlock();
            return edb != null && edb.check(node1, node2);
        }

        public boolean checkNextBlock(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3) {
            HTMLBlockElement edb = getNextBlock();
            return edb != null && edb.check(node1, node2, node3);
        }

        public boolean checkNextBlock(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3, EditorPathElement node4) {
            HTMLBlockElement edb = getNextBlock();
            return edb != null && edb.check(node1, node2, node3, node4);
        }

        public boolean checkNextBlockContainsTextReference() {
            return getNextBlock() != null && getNextBlock().isContainingTextReference();
        }

        public boolean check(EditorPathElement node1, EditorPathElement node2) {
            return check(new EditorPathElement[]{node1, node2});
        }

        public boolean check(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3) {
            return check(new EditorPathElement[]{node1, node2, node3});
        }

        public boolean check(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3, EditorPathElement node4) {
            return check(new EditorPathElement[]{node1, node2, node3, node4});
        }

        public boolean check(EditorPathElement node1, EditorPathElement node2, EditorPathElement node3, EditorPathElement node4, EditorPathElement node5) {
            return check(new EditorPathElement[]{node1, node2, node3, node4, node5});
        }

        /**
         * Matches the last pattern against this block and earlier patterns against successive
         * ancestors. check(BODY, P_LAST) tests P_LAST here and BODY on the parent. Running out of
         * ancestors before patterns still counts as a match.
         */
        public boolean check(EditorPathElement[] nodes) {
            HTMLBlockElement edb = this;
            int i = nodes.length - 1;
            while (!(edb == null || i < 0)) {
                if (!edb.check(nodes[i])) {
                    return false;
                }
                edb = edb.getParentBlockElement();
                i--;
            }
            return true;
        }

        /**
         * A pattern can require emptiness, then a position among siblings, then one of its tags;
         * an empty tag list accepts any tag.
         */
        public boolean check(EditorPathElement node) {
            if (node.isCheckForEmpty() && isEmpty() != node.isEmpty()) {
                return false;
            }
            switch (node.getPositon()) {
                case EditorPathElement.ANY:
                    // no position requirement
                    break;
                case EditorPathElement.FIRST:
                    // first block
                    if (getPreviousBlock() != null) {
                        return false;
                    }
                    break;
                case EditorPathElement.SECOND:
                    // second block
                    HTMLBlockElement previous = getPreviousBlock();
                    if (previous == null) {
                        return false;
                    }
                    HTMLBlockElement pp = previous.getPreviousBlock();
                    if (pp != null) {
                        return false;
                    }
                    break;
                case EditorPathElement.LAST:
                    // last block
                    if (getNextBlock() != null) {
                        return false;
                    }
                    break;
                case EditorPathElement.SINGLE:
                    // only block
                    if (getPreviousBlock() != null || getNextBlock() != null) {
                        return false;
                    }
                    break;
                case EditorPathElement.NOT_SINGLE:
                    // has at least one sibling
                    if (getPreviousBlock() == null && getNextBlock() == null) {
                        return false;
                    }
                    break;
                case EditorPathElement.NOT_LAST:
                    // not the last block
                    if (getNextBlock() == null) {
                        return false;
                    }
                    break;
                case EditorPathElement.NOT_FIRST:
                    // not the first block
                    if (getPreviousBlock() == null) {
                        return false;
                    }
                    break;
                // An unknown position constant is treated as a programming error.
                default:
                    throw new IllegalStateException("snh!");
            }
            HTML.Tag[] expTags = node.getTags();
            if (expTags.length == 0) {
                return true;
            }
            for (HTML.Tag expTag : expTags) {
                if (getTag() == expTag) {
                    return true;
                }
            }
            return false;
        }

        public boolean checkThisOrParent(EditorPathElement node1) {
            return checkSelfOrAncestors(new EditorPathElement[]{node1});
        }

        public boolean checkThisOrParent(EditorPathElement node1, EditorPathElement node2) {
            return checkSelfOrAncestors(new EditorPathElement[]{node1, node2});
        }

        private boolean checkSelfOrAncestors(EditorPathElement[] nodes) {
            // Tries the pattern path at this block and at each ancestor with a parent, so the root
            // is never tested.
            HTMLBlockElement parent = getParentBlockElement();
            return parent != null && (
                    check(nodes) || parent.checkSelfOrAncestors(nodes)
            );
        }

        public boolean isChildOf(EditorPathElement node) {
            return getAncestorOrThis(node) != null;
        }

        public ParagraphStyle getParagraphStyle() {
            assertTag(HTML.Tag.P);
            // A paragraph whose style ID the source does not know falls back to the source's
            // "editor" style for a null ID.
            ParagraphStyle style = mediaSource.getParagraphStyle("editor", ParagraphStyle.getStyleID(this));
            if (style == null) {
                style = mediaSource.getParagraphStyle("editor", null);
            }
            return style;
        }

        private String getNextParagraphStyleId() {
            // New paragraphs get ID_P_NORMAL unless the current style says the next paragraph is
            // not standard, in which case they repeat the current style's ID.
            String id = MediaDocumentSource.ID_P_NORMAL;
            ParagraphStyle toClone = getParagraphStyle();
            if (toClone != null && !toClone.isNextParagraphStandard()) {
                id = toClone.getId();
            }
            logDebug("new next Style: " + id);
            return id;
        }

        public MediaBlock createHTMLBlock(boolean textDocument) {
            return (MediaBlock) MediaDocumentPartFactory.create(this, textDocument, getStartOffset(), getEndOffset(), MediaDocumentObject.TYPE_DEFAULT);
        }

        public MediaBlock createHTMLBlock(boolean fatObjectOK, boolean textDocument) {
            return (MediaBlock) MediaDocumentPartFactory.create(this, textDocument, getStartOffset(), getEndOffset(), MediaDocumentObject.TYPE_DEFAULT, fatObjectOK);
        }

        public boolean isEmpty() {
            // Empty means the block holds only its closing newline, for example 10..11.
            return getStartOffset() == getEndOffset() - 1;
        }

        public boolean isDotAtBegin(int dot) {
            return dot == getStartOffset();
        }

        public boolean isDotAtEnd(int dot) {
            // The end position is just before the closing newline, where the caret sits at the end
            // of the text.
            return dot == getEndOffset() - 1;
        }

        public boolean isDotInside(int dot) {
            // Strictly between the start and the closing newline, so both ends are excluded.
            return dot > getStartOffset() && dot < getEndOffset() - 1;
        }

        public boolean isSingleChild() {
            return getParentBlockElement().getChildCount() == 1;
        }

        public boolean isAncestorOf(HTMLBlockElement descendant) {
            HTMLBlockElement parent = descendant.getParentBlockElement();
            while (parent != null) {
                if (parent == this) {
                    return true;
                }
                parent = parent.getParentBlockElement();
            }
            return false;
        }

        public boolean isSelectionAncestorOf(EditorPathElement node, HTMLEditorSelection selection) {
            HTMLBlockElement sdb = selection.getTopSelectedBlockElement(node);
            return sdb != null && isAncestorOf(sdb);
        }

        public String getText() {
            return HTMLEditorDocument.this.getText1(getStartOffset(), getEndOffset() - getStartOffset() - 1);
        }

        public int getLevel() {
            // getDepth counts HTML as 1, so BODY is level 0 and its child paragraphs are level 1.
            return getDepth() - 2;
        }

        public int getLength() {
            return getEndOffset() - getStartOffset();
        }

        private int getDepth() {
            if (getParentBlockElement() == null) {
                return 1;
            }
            return getParentBlockElement().getDepth() + 1;
        }

        private void assertTag(HTML.Tag tag) {
            if (getTag() != tag) {
                throw new IllegalStateException("no " + tag + " at, but: " + getTag());
            }
        }

        public boolean intersectsSelection(HTMLEditorSelection selection) {
            // Intersection compares the selection with the block's last character (its newline)
            // and its start, both inclusive.
            if (getEndOffset() - 1 < selection.getFirstOffset()) {
                return false;
            }
            if (getStartOffset() > selection.getLastOffset()) {
                return false;
            }
            return true;
        }

        public boolean isCompleteSelected(HTMLEditorSelection selection) {
            // Full selection compares against the full end offset, past the newline.
            if (getStartOffset() < selection.getFirstOffset()) {
                return false;
            }
            if (getEndOffset() > selection.getLastOffset()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Leaf element of the editor tree, covering a text run or an embedded object.
     */
    public class HTMLCharacterElement extends RunElement {

        public HTMLCharacterElement(HTMLBlockElement parent, AttributeSet attributeSet, int startOffset, int endOffset) {
            super(parent, attributeSet, startOffset, endOffset);
        }

        public boolean isText() {
            HTML.Tag tag = getTag();
            // For IMG leaves the embedded object decides whether it counts as text; otherwise only
            // CONTENT runs are text.
            if (tag == HTML.Tag.IMG) {
                return ObjectContent.getObject(this, MediaDocumentObject.TYPE_DEFAULT).isText();
            }
            return tag == HTML.Tag.CONTENT;
        }

        public HTML.Tag getTag() {
            // The name attribute may be an HTML.Tag or a String equal to CONTENT's name; anything
            // else throws IllegalStateException.
            Object tag = getAttribute(StyleConstants.NameAttribute);
            if (tag instanceof HTML.Tag) {
                return (HTML.Tag) tag;
            }
            if (tag.equals(HTML.Tag.CONTENT.toString())) {
                return HTML.Tag.CONTENT;
            }
            throw new IllegalStateException("snh - unknown HTML.Tag!");
        }

        public int getLength() {
            return getEndOffset() - getStartOffset();
        }

        public void changed(MediaDocumentObject object) {
            // Any change to an embedded object triggers one change event over the whole document
            // rather than over this element's range.
            fireDocumentChanged();
        }

        public HTMLEditorDocument getHTMLEditorDocument() {
            return (HTMLEditorDocument) getDocument();
        }
    }
}
