/*
 * Renders one ParagraphBlock as HTML into a shared StringBuffer. fillWithHtmlFormattedText picks
 * the enclosing element from the paragraph style ID. appendContents then dispatches each content
 * child to a writer for text, objects, anchors or hyperlinks. Text passes through getDisplayText,
 * which escapes it and, for a chapter headline, prefixes the number stored in the nearest
 * HTMLChapterBlock ancestor, so chapter numbering must run before rendering. Embedded symbols and
 * images are written either as inline base64 data or as relative paths, depending on
 * includeImages.
 */
package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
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
import com.calnolio.lisa.util.SymbolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Base64;

import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.ResourceSwingIcon24;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_encode.Encodings;
import ln.base_util.EncodingUtil;
import ln.base_util.Util;

public class HTMLParagraphBlock extends HTMLMediaBlock {
    /**
     * The source paragraph; its style ID chooses the element, and its content children supply the
     * body.
     */
    private ParagraphBlock paragraph;

    HTMLParagraphBlock(ParagraphBlock paragraphBlock) {
        paragraph = paragraphBlock;
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer b, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        // Chapter headlines become h1 and paragraph headlines h2. Code becomes samp inside p, and
        // image captions become bold centred text. Any other style becomes a p, which
        // appendStyleClass may give a class.
        String styleID = paragraph.getParagraphStyleID();
        if ("p_headline_chapter".equals(styleID)) {
            b.append("<h1>");
            appendContents(b, documentId, includeImages, modelFileProvider);
            b.append("</h1>");
        } else if ("p_headline_paragraph".equals(styleID)) {
            b.append("<h2>");
            appendContents(b, documentId, includeImages, modelFileProvider);
            b.append("</h2>");
        } else if ("p_code".equals(styleID)) {
            b.append("<p><samp>");
            appendContents(b, documentId, includeImages, modelFileProvider);
            b.append("</samp></p>");
        } else if ("p_image_description".equals(styleID)) {
            b.append("<p class=\"text-center\">");
            b.append("<strong>");
            appendContents(b, documentId, includeImages, modelFileProvider);
            b.append("</strong></p>");
        } else {
            b.append("<p");
            appendStyleClass(b);
            b.append(">");
            appendContents(b, documentId, includeImages, modelFileProvider);
            b.append("</p>");
        }
    }

