/*
 * Callback for a file load: gives a UI context, then reports the loaded file or the IOException.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.ui.UIContext;

import java.io.File;
import java.io.IOException;

public interface FileLoaderObserver {

	UIContext getUIContext();
	
	void succeeded(File loadedFile);
	
	void failed(IOException ioe);
}
