/*
 * Callback that receives loaded image bytes, or notice that loading was aborted.
 */
package com.calnolio.lisa.doc;

public interface ImageLoaderObserver {

	public void loaded(byte[] imageData);
	
	public void aborted();
}
