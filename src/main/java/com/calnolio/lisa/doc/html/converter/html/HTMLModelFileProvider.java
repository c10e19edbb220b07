package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.base.io.bytes.RByteTunnel;

/**
 * Provides for the {@link HTMLParagraphBlock} the raw content (e.g. images) of
 * a file by file name.
 */
public interface HTMLModelFileProvider {
	/**
	 * Gets the raw content of a file by name.
	 *
	 * @param fileName The name of the file of which you want the content.
	 * @return The content of the given file name.
	 */
	RByteTunnel getModelFile(String fileName);
}
