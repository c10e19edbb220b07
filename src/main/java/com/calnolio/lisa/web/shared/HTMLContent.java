/*
 * Builds an HTML page as text in one buffer. The constructor writes the opening html, head (with
 * the title as content when one is given) and body tags. Callers then add tags and content in
 * document order, and createHTMLText closes body and html and returns the text. Calling
 * createHTMLText twice appends the closing tags again.
 */
package com.calnolio.lisa.web.shared;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import ln.base_util.EncodingUtil;
import ln.base_util.StringUtil;

/**
 * A simple HTML generator using the attributeset for html attributes
 * 
 *
 */
public class HTMLContent {
	
	private StringBuffer buffer = new StringBuffer();

	public HTMLContent(String title) {
		addStartTag(HTML.Tag.HTML);
		addStartTag(HTML.Tag.HEAD);
		if (title != null) {
			addStartTag(HTML.Tag.TITLE);
			addContent(title);
			addEndTag(HTML.Tag.TITLE);
		}
		addEndTag(HTML.Tag.HEAD);
		addStartTag(HTML.Tag.BODY);
	}
	
	public void addStartTag(HTML.Tag tag) {
		addStartTag(tag, null);
	}

	public void addStartTag(HTML.Tag tag, AttributeSet attributes) {
		String attributesString = attributesToString(attributes);
		// A SPAN whose only attribute is endtag="true" writes a closing span tag instead, so an
		// attribute set can mark where a span ends.
		if(tag.equals(HTML.Tag.SPAN) && attributesString.equals("endtag=\"true\"")){
			appendRaw("</span>");
		} else if (attributes == null || attributes.getAttributeCount() == 0) {
			appendRaw("<" + tag.toString() + ">");
		} else {
			appendRaw("<" + tag.toString() + " " + attributesString + ">");
		}
	}

	public void addEndTag(HTML.Tag tag) {
		appendRaw("</" + tag.toString() + ">");
	}

	public void addContent(String content) {
		// After conversion by EncodingUtil.toHTML, each remaining newline becomes <br/>, so
		// multi-line text keeps its line breaks.
		appendRaw(StringUtil.replace(EncodingUtil.toHTML(content), "\n", "<br/>"));
	}

	public void addTableDataRow(String content){
		addStartTag(HTML.Tag.TR);
		addStartTag(HTML.Tag.TD);
		addContent(content);
		addEndTag(HTML.Tag.TD);
		addEndTag(HTML.Tag.TR);
	}

	public String createHTMLText() {
		addEndTag(HTML.Tag.BODY);
		addEndTag(HTML.Tag.HTML);

		return buffer.toString();
	}

	private void appendRaw(String text) {
		if (text == null) {
			text = "";
		}
		buffer.append(text);
	}

	private static String attributesToString(AttributeSet attributes) {
		StringBuilder buffer = new StringBuilder();
		if (attributes != null) {
			Enumeration<?> e = attributes.getAttributeNames();
			int count = 0;
			while (e.hasMoreElements()) {
				Object name = e.nextElement();
				Object value = attributes.getAttribute(name);
				String attribute;
				if (value != null) {
					// The value is written as its toString result; a null value becomes an empty
					// quoted string.
					attribute =  name + "=\"" + value.toString() + "\"";
				} else {
					attribute =  name + "=\"\"";
				}
				count++;
				// A space goes before every attribute except the first, giving for example a="1"
				// b="2".
				if (count > 1) {
					buffer.append(" ");
				}
				buffer.append(attribute);
			}
		}
		return buffer.toString();
	}

}
