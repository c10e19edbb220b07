package com.calnolio.lisa.doc.pdf;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.MediaPartBrowser;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for pdf writer context implementations.
 */
public abstract class AbstractPdfWriterContext implements GenericPdfWriterContext {

	private static final AdditionalPdfPageProvider defaultPageProvider = new AdditionalPdfPageProvider() {};

	private final MediaDocumentSource source;

	private final UIContext uiContext;

	/**
	 * Kept in insertion order with duplicates filtered by addUnresolvableReference, so each
	 * message is reported once.
	 */
	private final List<String> unresolvableReferences = new ArrayList<>();
	/**
	 * Filled by searchAllResolvableHyperlinkTargets; getPage answers 0 for any name not in this
	 * set, whatever pageLocations holds.
	 */
	private final Set<String> resolvableTargets = new HashSet<>();
	/**
	 * Maps each single name or url to its page; combined names are split by setPage before they
	 * are stored.
	 */
	private final Map<String, Integer> pageLocations = new HashMap<>();

	/**
	 * Only changes getPage for targets that exist but have no page yet, which then report page 1
	 * instead of 0.
	 */
	private boolean tmpExportMode;

	private final float pdfImageZoomFactor;
	private final boolean createPdfForPrinting;
	private final boolean alignedJustified;
	private final PDFPrintProperties printProperties;
	private final UITranslationService targetLanguage;
	private final AdditionalPdfPageProvider additionalPageProvider;

	private TempDir tempDir;

	/**
	 * Sole constructor of the class AbstractPdfWriterContext.
	 *
	 * @param source               the source
	 * @param properties           several properties relevant to the pdf
	 * @param createPdfForPrinting whether the pdf should be created for printing
	 * @param alignedJustified     whether the text should be aligned justified
	 * @param targetLanguage       the target language
	 */
	protected AbstractPdfWriterContext(MediaDocumentSource source,
	                                   UIContext uiContext,
	                                   MediaDocument.PDFProperties properties,
	                                   boolean createPdfForPrinting,
	                                   boolean alignedJustified,
	                                   UITranslationService targetLanguage,
	                                   @Nullable AdditionalPdfPageProvider additionalPageProvider) {
		this.source = source;
		this.uiContext = uiContext;
		this.pdfImageZoomFactor = properties.getZoomFactor();
		this.createPdfForPrinting = createPdfForPrinting;
		this.alignedJustified = alignedJustified;
		this.printProperties = properties.getPrintProperties();
		this.targetLanguage = targetLanguage;
		// Substitutes the shared default so callers of getAdditionalPageProvider never need a null
		// check.
		this.additionalPageProvider = additionalPageProvider != null ? additionalPageProvider : defaultPageProvider;
	}

	/**
	 * Retrieves the print properties.
	 *
	 * @return the print properties
	 */
	public PDFPrintProperties getPrintProperties() {
		return this.printProperties;
	}

	/**
	 * Retrieves the AdditionalPdfPageProvider for get all additional custom pdf pages
	 *
	 * @return the page provider of additional pages, never null; empty if no additional pages are configured
	 */
	@NotNull
	public AdditionalPdfPageProvider getAdditionalPageProvider() {
		return this.additionalPageProvider;
	}

	public UITranslationService getTargetLanguage() {
		return targetLanguage;
	}

