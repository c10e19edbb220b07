package com.calnolio.lisa.doc.pdf;

import com.calnolio.base.superjava.Final;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.ui.UIContext;

import java.util.List;

/**
 * The context for the generic pdf writing.
 */
public interface GenericPdfWriterContext {

	/**
	 * If several names or urls should be addressed together, they can be concatenated with this string and passed to
	 * {@link AbstractPdfWriterContext#setPage(String, int) setPage(String name, int page)} as one
	 * String. The name of each name or url should not contain this string in this case.
	 */
	String TARGET_SPLIT_SYMBOL = ";;";

	/**
	 * Retrieves the zoom factor
	 *
	 * @return the zoom factor
	 */
	float getPdfImageZoomFactor();

	/**
	 * Checks whether the pdf should be generated in a format suitable for printing
	 *
	 * @return true if the pdf should be generated in a format suitable for printing; otherwise false
	 */
	boolean isCreatePDFForPrinting();

	/**
	 * Retrieves the page for the specified name or url
	 *
	 * @param name the name
	 * @return the page
	 */
	int getPage(String name);

	/**
	 * Adds a name or url to the list of unresolvable references
	 *
	 * @param htmlOrUnsafeText the html or unsafe text for the name or url
	 * @param name             the name or url
	 */
	void addUnresolvableReference(String htmlOrUnsafeText, String name);

	/**
	 * Checks whether the specified name or url is contained in the document at the time
	 * the method is called
	 *
	 * @param name the name or url to check
	 * @return true if the specified name or url is contained in the document at the time
	 * the method is called; otherwise false
	 */
	boolean containsLocation(String name);

	/**
	 * Retrieves the media document source object
	 *
	 * @return the media document source object
	 */
	MediaDocumentSource getSource();

	/**
	 * Checks whether the list of unresolved references is not empty
	 *
	 * @return true if the list of unresolved references is not empty; otherwise false
	 */
	@Final
	default boolean hasUnsolvableReferences() {
		// True as soon as one reference was added; the list can be emptied again by
		// clearUnresolvedReferences.
		return !this.getUnresolvableReferences().isEmpty();
	}

	/**
	 * Retrieves the list of unresolved references
	 *
	 * @return the list of unresolved references
	 */
	List<String> getUnresolvableReferences();

	/**
	 * Get the UIContext of this context.
	 *
	 * @return the UIContext
	 */
	UIContext getUiContext();
}