    private void appendContents(StringBuffer b, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {

        // An empty chapter headline still goes through getDisplayText, with an empty TextContent,
        // so it can receive its chapter number. Any other empty paragraph gets a non-breaking
        // space so the element is not empty.
        if (Util.equals(paragraph.getParagraphStyleID(), "p_headline_chapter")
                && paragraph.getContentChildren().length == 0) {
            b.append(getDisplayText(new TextContent("")));
        } else if (paragraph.getContentChildren().length == 0) {
            b.append("&nbsp;");
        } else {
            for (MediaContent mediaDocumentContent : paragraph.getContentChildren()) {
                appendContent(b, mediaDocumentContent, documentId, includeImages, modelFileProvider);
            }
        }
    }

    /**
     * Dispatches on the content's runtime type; content of any other type writes nothing.
     */
    private void appendContent(StringBuffer b, MediaContent content, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        if (content instanceof TextContent) {
            appendText(b, (TextContent) content);
        } else if (content instanceof ObjectContent) {
            appendObject(b, (ObjectContent) content, documentId, includeImages, modelFileProvider);
        } else if (content instanceof HyperlinkTargetContent) {
            appendTargetAnchor(b, (HyperlinkTargetContent) content);
        } else if (content instanceof HyperlinkContent) {
            appendHyperlink(b, (HyperlinkContent) content);
        }
    }

    /**
     * The id value is escaped so that quotes or angle brackets in the anchor name stay inside the
     * attribute.
     */
    private void appendTargetAnchor(StringBuffer b, HyperlinkTargetContent content) {
        b.append("<span ");
        b.append("id=\"");
        b.append(escapeHtml(content.getNameValue()));
        b.append("\">");
    }

    /**
     * An href that parses as an internal reference becomes a page link, so oid 42 with anchor
     * intro gives 42.html#intro, and with no oid the href is left empty. Any other href is copied
     * escaped unless isScriptUrl rejects it, which also leaves the href empty. The link text is
     * decoded and then escaped, like display text.
     */
    private void appendHyperlink(StringBuffer b, HyperlinkContent content) {
        b.append("<a href=\"");
        String refId = content.getHref();
        InternalURL url = null;
        try {
            url = InternalURL.tryParseInternalReference(refId);
        } catch (MalformedURLException e1) {
            //URL is custom, nothing to do
        }
        if (url != null) {
            String oid = url.getString("oid");
            String anchor = url.getString("anchor");
            if (oid != null) {
                b.append(escapeHtml(oid)).append(".html");
                if (anchor != null) {
                    b.append("#").append(escapeHtml(anchor));
                }
            }
        } else {
            String href = content.getHref();
            if (!isScriptUrl(href)) {
                b.append(escapeHtml(href));
            }
        }
        b.append("\">");
        b.append(escapeHtml(EncodingUtil.decodeHTMLEscapeCharacters(content.getText())));
        b.append("</a>");
    }

    /**
     * Drops every character up to and including space and lowercases the rest before checking the
     * scheme, so " JavaScript :x" becomes javascript:x and is caught. Null counts as not a script
     * URL.
     */
    private static boolean isScriptUrl(String href) {
        if (href == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder(href.length());
        for (int i = 0; i < href.length(); i++) {
            char c = href.charAt(i);
            if (c > ' ') {
                sb.append(Character.toLowerCase(c));
            }
        }
        String normalized = sb.toString();
        return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:");
    }

    /**
     * Replaces the five characters that are special in HTML text and in quoted attributes, so a<b
     * & 'c' becomes a&lt;b &amp; &#39;c&#39;; null is returned unchanged.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Text in the normal character style is written bare; any other style goes through
     * appendCharacterStyle.
     */
    private void appendText(StringBuffer b, TextContent content) {
        String styleID = content.getCharacterStyleID();
        if (Util.equals(MediaDocumentSource.ID_C_NORMAL, styleID)) {
            b.append(getDisplayText(content));
        } else {
            // For an unknown character style appendCharacterStyle writes the text without markup.
            appendCharacterStyle(b, styleID, getDisplayText(content));
        }
    }

    private void appendObject(StringBuffer b, ObjectContent content, long documentId, boolean includeImages, HTMLModelFileProvider modelFileProvider) throws IOException {
        MediaDocumentObject object = content.getMediaDocumentObject();
        if (object instanceof MediaDocumentSymbol) {
            MediaDocumentSymbol s = (MediaDocumentSymbol) object;
            // A symbol with no icon writes nothing.
            SwingIcon icon = SymbolUtil.toSwingIcon(s.getSymbol());
            if (icon == null) {
                return;
            }
            // icon24 holds the icon itself when it is a 24-pixel resource, and otherwise its
            // 16-pixel resource, which may be null.
            ResourceSwingIcon icon24 = (icon instanceof ResourceSwingIcon24) ? (ResourceSwingIcon24) icon
                    : icon.getResourceSwingIcon16();
            if (icon24 == null) {
                return;
            }
            // Inline mode embeds the icon bytes as a base64 data URI; otherwise the img points to
            // a PNG under ../symbols/ named by getSymbolFileName.
            if (includeImages) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                SymbolUtil.writeSymbolBytes(bos, icon24.getSymbol(), icon24.getIconWidth(), icon24.getIconHeight());
                String encodedString = Encodings.encodeBase64(bos.toByteArray());
                b.append("<img align=\"middle\" src=\"");
                b.append("data:image/png;base64,").append(encodedString);
                b.append("\"/>");
            } else {
                String symbolFileName = MediaDocumentToHTMLConverter.getSymbolFileName(s.getSymbol());
                b.append("<img src=\"").append("../symbols/").append(symbolFileName).append(".png");
                b.append("\"/>");
            }
        } else if (object instanceof MediaDocumentImage) {
            MediaDocumentImage i = (MediaDocumentImage) object;
            if (includeImages) {
                Base64.Encoder lcEncoder = Base64.getEncoder();
                // Inline images read the whole model file from the provider, which therefore must
                // be non-null in this mode. Try-with-resources closes the tunnel even if reading
                // fails.
                try (RByteTunnel tunnel = modelFileProvider.getModelFile(i.getModelFileName())) {
                    String encodedString = lcEncoder.encodeToString(tunnel.readRemaining());
                    b.append("<img src=\"");
                    b.append("data:image/png;base64,").append(encodedString);
                    b.append("\"/>");
                }
            } else {
                // Without inlining, the path combines the document and object IDs, so document 7
                // with object 3 gives ../images/7.3.png.
                b.append("<img src=\"").append("../images/").append(documentId).append('.').append(i.getObjectID())
                        .append(".png");
                b.append("\"/>");
            }
        } else if (object instanceof MediaDocumentFile) {
            MediaDocumentFile f = (MediaDocumentFile) object;
            // Files become links under ../files/ named documentId.objectID.name, with the name
            // passed through validateFileName; the visible text is the original name, escaped.
            b.append("<a href=\"").append("../files/").append(documentId).append('.').append(f.getObjectID())
                    .append('.')
                    .append(MediaDocumentToHTMLConverter.validateFileName(f.getOriginalFileName())).append("\">");
            b.append(escapeHtml(f.getOriginalFileName()));
            b.append("</a>");
        }
    }

    /**
     * Centred paragraphs, right-aligned paragraphs and image paragraphs get a class, and the
     * leading space separates the class from <p; every other style gets no attribute.
     */
    private void appendStyleClass(StringBuffer b) {
        String styleID = this.paragraph.getParagraphStyleID();
        if ("p_h_center".equals(styleID)) {
            b.append(" class=\"");
            b.append("text-center");
            b.append("\" ");
        } else if ("p_h_right".equals(styleID)) {
            b.append(" class=\"");
            b.append("text-right");
            b.append("\" ");
        } else if ("p_image".equals(styleID)) {
            b.append(" class=\"");
            b.append("text-center");
            b.append("\" ");
        }
    }

    /**
     * The text arrives already escaped from getDisplayText, so it is appended as it is; c_headline
     * places an h2 inside the surrounding element.
     */
    private void appendCharacterStyle(StringBuffer b, String characterStyleID, String text) {
        if ("c_strong".equals(characterStyleID)) {
            b.append("<strong>");
            b.append(text);
            b.append("</strong>");
        } else if ("c_warning".equals(characterStyleID)) {
            b.append("<span ");
            b.append("class=\"");
            b.append("text-warning");
            b.append("\">");
            b.append(text);
            b.append("</span>");
        } else if ("c_headline".equals(characterStyleID)) {
            b.append("<h2>");
            b.append(text);
            b.append("</h2>");
        } else if ("c_italic".equals(characterStyleID)) {
            b.append("<em>");
            b.append(text);
            b.append("</em>");
        } else {
            b.append(text);
        }
    }

    private String getDisplayText(MediaContent content) {
        // The text is decoded with decodeHTMLEscapeCharacters and then escaped, so whatever the
        // decoding yields reaches the page with its markup characters escaped.
        String displayText = escapeHtml(EncodingUtil.decodeHTMLEscapeCharacters(content.getText()));
        // Only the first text of a chapter headline is numbered. The loop climbs parent links to
        // the nearest HTMLChapterBlock and prefixes its number, so 2.1 and Setup give "2.1 Setup".
        // If fillChapterBlock has not run, the prefix is just a space, and with no chapter
        // ancestor the text stays unchanged.
        if (paragraph.isFirstTextContent(content) && Util.equals(paragraph.getParagraphStyleID(), "p_headline_chapter")) {
            // chapter
            HTMLMediaBlock mediaBlock = this.getParent();
            while (!(mediaBlock instanceof HTMLChapterBlock) && mediaBlock != null) {
                mediaBlock = mediaBlock.getParent();
            }
            if (mediaBlock != null) {
                displayText = ((HTMLChapterBlock) mediaBlock).getChapterNumber() + " " + displayText;
            }
        }
        return displayText;
    }
}
