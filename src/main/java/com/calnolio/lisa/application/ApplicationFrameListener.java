/*
 * Callback pair notified when a UI container frame gains or loses activation.
 */
package com.calnolio.lisa.application;

import com.calnolio.lisa.applicationframe.UIContainer;

public interface ApplicationFrameListener {
	void frameActivated(UIContainer frame);

	void frameDeactivated(UIContainer frame);
}