	/**
	 * Sets the tmp export mode. In tmp export mode, a resolvable target without a known page is reported as page 1.
	 *
	 * @param tmpExportMode tmpExportMode
	 */
	public final void setTmpExportMode(boolean tmpExportMode) {
		this.tmpExportMode = tmpExportMode;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see GenericPdfWriterContext#getSource()
	 */
	@Override
	public final MediaDocumentSource getSource() {
		return this.source;
	}

	/**
	 * Creates the meta infos of the pdf from the document title.
	 *
	 * @return the pdf meta infos
	 */
	public final PDFMetaInfos getPDFMetaInfos() {
		return new PDFMetaInfos(getDocumentTitle());
	}

	public final String getDocumentTitle() {
		return DisplayDataFormatContextManager.toDisplayString(this.source.getMediaDocumentTitle());
	}

	public final String getDocumentURL() {
		return this.source.getMediaDocumentURL();
	}

	public final CharacterStyle getCharacterStyle(String styleName) {
		// Styles are always looked up in the "defaultPDF" style set of the source.
		return this.source.getCharacterStyle("defaultPDF", styleName);
	}

	@NotNull
	public final ParagraphStyle getParagraphStyle(@Nullable String styleName) {
		return this.source.getParagraphStyle("defaultPDF", styleName);
	}

	public final boolean isAlignedJustified() {
		return alignedJustified;
	}

	@Override
	public boolean isCreatePDFForPrinting() {
		return this.createPdfForPrinting;
	}

	@Override
	public final float getPdfImageZoomFactor() {
		return this.pdfImageZoomFactor;
	}

	/**
	 * Returns a list of all unresolved internal references.
	 */
	@Override
	public final List<String> getUnresolvableReferences() {
		return this.unresolvableReferences;
	}

	@Override
	public final void addUnresolvableReference(String htmlOrUnsafeText, String linkName) {
		// The "Link:" label is translated at call time, so the same link can give different
		// strings under different display locales.
		String unresolvable = String.format(
				"%s (%s %s)",
				htmlOrUnsafeText,
				DisplayDataFormatContextManager.toDisplayString((Data) UIText.DE("Link:")),
				linkName
		);
		// A linear contains check keeps the list free of duplicates; the cost grows with the
		// number of distinct unresolved references.
		if (!this.unresolvableReferences.contains(unresolvable)) {
			this.unresolvableReferences.add(unresolvable);
		}
	}

	/**
	 * Checks whether the specified name or url is contained in the document at the time the method is called.
	 * <p>
	 * This method is NOT dependent of the tmpExportMode.
	 *
	 * @param name the name or url to check
	 * @return true if the specified name or url is contained in the document at the time the method is called; otherwise false
	 */
	@Override
	public final boolean containsLocation(String name) {
		// Only pages recorded through setPage count here; resolvableTargets is not consulted.
		return pageLocations.containsKey(name);
	}

	/**
	 * Returns the page at which the specified name or url is located. Returns 0 if name is null or the specified name or url is not found.
	 *
	 * @param name the name or url
	 */
	@Override
	public final int getPage(@Nullable String name) {
		if (name == null) {
			return 0;
		}
		// Holds the name with the same-database prefix removed, computed at most once and reused
		// below for the page lookup.
		String urlWithoutDatabase = null;
		// A target is known if either the name as given or its same-database form was collected
		// from the document.
		if (!resolvableTargets.contains(name)) {
			urlWithoutDatabase = HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(name);
			if (!resolvableTargets.contains(urlWithoutDatabase)) {
				return 0;
			}
		}

		// The exact name is tried first; the shortened form is only a fallback when no page is
		// stored under the name as given.
		Integer pageForLink = pageLocations.get(name);
		if (pageForLink == null) {
			String url = (urlWithoutDatabase == null) ? HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(name) : urlWithoutDatabase;
			pageForLink = pageLocations.get(url);
		}

		// Known but not yet placed targets point to page 1 in tmp export mode, so links can still
		// be built before the final pass.
		if (tmpExportMode && pageForLink == null) {
			return 1;
		}

		return (pageForLink != null)
				? pageForLink
				: 0;
	}

	/**
	 * Clears the list of all unresolved internal references.
	 */
	public final void clearUnresolvedReferences() {
		unresolvableReferences.clear();
	}

	/**
	 * Searches all resolvable Hyperlink targets of the document (HyperlinkTargetContent) and adds the names to the list of
	 * resolvable targets of this context.
	 *
	 * @param doc the document
	 */
	public final void searchAllResolvableHyperlinkTargets(MediaDocument doc) {

		// Cleared first so a second search over another document does not keep targets from the
		// earlier one.
		resolvableTargets.clear();

		doc.browse(path -> {
			MediaPart cpart = path.getLast();
			if (cpart instanceof HyperlinkTargetContent) {
				String nameValue = ((HyperlinkTargetContent) cpart).getNameValue();
				resolvableTargets.add(nameValue);
				// A combined name is stored whole and also as each fragment, e.g. "a;;b" adds
				// "a;;b", "a" and "b".
				if (nameValue.contains(TARGET_SPLIT_SYMBOL)) {
					resolvableTargets.addAll(Arrays.asList(nameValue.split(TARGET_SPLIT_SYMBOL)));
				}
			}
			// The returned value is handed back to doc.browse on every visited part.
			return MediaPartBrowser.CONTINUE_BROWSING;
		});
	}

	/**
	 * Sets the page for the specified name or url.
	 * <p>
	 * If name or url contain the split string {@link GenericPdfWriterContext#TARGET_SPLIT_SYMBOL TARGET_SPLIT_SYMBOL}, this string is
	 * split and the specified name or url take each fragment.
	 *
	 * @param name the name or url
	 * @param page the page
	 */
	public final void setPage(String name, int page) {
		// Each fragment gets the same page; the combined string itself is not stored, unlike in
		// searchAllResolvableHyperlinkTargets.
		if (name.contains(GenericPdfWriterContext.TARGET_SPLIT_SYMBOL)) {
			Arrays.stream(name.split(TARGET_SPLIT_SYMBOL)).forEach(n -> pageLocations.put(n, page));
		} else {
			pageLocations.put(name, page);
		}
	}

	/* (non-Javadoc)
	 * @see GenericPdfWriterContext#getUiContext()
	 */
	@Override
	public UIContext getUiContext() {
		return this.uiContext;
	}

	/**
	 * @return existing tmp sub-directory or a new created one
	 * @throws IOException if it could not be created
	 */
	@NotNull
	public final TempDir getOrCreateTempSubDir() throws IOException {
		try {
			// Created lazily once and reused for the lifetime of this context; a failed creation
			// leaves the field null so a later call tries again.
			if (this.tempDir == null) {
				this.tempDir = DefaultTempDirManager.getInstance().createTempSubDir();
			}
			return this.tempDir;
		} catch (IOException e) {
			throw unwrapIOException(e);
		}
	}

	/**
	 * Returns the given exception unchanged.
	 *
	 * @param e IOException
	 * @return IOException
	 */
	private static IOException unwrapIOException(IOException e) {
		return e;
	}
}
