package com.calnolio.lisa.doc.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides resources which are needed to create the pdf (fonts, images)
 */
public interface PDFResourceProvider {

	/**
	 * Fallback provider with no fonts; each call returns a new mutable list, so callers cannot
	 * affect later calls.
	 */
	PDFResourceProvider EMPTY = new PDFResourceProvider() {
		@Override
		public List<LNBaseFont> getBaseFonts() {
			return new ArrayList<>();
		}
	};

	List<LNBaseFont> getBaseFonts();
}
