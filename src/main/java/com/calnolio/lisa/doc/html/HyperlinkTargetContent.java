/*
 * Represents a named link destination as document content. In the editor it takes up one "-"
 * placeholder character, and in print it contributes no visible text. In PDF output it registers a
 * local destination under its name. Only the name is stored in XML; on load the element consumes
 * its one placeholder character from the persistent source, so the source stays aligned with the
 * stored text.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class HyperlinkTargetContent extends MediaContent
{

    /**
     * Reads the target name from an editor element; returns null when the element has no
     * HTML.Tag.A attributes.
     */
    public static String getName(HTMLEditorDocument.HTMLCharacterElement e)
    {
        AttributeSet a = (AttributeSet) e.getAttribute(HTML.Tag.A);
        if (a == null)
        {
            return null;
        }
        return (String) a.getAttribute(HTML.Attribute.NAME);
    }

    private String name;

    HyperlinkTargetContent(LNElement xml, MediaDocument.PersistentSource persistentSource)
    {
        loadFromElement(xml, persistentSource);
    }

    HyperlinkTargetContent(AttributeSet attrs)
    {
        loadFromAttributes(attrs);
    }


    public HyperlinkTargetContent(String name)
    {
        this.name = name;
    }

    @Override
    public void fill(FillContext fillContext)
    {
        // The placeholder gives the target a visible position in the editor; its length of 1
        // matches getTextLength.
        fillContext.getBuffer().addContent("-", createAttributes(fillContext.getMediaDocumentSource()));
    }

    @Override
    public void fill(GenericPdfWriterContext pdfContext, GenericPdfParagraph contentText)
    {
        // Adds no text, only a destination name for other links to jump to.
        contentText.setLocalDestination(name);
    }

    public String getNameValue()
    {
        return name;
    }

    @Override
    public String getText()
    {
        return "-";
    }

    @Override
    public String getPrintableText()
    {
        // Empty so that the "-" placeholder does not appear in printable text.
        return "";
    }

    @Override
    int getTextLength()
    {
        return 1;
    }

    @Override
    public void remove(int offset, int nclen)
    {
        throw new IllegalStateException("should never be called, as nothing to remove: " + offset + ", " + nclen);
    }

    @Override
    public AttributeSet createAttributes(MediaDocumentSource mediaDocumentSource)
    {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        attributes.addAttribute(StyleConstants.NameAttribute, EditorViewFactory.TAG_HYPERLINK_TARGET);
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(HTML.Attribute.NAME, name);
        attributes.addAttribute(HTML.Tag.A, a);
        attributes.addAttribute(EditorViewFactory.TAG_HYPERLINK_TARGET, "Dummy");
        return attributes;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof HyperlinkTargetContent))
            return false;

        HyperlinkTargetContent that = (HyperlinkTargetContent) o;

        if (!name.equals(that.name))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    boolean isEmptyContent()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return "hyperLinkTargetContent";
    }

    @Override
    LNElement toXMLElement()
    {
        LNElement xml = new LNElement(getName());
        xml.setAttribute("name", XMLUtil.toString(name));
        return xml;
    }


    private void loadFromElement(LNElement xml, MediaDocument.PersistentSource persistentSource)
    {
        name = XMLUtil.getString(xml, "name", null);
        // The single placeholder character written for this target is skipped so that the
        // following content reads its own text.
        persistentSource.nextText(1); //NOSONAR consume the placeholder character
    }

    private void loadFromAttributes(AttributeSet attrs)
    {
        AttributeSet a = (AttributeSet) attrs.getAttribute(HTML.Tag.A);
        // Expects the nested A set written by createAttributes; the name is null if NAME is
        // absent.
        name = (String) a.getAttribute(HTML.Attribute.NAME);
    }
}
