/*
 * Supplies the media document to use when printing.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.html.MediaDocument;

public interface MediaDocumentForPrintProvider {

    MediaDocument getMediaDocumentForPrinting();
}
