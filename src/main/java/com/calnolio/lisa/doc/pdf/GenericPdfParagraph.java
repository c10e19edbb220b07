package com.calnolio.lisa.doc.pdf;

import com.calnolio.base.superjava.Final;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;

import java.io.IOException;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for the creation of a paragraph (as one or more elements to produce something not recognized as line/page-break like a newline).
 */
public interface GenericPdfParagraph {

	/**
	 * Adds a piece of text to the paragraph
	 *
	 * @param text  the text
	 * @param style the style
	 */
	@Final
	default void addText(String text, String style) throws IOException {
		// Delegates with a null link, so text is written without a hyperlink.
		addText(text, style, null);
	}

	/**
	 * Adds a piece of text to the paragraph with hyLink. If the hyLink is {@code null}, only the text is printed without a hyLink.
	 *
	 * @param text   the text
	 * @param style  the style
	 * @param hyLink a hyLink
	 */
	void addText(String text, String style, Object hyLink) throws IOException;

	/**
	 * Adds an embedded image to the paragraph
	 *
	 * @param img       the embedded image
	 * @param zoomValue the zoom factor
	 */
	void addMediaDocumentImage(AbstractMediaDocumentImage img, float zoomValue);

	/**
	 * Adds a symbol to the paragraph
	 *
	 * @param symbol the symbol
	 */
	void addSymbol(Symbol symbol);

	/**
	 * Adds an external hyLink pointing to the specified URL and having the specified display text
	 *
	 * @param text the text
	 * @param url  the url
	 */
	void addExternalHyperlink(String text, String url) throws IOException;

	/**
	 * Adds a hyLink to the specified location and having the specified display text, to be resolved.
	 * The hyLink will be resolved later to an internal or external hyLink.
	 *
	 * @param text         the text of the hyLink
	 * @param locationName the name of the location to refer to (should be a valid internal url)
	 */
	void addHyperlink(String text, @Nullable String locationName) throws IOException;

	/**
	 * Adds a hyLink which was already resolved during pdf writing (i.e. the hyLink target is already written).
	 * The hyLink will be resolved to an inline hyLink to the specified page.
	 *
	 * @param text the text of the hyLink
	 * @param page the page number of the target
	 */
	void addResolvedInlineHyperlink(String text, int page) throws IOException;

	/**
	 * Adds a hyLink which was already resolved during pdf writing (i.e. the hyLink target is already written).
	 * The hyLink will be resolved to an hyLink to the end of the line to the specified page.
	 *
	 * @param text the text of the hyLink
	 * @param page the page number of the target
	 */
	void addResolvedEndOfLineHyperlink(String text, int page) throws IOException;

	/**
	 * Adds a hyLink which was already resolved during pdf writing (i.e. the hyLink target is already written).
	 * The hyLink will be resolved to a hyLink to the end of the paragraph.
	 *
	 * @param text the text of the hyLink
	 */
	void addResolvedHyperlink(String text) throws IOException;

	/**
	 * Sets a destination for a local GoTo command.
	 *
	 * @param destination the destination
	 */
	void setLocalDestination(String destination);

	/**
	 * Adds a local GoTo command (link within local file)
	 *
	 * @param text        the text representation
	 * @param destination the destination for the GoTo
	 */
	void addLocalGotoLink(String text, String destination) throws IOException;
}
