/*
 * Represents a hyperlink as one atomic piece of document content, and moves it between three
 * forms: an XML element plus its text, the Swing attribute set used by the editor, and PDF output.
 * Both the XML element and the attribute set hold the href, the tooltip and the cross-reference
 * mode. The XML element stores only the text length, and the text itself is read back from the
 * shared persistent source. The setters normalise input so that text is never empty and href is
 * never null. The PDF fill decides, for printed output, whether a link is shown as resolved,
 * external, plain, or with a page number found through the writer context.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.actions.CrossReference;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_encode.Encodings;
import ln.base_log.Logger;
import ln.base_util.StringUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class HyperlinkContent extends MediaContent
{
    /**
     * Used both as the XML attribute name and as the key of an unknown-tag attribute in the Swing
     * set, so HyperlinkContentUtil reads the cross-reference back under the same key.
     */
    static final String crossReferenceKey = "crossReferenceName";

    /**
     * Shown link text; after setText it is never empty, and a String argument never leaves a
     * newline in it.
     */
    private String text;
    /**
     * Never null after setHref; an absent link is stored as an empty string.
     */
    private String href;
    private Data toolTip = Text.NIL;
    /**
     * Can become null through the four-argument constructor, which is why equals, hashCode,
     * createAttributes and toXMLElement check for null.
     */
    private CrossReference crossReference = CrossReference.DO_NOT_RESOLVE;

    /**
     * Reading the element consumes this link's characters from persistentSource, so elements must
     * be loaded in document order.
     */
    HyperlinkContent(LNElement xml, MediaDocument.PersistentSource persistentSource)
    {
        loadFromElement(xml, persistentSource);
    }

    /**
     * Expects the nested HTML.Tag.A set in the layout that createAttributes produces.
     */
    HyperlinkContent(AttributeSet attrs)
    {
        loadFromAttributes(attrs);
    }

    /**
     * create HyperLink Entry
     *
     * @param text        name in link
     * @param externalUrl link to resource
     */
    public HyperlinkContent(String text, String externalUrl)
    {
        this(text, externalUrl, Text.NIL);
    }

    /**
     * create HyperLink Entry
     *
     * @param text        name in link
     * @param externalUrl link to resource
     */
    public HyperlinkContent(@NotNull Data text, String externalUrl)
    {
        this(text, externalUrl, Text.NIL);
    }

    /**
     * create HyperLink Entry
     *
     * @param text        name in link
     * @param externalUrl link to resource
     * @param toolTip     tooltip to show
     */
    public HyperlinkContent(String text, String externalUrl, @NotNull Data toolTip)
    {
        setText(text);
        setHref(externalUrl);
        setToolTip(toolTip);
    }

    /**
     * create HyperLink Entry
     *
     * @param text        name in link
     * @param externalUrl link to resource
     * @param toolTip     tooltip to show
     */
    public HyperlinkContent(@NotNull Data text, String externalUrl, @NotNull Data toolTip)
    {
        setText(text);
        setHref(externalUrl);
        setToolTip(toolTip);
    }

    /**
     * create hyperlink
     * @param text name in the link
     * @param calnoLioUrl link to activate cross reference
     * @param toolTip tooltip for hyperlink in online editor
     * @param crossReference when within the same document a reference should printed (like please refer to)
     */
    public HyperlinkContent(String text, String calnoLioUrl, @NotNull Data toolTip, CrossReference crossReference)
    {
        this(text, calnoLioUrl, toolTip);
        // Assigned after delegation, so it replaces the DO_NOT_RESOLVE default set by the field
        // initialiser.
        this.crossReference = crossReference;
    }

    @Override
    public void fill(GenericPdfWriterContext pdfContext, GenericPdfParagraph contentText) throws IOException
    {
        boolean isCalnoLioLink = isCalnoLioLink();
        if (pdfContext.isCreatePDFForPrinting())
        {
            // Links that are not internal, and internal links that carry an anchor, need no page
            // lookup.
            if (!isCalnoLioLink || hasAnchor())
            {
                // An href starting with '#', or one with an anchor, is printed as already
                // resolved; otherwise an href starting with "http" keeps its target and any other
                // href is printed as text without a target.
                if (isLocalAnchor() || hasAnchor())
                {
                    contentText.addResolvedHyperlink(text);
                }
                else if (HyperlinkContentUtil.isExternLink(href))
                    contentText.addExternalHyperlink(text, href);
                else
                    contentText.addHyperlink(text, null);
            }
            else
            {
                try
                {
                    // Parsing happens before the DO_NOT_RESOLVE check, so a malformed internal
                    // link is reported as unresolvable even when no page number is wanted.
                    final String internalReference = InternalURL.tryParseInternalReference(getHref(), true).toString();
                    if (crossReference == CrossReference.DO_NOT_RESOLVE)
                    {
                        contentText.addResolvedHyperlink(text);
                    }
                    else
                    {
                        int page = pdfContext.getPage(internalReference);
                        // A page of 0 means the writer context does not know the target; the link
                        // is recorded as unresolvable and printed without a target.
                        if (page == 0)
                        {
                            pdfContext.addUnresolvableReference(text, href);
                            contentText.addHyperlink(text, null);
                        }
                        else
                        {
                            // Only INLINE and END_OF_LINE produce a page reference; each places
                            // the page number differently.
                            if (crossReference == CrossReference.INLINE)
                            {
                                contentText.addResolvedInlineHyperlink(text, page);
                            }
                            else if (crossReference == CrossReference.END_OF_LINE)
                            {
                                contentText.addResolvedEndOfLineHyperlink(text, page);
                            }
                        }
                    }

                }
                catch (MalformedURLException e)
                {
                    Logger.info(LNException.getMessageDataFrom(e));
                    pdfContext.addUnresolvableReference(text, href);
                    contentText.addHyperlink(text, null);
                }
            }
        }
        else
        {
            // For output that is not for printing, internal links lose their target, and every
            // other href is passed through unchanged.
            contentText.addHyperlink(text, isCalnoLioLink ? null : href);
        }
    }


    @Override
    public void fill(FillContext fillContext)
    {
        // The inserted text is exactly text, so its length matches getTextLength.
        fillContext.getBuffer().addContent(text, createAttributes(fillContext.getMediaDocumentSource()));
    }

    @Override
    public String getText()
    {
        return text;
    }


    @Override
    public String getPrintableText()
    {
        return getText();
    }

    @Override
    int getTextLength()
    {
        return text.length();
    }

    @Override
    public void remove(int offset, int nclen)
    {
        // The link is one indivisible unit, so partial removal is rejected.
        throw new IllegalStateException("should never be called, as nothing to remove: " + offset + ", " + nclen);
    }

    @Override
    public AttributeSet createAttributes(MediaDocumentSource mediaDocumentSource)
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        // The outer name marks the run as a hyperlink for the editor's view factory, and the link
        // data lives in a nested set under HTML.Tag.A.
        attributes.addAttribute(StyleConstants.NameAttribute, EditorViewFactory.TAG_HYPERLINK);
        SimpleAttributeSet attrA = new SimpleAttributeSet();
        attrA.addAttribute(HTML.Attribute.HREF, href);
        attrA.addAttribute(HTML.Attribute.TEXT, text);
        // The title is only added for a non-NIL tooltip, so HyperlinkContentUtil.getTooltip then
        // falls back to the href.
        if (!toolTip.isNIL())
        {
            attrA.addAttribute(HTML.Attribute.TITLE, DisplayDataFormatContextManager.toDisplayString(toolTip));
        }
        // Unlike toXMLElement, this writes DO_NOT_RESOLVE too; either way it reads back as the
        // same value.
        if (crossReference != null)
        {
            attrA.addAttribute(new HTML.UnknownTag(crossReferenceKey), crossReference.name());
        }
        attributes.addAttribute(HTML.Tag.A, attrA);
        attributes.addAttribute(EditorViewFactory.TAG_HYPERLINK, "Dummy");
        return attributes;
    }


    public String getHref()
    {
        return href;
    }

    @NotNull
    public Data getToolTip()
    {
        return toolTip;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof HyperlinkContent))
            return false;

        HyperlinkContent that = (HyperlinkContent) o;

        // href and text are never null after construction, so they are compared directly; the
        // tooltip uses a null-safe check.
        if (!href.equals(that.href))
            return false;
        if (!text.equals(that.text))
            return false;
        if (!Objects.equals(toolTip, that.toolTip))
            return false;

        if (crossReference != null)
        {
            return crossReference.equals(that.crossReference);
        }
        return that.crossReference == null;
    }

    @Override
    public int hashCode()
    {
        int result = text.hashCode();
        // Combines text, href, tooltip and cross-reference, the same fields equals compares, with
        // multiplier 29.
        result = 29 * result + href.hashCode();
        result = 29 * result + (toolTip != null ? toolTip.hashCode() : 0);
        result = 29 * result + (crossReference != null ? crossReference.hashCode() : 0);
        return result;
    }

    public void setText(String name)
    {
        // A null or empty name falls back to a localised default display text rather than leaving
        // the link blank.
        if (StringUtil.isEmpty(name))
        {
            this.text = DisplayDataFormatContextManager.toDisplayString(UIText.DE("kein Name"));
            return;
        }
        if (name.indexOf('\n') != -1)
        {
            Logger.warning(TextBlock.safeValueOf("\\n within content not allowed! Check '" + name + "'"));
            // Replacing a char keeps the length unchanged, e.g. "a\nb" becomes "a b", still 3
            // characters as stored in the length attribute.
            name = name.replace('\n', ' ');
        }
        this.text = name;
    }

    public void setText(@NotNull Data text)
    {
        if (text.isNIL())
        {
            this.text = DisplayDataFormatContextManager.toDisplayString(UIText.DE("kein Name"));
            return;
        }
        // Multi-line block types are rejected with IllegalArgumentException instead of being
        // converted.
        if (text instanceof TextBlock || text instanceof UITextBlock)
        {
            throw new IllegalArgumentException("TextBlock within content not allowed!");
        }

        this.text = DisplayDataFormatContextManager.toDisplayString(text);
    }

    public CrossReference getCrossReference()
    {
        return crossReference;
    }

    @Override
    boolean isEmptyContent()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return "hyperLinkContent";
    }

    @Override
    LNElement toXMLElement()
    {
        LNElement xml = new LNElement(getName());
        xml.setAttribute("href", XMLUtil.toString(href));
        // Only the length is stored; for text "Manual" it is 6, and loading calls nextText(6) to
        // take the text back from the persistent source.
        xml.setAttribute("length", XMLUtil.toString(text.length()));
        if (!toolTip.isNIL())
        {
            xml.setAttribute("tooltipData", Encodings.encodeToXML(toolTip));
        }
        // Omitted for DO_NOT_RESOLVE, because setCrossReference turns a missing attribute back
        // into DO_NOT_RESOLVE.
        if (crossReference != null && !crossReference.equals(CrossReference.DO_NOT_RESOLVE))
        {
            xml.setAttribute(crossReferenceKey, XMLUtil.toString(crossReference.name()));
        }
        return xml;
    }

    private boolean isCalnoLioLink()
    {
        return InternalURL.startsWithCalnoLioProtocol(href);
    }

    private boolean hasAnchor()
    {
        try
        {
            // A quick text check first; otherwise the href is parsed as an internal URL, and a
            // parse failure means no anchor.
            if (href.contains("&anchor=#"))
                return true;
            InternalURL url = InternalURL.tryParseInternalReference(href);
            return url.getString("anchor") != null;
        }
        catch (MalformedURLException e)
        {
            return false;
        }
    }

    private boolean isLocalAnchor()
    {
        // True only for an href whose first character is '#'.
        return href.matches("^#.*");
    }

    private void setHref(String href)
    {
        if (href == null)
            href = "";
        this.href = href;
    }

    private void setToolTip(@NotNull Data toolTip)
    {
        this.toolTip = toolTip;
    }

    private void loadFromElement(LNElement xml, MediaDocument.PersistentSource persistentSource)
    {
        setHref(XMLUtil.getString(xml, "href", null));
        // The legacy "tooltip" attribute wins when both attributes are present; with neither, the
        // tooltip stays NIL.
        if (XMLUtil.containsAttribute(xml, "tooltip"))
        {
            setToolTip(GermanStringToDataLegacy.getUITextBlockByImport(xml, "tooltip"));
        }
        else if (XMLUtil.containsAttribute(xml, "tooltipData"))
        {
            setToolTip(Encodings.decodeFromXML(XMLUtil.getString(xml, "tooltipData")));
        }
        // Text must be read after the element's attributes and exactly once, since nextText
        // advances the shared source.
        setText(persistentSource.nextText(XMLUtil.getInteger(xml, "length")));
        setCrossReference(XMLUtil.getString(xml, crossReferenceKey, null));
    }

    private void setCrossReference(String crossReference)
    {
        if (crossReference != null)
        {
            // valueOf needs the exact constant name as written by name(); any other string throws.
            this.crossReference = CrossReference.valueOf(crossReference);
        }
        else
        {
            this.crossReference = CrossReference.DO_NOT_RESOLVE;
        }
    }

    private void loadFromAttributes(AttributeSet attrs)
    {
        AttributeSet attrA = (AttributeSet) attrs.getAttribute(HTML.Tag.A);
        // A missing HREF becomes "" in setHref, and a missing TEXT gets the default name from
        // setText.
        setHref((String) attrA.getAttribute(HTML.Attribute.HREF));
        setToolTip(TextBlock.safeValueOf((String) attrA.getAttribute(HTML.Attribute.TITLE)));
        setText((String) attrA.getAttribute(HTML.Attribute.TEXT));
        setCrossReference((String) attrA.getAttribute(new HTML.UnknownTag(crossReferenceKey)));
    }
}
