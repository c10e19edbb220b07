/*
 * Models a paragraph as an ordered list of MediaContent children plus a paragraph style ID,
 * page-break-before and page-break-after flags, and optional meta information. fill(FillContext)
 * writes a P start tag built by createAttributes, lets each child fill itself, then adds a line
 * feed and the end tag. fillElement and readAttributes persist the same four properties as XML
 * attributes with matching defaults. remove works on offsets over the concatenated child text
 * lengths. adjustForSource cleans the children against the paragraph style: it clears character
 * styles the style forbids and merges neighbouring text contents.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.PhraseTokenizer;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class ParagraphBlock extends MediaBlock {

    /**
     * Same key as the "metaInformation" literal used in createAttributes, fillElement and
     * readAttributes.
     */
    public static final String ATTRIBUTE_META_INFORMATION = "metaInformation";
    /**
     * Null means no style: createAttributes adds no style attributes and fillElement writes no
     * paragraphStyle attribute.
     */
    private String paragraphStyleId;
    private boolean pageBreakBefore = false;
    private boolean pageBreakAfter = false;
    private String metaInformation;

    /**
     * Only the P tag name; createAttributes starts from this and adds style and flag attributes on
     * top.
     */
    public static SimpleAttributeSet createDefaultAttributeSet() {
        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
        return set;
    }

    /**
     * The superclass constructor reads from the element first; this paragraph's own attributes are
     * then read from the same element.
     */
    ParagraphBlock(LNElement element, MediaDocument.PersistentSource media) {
        super(element, media);
        this.readAttributes(element);
    }

    public void setPageBreakBefore(boolean pageBreakBefore) {
        this.pageBreakBefore = pageBreakBefore;
    }

    @Override
    public boolean getPageBreakBefore() {
        return this.pageBreakBefore;
    }

    public ParagraphBlock() {
        // The cast selects the single-content constructor, which skips a null content, so the
        // paragraph starts with no children.
        this(MediaDocumentSource.ID_P_NORMAL, (MediaContent) null);
    }

    public ParagraphBlock(String paragraphStyleId) {
        // The cast selects the array constructor, which skips a null array and leaves the
        // paragraph empty.
        this(paragraphStyleId, (MediaContent[])null);
    }

    public ParagraphBlock(MediaContent content) {
        this(MediaDocumentSource.ID_P_NORMAL, new MediaContent[]{content});
    }

    public ParagraphBlock(String paragraphStyleId, MediaContent content) {
        this.paragraphStyleId = paragraphStyleId;
        if (content != null) {
            this.appendContent(content);
        }

    }

    public ParagraphBlock(String paragraphStyleId, MediaContent[] contents) {
        this.paragraphStyleId = paragraphStyleId;
        if (contents != null) {
            for (MediaContent content : contents) {
                this.appendContent(content);
            }
        }

    }

    /**
     * Builds an empty paragraph that carries only its style and the two break flags.
     */
    ParagraphBlock(String paragraphStyleId, boolean pageBreakBefore, boolean pageBreakAfter) {
        this.paragraphStyleId = paragraphStyleId;
        this.setPageBreakBefore(pageBreakBefore);
        this.pageBreakAfter = pageBreakAfter;
    }

    public boolean isPageBreakBefore() {
        // Goes through the overridable getter rather than the field, so subclasses that override
        // getPageBreakBefore are honoured here too.
        return this.getPageBreakBefore();
    }

    public boolean isPageBreakAfter() {
        return this.pageBreakAfter;
    }

    /**
     * Object contents return "" here but "-" from getText, so "ab", an object and "c" give "abc"
     * here and "ab-c" from getText.
     */
    public String getPrintableText() {
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < this.getChildCount(); ++i) {
            b.append(((MediaContent) this.getChild(i)).getPrintableText());
        }

        return b.toString();
    }

    public String getText() {
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < this.getChildCount(); ++i) {
            b.append(((MediaContent) this.getChild(i)).getText());
        }

        return b.toString();
    }

    @Override
    void appendText(StringBuilder b, boolean paragraphsAsLF) {
        // An empty paragraph still yields a line break when paragraphsAsLF is set, after whatever
        // the superclass appended.
        super.appendText(b, paragraphsAsLF);
        if (paragraphsAsLF && this.getChildCount() == 0) {
            b.append("\n");
        }

    }

    public void fill(PhraseTokenizer phraseTokenizer) {
        // Drains the tokenizer and appends each token's content in order.
        while (phraseTokenizer.hasNext()) {
            MediaContent content = phraseTokenizer.next().getContent();
            this.appendContent(content);
        }

    }

    /**
     * Offsets count across all children using getTextLength. Example: children of lengths 3, 1 and
     * 4 with remove(2, 3), so end is 5. The first child [0,3) is cut with child-relative values 2
     * and 3, the object [3,4) is removed whole, and the last child [4,8) is cut with 0 and 1.
     */
    public void remove(int start, int length) {
        int end = start + length;
        int p = 0;

        for (int idx = 0; idx < this.getChildCount(); ++idx) {
            MediaContent child = (MediaContent) this.getChild(idx);
            int cStart = p;
            int cEnd = p + child.getTextLength();
            if (cEnd <= start) {
                p += child.getTextLength();
            } else {
                if (cStart >= end) {
                    return;
                }

                if (cStart >= start && cEnd <= end) {
                    // p advances even for removed children, so later children are still measured
                    // in the paragraph's original offsets.
                    p += child.getTextLength();
                    // Stepping idx back keeps the child that moved into this slot from being
                    // skipped.
                    this.removeChild(idx--);
                } else {
                    int effectiveStart = Math.max(cStart, start) - cStart;
                    int effectiveEnd = Math.min(cEnd, end) - cStart;
                    child.remove(effectiveStart, effectiveEnd);
                    p += cEnd - cStart;
                }
            }
        }

    }

    @Override
    public final void fill(FillContext context) {
        // Start tag, children, line feed, end tag: each child's buffer content ends up nested
        // inside this paragraph's element.
        context.getBuffer().addStartTag( this.createAttributes(context.getMediaDocumentSource()));

        for (int i = 0; i < this.getChildCount(); ++i) {
            this.getChild(i).fill(context);
        }

        context.getBuffer().addLF();
        context.getBuffer().addEndTag();
    }

    public void addContent(MediaContent content) {
        this.appendContent(content);
    }

    public String getParagraphStyleID() {
        return this.paragraphStyleId;
    }

    @Override
    public AttributeSet createAttributes(MediaDocumentSource source) {
        // Style attributes are added after the P tag, so a style set containing the same keys
        // overrides them.
        SimpleAttributeSet attrs = createDefaultAttributeSet();
        if (this.paragraphStyleId != null) {
            ParagraphStyle ps = source.getParagraphStyle("editor", this.paragraphStyleId);
            // An unknown style ID yields null and is skipped, leaving the plain P tag plus flags.
            if (ps != null) {
                attrs.addAttributes(ps.createAttributeSet());
            }
        }

        if (this.getPageBreakBefore()) {
            attrs.addAttribute("pageBreakBefore", Boolean.TRUE);
        }

        if (this.pageBreakAfter) {
            attrs.addAttribute("pageBreakAfter", Boolean.TRUE);
        }

        if (this.metaInformation != null) {
            attrs.addAttribute("metaInformation", this.metaInformation);
        }

        return attrs;
    }

    @Override
    public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
        return factory.createParagraphBlock(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares superclass state, style ID, meta information and both break flags. hashCode
        // uses only the superclass hash and the style ID, which equal paragraphs always share.
        if (this == o) {
            return true;
        } else if (!(o instanceof ParagraphBlock)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ParagraphBlock that = (ParagraphBlock) o;
            if (this.paragraphStyleId != null) {
                if (!this.paragraphStyleId.equals(that.paragraphStyleId)) {
                    return false;
                }
            } else if (that.paragraphStyleId != null) {
                return false;
            }

            if (this.metaInformation != null) {
                if (!this.metaInformation.equals(that.metaInformation)) {
                    return false;
                }
            } else if (that.metaInformation != null) {
                return false;
            }

            return this.getPageBreakBefore() == that.getPageBreakBefore() && this.pageBreakAfter == that.pageBreakAfter;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (this.paragraphStyleId != null ? this.paragraphStyleId.hashCode() : 0);
        return result;
    }

    public void setParagraphStyleID(String styleID) {
        this.paragraphStyleId = styleID;
    }

    public String getMetaInformation() {
        return this.metaInformation;
    }

    public void setMetaInformation(String metaInformation) {
        this.metaInformation = metaInformation;
    }

    public boolean isChapterHeadline() {
        // Null-tolerant comparison, so a paragraph without a style is never a chapter headline.
        return Util.equals(this.paragraphStyleId, "p_headline_chapter");
    }

    /**
     * Whether the given content is the paragraph's first text content, the one a chapter number
     * goes before; true when the paragraph has no text content.
     */
    public boolean isFirstTextContent(MediaContent content) {
        // Only the first TextContent is checked, by identity, so an equal but different instance
        // returns false.
        for (MediaContent child : getContentChildren()) {
            if (child instanceof TextContent) {
                return child == content;
            }
        }
        return true;
    }

    @Override
    void adjustForSource(MediaDocumentSource source, MediaDocument.InfoMessage infoMessage) {
        // Looks up the paragraph style in the "editor" set, the same lookup createAttributes uses.
        ParagraphStyle pStyle = source.getParagraphStyle("editor", this.paragraphStyleId);
        TextContent lastTextContent = null;

        for(int i = 0; i < this.getChildCount(); ++i) {
            if (this.getChild(i) instanceof TextContent) {
                TextContent tc = (TextContent)this.getChild(i);
                // The character style is cleared before the merge check below, so a cleared text
                // can then merge with its neighbours.
                if (!pStyle.isCharacterStylesAllowed() && tc.getCharacterStyleID() != null) {
                    infoMessage.add("characterstyle found under paragraph where not allowed!");
                    infoMessage.add("paragraphstyle: '" + pStyle.getId() + ", ' characterstyle: '" + tc.getCharacterStyleID());
                    tc.setCharacterStyleID(null);
                }

                // Runs of adjacent texts with the same character style collapse into the first
                // one. For example [T"a", T"b", object, T"c"] becomes [T"ab", object, T"c"],
                // because any non-text child resets lastTextContent.
                if (lastTextContent == null) {
                    lastTextContent = tc;
                } else if (Util.equals(lastTextContent.getCharacterStyleID(), tc.getCharacterStyleID())) {
                    lastTextContent.addText(tc.getText());
                    this.removeChild(i);
                    // Stepping back makes the loop revisit the index that now holds the next
                    // child.
                    --i;
                } else {
                    lastTextContent = tc;
                }
            } else {
                lastTextContent = null;
            }
        }

    }

    @Override
    public String getName() {
        return "paragraph";
    }

    @Override
    void fillElement(LNElement element) {
        // The break flags are always written, while the style and meta information are written
        // only when set; readAttributes reads them back with the defaults false and null.
        if (this.paragraphStyleId != null) {
            element.setAttribute("paragraphStyle", XMLUtil.toString(this.paragraphStyleId));
        }

        element.setAttribute("pageBreakBefore", XMLUtil.toString(this.getPageBreakBefore()));
        element.setAttribute("pageBreakAfter", XMLUtil.toString(this.pageBreakAfter));
        if (this.metaInformation != null) {
            element.setAttribute("metaInformation", this.metaInformation);
        }

    }

    boolean isPlainText() {
        // True for an empty paragraph; any child whose isEmptyContent is false, such as an
        // ObjectContent, makes it false.
        for (int i = 0; i < this.getChildCount(); ++i) {
            MediaContent child = (MediaContent) this.getChild(i);
            if (!child.isEmptyContent()) {
                return false;
            }
        }

        return true;
    }

    private void appendContent(MediaContent content) {
        this.addChild(content);
    }

    private void readAttributes(LNElement element) {
        this.paragraphStyleId = XMLUtil.getString(element, "paragraphStyle", (String) null);
        this.setPageBreakBefore(XMLUtil.getBoolean(element, "pageBreakBefore", false));
        this.pageBreakAfter = XMLUtil.getBoolean(element, "pageBreakAfter", false);
        this.metaInformation = XMLUtil.getString(element, "metaInformation", (String) null);
    }

    /**
     * Replaces the P element with a CODE element marked by a "FAKE" attribute and ignores the
     * style, break and meta properties. It still inherits fill, so its children are written inside
     * that CODE element.
     */
    public static class Fake extends ParagraphBlock {

        @Override
        public AttributeSet createAttributes(MediaDocumentSource source) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CODE);
            attrs.addAttribute("FAKE", "FAKE");
            return attrs;
        }
    }
}
