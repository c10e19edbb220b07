/*
 * Writes the children of an LNElement as an XML string, without the element's own tag. serialize
 * walks the content list depth-first. A nested element becomes a start tag with its attributes,
 * then its own content and a closing tag, or a self-closing tag when it has no content. Text nodes
 * are written with &, < and > escaped, and the attribute named by TRIMABLE_ATTRIBUTE is left out.
 */
package com.calnolio.lisa.doc.html.translation;

import java.util.List;
import java.util.Map;

import ln.xml.LNContent;
import ln.xml.LNElement;
import ln.xml.LNText;

final class ElementXmlWriter
{
    /**
     * Marker attribute that is never written; appendAttributes skips it by exact name.
     */
    static final String TRIMABLE_ATTRIBUTE = "isTrimable";

    /**
     * Only the content is written: a p element holding text a and an empty b element gives a<b/>.
     */
    static String serialize(LNElement element)
    {
        StringBuilder builder = new StringBuilder();
        appendContent(builder, element);
        return builder.toString();
    }

    private static void appendContent(StringBuilder builder, LNElement element)
    {
        List<LNContent> children = element.getContent();
        for (LNContent content : children) {
            if (content instanceof LNElement) {
                appendElement(builder, (LNElement)content);
            }
            else if (content instanceof LNText) {
                appendText(builder, (LNText)content);
            }
            else {
                // Any child that is neither an element nor text stops serialization with this
                // exception, which names the child's class.
                throw new ClassCastException(content.getClass().getName());
            }
        }
    }

    private static void appendElement(StringBuilder builder, LNElement element)
    {
        String elementName = element.getName();
        // Decided before writing because it controls two things: whether '>' closes the start tag
        // here, and which end form appendEndTag writes.
        boolean hasChildren = !element.getContent().isEmpty();
        appendStartTag(builder, elementName);
        Map<String,String> attributes = element.getAttributes();
        appendAttributes(builder, attributes);
        if (hasChildren) {
            builder.append(">");
            appendContent(builder, element);
        }
        appendEndTag(builder, hasChildren, elementName);
    }

    private static void appendText(StringBuilder builder, LNText text)
    {
        // Markup characters in the text are written as entity references.
        builder.append(text.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    private static void appendStartTag(
        StringBuilder builder, String elementName)
    {
        builder.append("<");
        builder.append(elementName);
    }

    private static void appendAttributes(
        StringBuilder builder, Map<String,String> attributes)
    {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (! entry.getKey().equals(TRIMABLE_ATTRIBUTE)) {
                builder.append(" ");
                builder.append(entry.getKey());
                builder.append("=\"");
                builder.append(entry.getValue());
                builder.append("\"");
            }
        }
    }

    private static void appendEndTag(
        StringBuilder builder, boolean hasChildren, String elementName)
    {
        if (hasChildren) {
            builder.append("</");
            builder.append(elementName);
            builder.append(">");
        }
        else {
            builder.append("/>");
        }
    }
}
