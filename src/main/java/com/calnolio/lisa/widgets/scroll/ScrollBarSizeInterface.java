package com.calnolio.lisa.widgets.scroll;

/**
 * interface to get regular and hovered thumb sizes 
 */
public interface ScrollBarSizeInterface {
	
	/**
	 * Thumb thickness when not hovered.
	 */
	int minThumbSize();
	
	/**
	 * Thumb thickness when hovered or dragged.
	 */
	int maxThumbSize();
}
