/*
 * Renders one source paragraph as an HTML p element for mail. The paragraph style ID fixes the
 * inline CSS: margins from marginTopFor and marginBottomFor, plus at most one alignment or
 * character rule. Each content item is written as escaped text, a styled span, an anchor, a link,
 * an embedded image or a bracketed file name. Images and symbols are registered with the document
 * root through putEmbeddedImage and referenced by cid: URLs, so the block must be linked into a
 * tree before it renders. The first text of a chapter headline is prefixed with the enclosing
 * chapter's number.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentObject;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.SymbolUtil;

import javax.activation.DataSource;
import javax.activation.URLDataSource;
import javax.mail.util.ByteArrayDataSource;

import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.ResourceSwingIcon24;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_util.Util;

public class MailParagraphBlock extends AbstractMailMediaBlock
{
    //---------------------------------------+
    // Fields.                               |
    //---------------------------------------+

    private ParagraphBlock paragraph;


    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    public MailParagraphBlock(ParagraphBlock paragraph)
    {
        this.paragraph = paragraph;
    }

    @Override
    public void fillWithHtmlFormattedText(final StringBuffer buffer)
    {
        buffer.append("<p");
        appendParagraphStyle(buffer);
        buffer.append(">");

        // Special case: empty chapter headlines.
        if (Util.equals(paragraph.getParagraphStyleID(), "p_headline_chapter")
            && paragraph.getContentChildren().length == 0) {
            buffer.append(this.contentText(new TextContent("")));
        }
        else {

            // Process contents of paragraph.
            MediaContent[] mediaContents = paragraph.getContentChildren();
            // Other empty paragraphs get a non-breaking space, because an empty p element commonly
            // takes no height when rendered.
            if (mediaContents.length == 0) {
                buffer.append("&nbsp;");
            }
            else {
                for (MediaContent mediaContent : mediaContents) {
                    appendContent(buffer, mediaContent);
                }
            }
        }

        buffer.append("</p>");
    }

    /**
     * Content types other than the four handled here add nothing to the output.
     */
    private void appendContent(StringBuffer buffer, MediaContent mediaContent) {
        if (mediaContent instanceof TextContent) {
            this.appendTextContent(buffer, (TextContent) mediaContent);
        }
        else if (mediaContent instanceof ObjectContent) {
            appendObject(buffer, (ObjectContent) mediaContent);
        }
        else if (mediaContent instanceof HyperlinkTargetContent) {
            this.appendAnchor(buffer, (HyperlinkTargetContent) mediaContent);
        }
        else if (mediaContent instanceof HyperlinkContent) {
            this.appendHyperlink(buffer, (HyperlinkContent)mediaContent);
        }
    }

    /**
     * The name is escaped because it sits inside a double-quoted attribute value.
     */
    private void appendAnchor(StringBuffer buffer, HyperlinkTargetContent anchor)
    {
        buffer.append("<a name=\"");
        buffer.append(escapeHtml(anchor.getNameValue()));
        buffer.append("\">");
    }

    /**
     * Both the target and the visible text are escaped, so a quote in the href cannot end the
     * attribute early.
     */
    private void appendHyperlink(StringBuffer buffer, HyperlinkContent hyperlinkContent)
    {
        buffer.append("<a href=\"");
        buffer.append(escapeHtml(hyperlinkContent.getHref()));
        buffer.append("\">");
        buffer.append(escapeHtml(hyperlinkContent.getText()));
        buffer.append("</a>");
    }

    /**
     * Normal text is written bare. Any other character style is wrapped in a span whose style
     * attribute comes from appendCharacterStyle.
     */
    private void appendTextContent(StringBuffer buffer, TextContent textContent)
    {
        String characterStyleID = textContent.getCharacterStyleID();
        if (Util.equals(MediaDocumentSource.ID_C_NORMAL, characterStyleID)) {
            buffer.append(contentText(textContent));
        }
        else {
            buffer.append("<span ");
            appendCharacterStyle(buffer, characterStyleID);
            buffer.append(">");
            buffer.append(contentText(textContent));
            buffer.append("</span>");
        }
    }

    private void appendObject(StringBuffer buffer, ObjectContent objectContent)
    {
        MediaDocumentObject mediaDocumentObject = objectContent.getMediaDocumentObject();

        // Symbols become icons: a 24-pixel resource icon is used as it is, and any other icon is
        // replaced by its 16-pixel resource. When either lookup gives null, nothing is written.
        if (mediaDocumentObject instanceof  MediaDocumentSymbol) {
            MediaDocumentSymbol mediaDocumentSymbol = (MediaDocumentSymbol)mediaDocumentObject;
            SwingIcon swingIcon = SymbolUtil.toSwingIcon(mediaDocumentSymbol.getSymbol());
            if(swingIcon == null) {
                return;
            }
            ResourceSwingIcon resourceSwingIcon;
            if(swingIcon instanceof ResourceSwingIcon24) {
                resourceSwingIcon = (ResourceSwingIcon24)swingIcon;
            }
            else {
                resourceSwingIcon = swingIcon.getResourceSwingIcon16();
            }

            if(resourceSwingIcon == null) {
                return;
            }
            // The content ID comes from the icon file name, so repeated symbols refer to the same
            // ID.
            String contentID = resourceSwingIcon.getFileName() + "@company.example";
            this.putEmbeddedImage(contentID, new URLDataSource(resourceSwingIcon.getURL()));
            buffer.append("<img align=\"middle\" src=\"cid:");
            buffer.append(contentID);
            buffer.append("\"/>");
        }
        else if (mediaDocumentObject instanceof MediaDocumentImage) {
            MediaDocumentImage mediaDocumentImage = (MediaDocumentImage) mediaDocumentObject;

            DataSource dataSource;
            String contentID;

            String modelFileName = mediaDocumentImage.getModelFileName();
            ModelFileProvider modelFileProvider = getModelFileProvider();
            // Without a model file name or a provider, the image's own background data is embedded
            // as PNG and identified by its checksum. Otherwise the data is read from the model
            // file through the provider and identified by the file name; for example, chart.png
            // gives chart.png plus the fixed suffix.
            if ( modelFileName == null || modelFileName.isEmpty() || modelFileProvider == null) {
                dataSource = new ByteArrayDataSource(mediaDocumentImage.getBackgroundData(),"image/png");
                contentID = mediaDocumentImage.getChecksum() + "@company.example";
            }
            else {
                dataSource = new ModelFileDataSource(modelFileProvider, modelFileName);
                contentID = modelFileName + "@company.example";
            }
            putEmbeddedImage(contentID, dataSource);
            buffer.append("<img src=\"cid:");
            // The ID may come from a model file name, so it is escaped before it goes into the src
            // attribute.
            buffer.append(escapeHtml(contentID));
            buffer.append("\"/>");
        }
        else if (mediaDocumentObject instanceof MediaDocumentFile) {
            // Attached files are not embedded; only their original name appears in brackets, for
            // example [report.pdf] after a space.
            MediaDocumentFile mediaDocumentFile = (MediaDocumentFile) mediaDocumentObject;
            buffer.append(" [");
            buffer.append(escapeHtml(mediaDocumentFile.getOriginalFileName()));
            buffer.append("]");
        }
    }

    /**
     * Always writes a style attribute with margins and zero padding, then adds at most one rule
     * from a single if-else chain that covers both alignment and character styles. Example:
     * p_headline_chapter gives margin-top 0px, margin-bottom 10px, a font size of
     * FONT_SIZE_HEADER, and bold.
     */
    private void appendParagraphStyle(StringBuffer buffer)
    {
        String paragraphStyleID = paragraph.getParagraphStyleID();

        //---------------------------------------+
        // Margin and padding.                   |
        //---------------------------------------+

        buffer.append(" style=\"margin-top: ");
        buffer.append(marginTopFor(paragraphStyleID));
        buffer.append("px; margin-bottom: ");
        buffer.append(marginBottomFor(paragraphStyleID));
        buffer.append("px; padding-top: 0px; padding-bottom: 0px; vertical-align: middle;");

        //---------------------------------------+
        // Alignment.                            |
        //---------------------------------------+

        if ("p_h_center".equals(paragraphStyleID)) {
            buffer.append(" text-align: center;");
        }
        else if ("p_h_right".equals(paragraphStyleID)) {
            buffer.append(" text-align: right;");
        }
        else if ("p_image".equals(paragraphStyleID)
            || "p_image_description".equals(paragraphStyleID)) {
            buffer.append(" text-align: center; font-weight: bold;");
        }

        //---------------------------------------+
        // Characters.                           |
        //---------------------------------------+

        else if ("p_code".equals(paragraphStyleID)) {
            buffer.append(" font-family: monospace;");
        }
        else if ("p_headline_chapter".equals(paragraphStyleID)) {
            buffer.append(" font-size: ");
            buffer.append(FONT_SIZE_HEADER);
            buffer.append("; font-weight: bold;");
        }
        else if ("p_headline_paragraph".equals(paragraphStyleID)) {
            buffer.append("; font-weight: bold; text-decoration: underline");
        }

        // Closes the attribute and leaves a space before the '>' that fillWithHtmlFormattedText
        // appends.
        buffer.append("\" ");
    }

    /**
     * Top margin in pixels: 5 for normal, centred, right-aligned and image paragraphs, 10 for
     * paragraph headlines, and 0 for any other style ID, including chapter headlines and code.
     */
    private int marginTopFor(String psid)
    {
        if(Util.equals(MediaDocumentSource.ID_P_NORMAL, psid)
            || "p_h_center".equals(psid)
            || "p_h_right".equals(psid)
            || "p_image".equals(psid)) {
            return 5;
        }
        else if("p_headline_paragraph".equals(psid)) {
            return 10;
        }
        return 0;
    }

    /**
     * Bottom margin in pixels: 5 for normal, centred, right-aligned, image, image description and
     * paragraph headline styles; 10 for chapter headlines and list paragraphs; 0 otherwise. So a
     * paragraph headline gets 10px above and 5px below.
     */
    private int marginBottomFor(String psid)
    {
        if(Util.equals(MediaDocumentSource.ID_P_NORMAL, psid)
            || "p_h_center".equals(psid)
            || "p_h_right".equals(psid)
            || "p_image".equals(psid)
            || "p_image_description".equals(psid)
            || "p_headline_paragraph".equals(psid)) {
            return 5;
        }
        else if ("p_headline_chapter".equals(psid)
            || "p_list_paragraph".equals(psid)) {
            return 10;
        }
        return 0;
    }

    /**
     * An unknown character style ID yields an empty style attribute, so the span adds no
     * formatting.
     */
    private void appendCharacterStyle(StringBuffer buffer, String characterStyleID)
    {
        buffer.append("style=\"");

        if ("c_strong".equals(characterStyleID)) {
            buffer.append("font-weight: bold;");
        }
        else if ("c_warning".equals(characterStyleID)) {
            buffer.append("font-weight: bold ;color: ");
            // The look and feel's red foreground colour is turned into a CSS colour value.
            buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_FOREGROUND_RED));
            buffer.append(';');
        }
        else if ("c_headline".equals(characterStyleID)) {
            buffer.append("font-weight: bold ; text-decoration: underline;");
        }
        else if ("c_italic".equals(characterStyleID)) {
            buffer.append("font-style: italic;");
        }

        buffer.append("\"");
    }

    /**
     * Only the first text content of a chapter headline is prefixed. The walk up stops at the
     * nearest MailChapterBlock, whose number was set while the tree was built; with chapter 2.1
     * and text Setup, the result is 2.1 Setup. Without a chapter ancestor, the text is used alone.
     * Escaping happens after joining, so the number and the text are escaped together.
     */
    private String contentText(MediaContent mediaContent)
    {
        if(paragraph.isFirstTextContent(mediaContent) && Util.equals(paragraph.getParagraphStyleID(), "p_headline_chapter")) {
            MailMediaBlock ancestor = getParent();
            while(ancestor != null) {
                if(ancestor instanceof MailChapterBlock) {
                    break;
                }
                ancestor = ancestor.getParent();
            }
            if(ancestor != null) {
                return escapeHtml(((MailChapterBlock) ancestor).getChapterNumber() + " " + mediaContent.getText());
            }
        }
        return escapeHtml(mediaContent.getText());
    }

    /**
     * Escapes the five characters that are special in HTML text and quoted attributes, and leaves
     * null as null. Example: Tom's <b> becomes Tom&#39;s &lt;b&gt;.
     */
    private static String escapeHtml(String text)
    {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
