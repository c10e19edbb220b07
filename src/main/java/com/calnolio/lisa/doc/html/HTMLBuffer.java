/*
 * Builds indented HTML text in a StringBuffer: paragraph elements nest through a tag stack and are
 * indented two spaces per open level, while one inline content element at a time is written in
 * place. The needsNewline and atLineStart flags decide whether a line break or indent goes before
 * a tag, so a start tag right after another start tag begins a new line.
 */
package com.calnolio.lisa.doc.html;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Buffer that accumulates html elements.
 */
public class HTMLBuffer {

    private StringBuffer buffer = new StringBuffer();
    /**
     * Open paragraph tags, innermost last; its size sets the indent depth.
     */
    private Deque<String> tagStack = new ArrayDeque<String>();
    /**
     * The one open inline element, or null; starting a second one throws.
     */
    private String openContentTag;

    private boolean needsNewline = false;
    private boolean atLineStart = true;

    /**
     * Constructor.
     */
    public HTMLBuffer() {
    }

    public void startParagraphElement(String tag) {
	startParagraphElement(tag, null);
    }

    /**
     * Starts a html element (a paragraph)
     * 
     * @param tag
     *            The element tag.
     * @param attributes
     *            The attributes.
     */
    public void startParagraphElement(String tag, String attributes) {
	if (needsNewline) {
	    buffer.append("\n");
	}
	// The indent is taken before the tag is pushed, so a top-level tag gets none.
	buffer.append(indent()).append("<").append(tag).append(attributes != null ? " " + attributes : "").append(">");
	tagStack.add(tag);
	needsNewline = true;
	atLineStart = false;
    }

    /**
     * Closes the most recently started paragraph element.
     */
    public void endParagraphElement() {
	String tag = tagStack.removeLast();
	// Indents only when the closing tag begins its own line, right after another end tag; the
	// stack has been popped already, so it lines up with its start tag.
	if (atLineStart) {
	    buffer.append(indent());
	}
	buffer.append("</").append(tag).append(">\n");
	needsNewline = false;
	atLineStart = true;
    }

    public void startContentElement(String tag, String attributes) {
	if (openContentTag != null) {
	    throw new IllegalStateException();
	}
	buffer.append("<" + tag + (attributes != null ? " " + attributes : "") + ">");
	openContentTag = tag;
	needsNewline = false;
	atLineStart = false;
    }

    public void endContentElement() {
	if (openContentTag == null) {
	    throw new IllegalStateException();
	}
	buffer.append("</" + openContentTag + ">");
	openContentTag = null;
    }

    /**
     * Appends a string to the buffer.
     * 
     * @param content
     */
    public void appendContent(String content) {
	buffer.append(content);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	return buffer.toString();
    }

    private String indent() {
	// Fifteen open levels fit in the 30 spaces; a sixteenth needs 32 characters and substring
	// throws StringIndexOutOfBoundsException.
	return "                              ".substring(0, tagStack.size() * 2);
    }
}
