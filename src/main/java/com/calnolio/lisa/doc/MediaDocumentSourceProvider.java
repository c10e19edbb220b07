/*
 * Gives access to a media document source through one getter.
 */
package com.calnolio.lisa.doc;

public interface MediaDocumentSourceProvider {

	public MediaDocumentSource getMediaDocumentSource();
}
