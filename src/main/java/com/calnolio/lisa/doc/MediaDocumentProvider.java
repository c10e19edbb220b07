/*
 * Supplies a media document on request through a single getter.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.html.MediaDocument;

public interface MediaDocumentProvider {

	public MediaDocument getMediaDocument();
	
}
