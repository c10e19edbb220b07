package com.calnolio.lisa.widgets.draw;

/**
 * Implemented by drawables and their grab handles for hit testing under the mouse.
 */
public interface RollOverItem {

	/**
	 * Tells whether the given coordinate lies over this item.
	 * 
	 * @param coordinate
	 *            the coordinate to check.
	 * @return {@code true}, if the coordinate lies over this item.
	 */
	public boolean isRollOverItem(DrawEditor editor, Coordinate coordinate);
}
