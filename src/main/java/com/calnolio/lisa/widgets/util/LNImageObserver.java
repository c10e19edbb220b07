/*
 * Receives created images; checkAbort tells the caller whether to stop.
 */
package com.calnolio.lisa.widgets.util;

import java.awt.Image;

public interface LNImageObserver {

	public void imageCreated(Image image);
	
	public boolean checkAbort();
}
